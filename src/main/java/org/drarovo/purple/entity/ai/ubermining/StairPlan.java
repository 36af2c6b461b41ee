package org.drarovo.purple.entity.ai.ubermining;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * Pure helpers for shaft-stair placement decisions. Given three consecutive
 * shaft cells {@link #stairFacing} returns which direction the stair should
 * face — or {@code null} if a stair shouldn't go there. No Level access
 * required, so this is unit-testable in isolation.
 */
public final class StairPlan {
    private StairPlan() {}

    /**
     * Decide the stair facing for the trio {@code twoBefore → middle → next}.
     * The slope is taken from the incoming step, or from the outgoing step
     * if the incoming one is level. If both steps go in the same horizontal
     * direction, returns the travel direction when ascending and its
     * opposite when descending; returns {@code null} if the trio is level
     * or turns.
     */
    @Nullable
    public static Direction stairFacing(BlockPos twoBefore, BlockPos middle, BlockPos next) {
        // Falling back to slopeOut lets the first cell of a slope after a level run still get a
        // stair.
        int slopeIn = middle.getY() - twoBefore.getY();
        int slopeOut = next.getY() - middle.getY();
        int slope = slopeIn != 0 ? slopeIn : slopeOut;
        if (slope == 0) return null;

        int inDx = Integer.signum(middle.getX() - twoBefore.getX());
        int inDz = Integer.signum(middle.getZ() - twoBefore.getZ());
        int outDx = Integer.signum(next.getX() - middle.getX());
        int outDz = Integer.signum(next.getZ() - middle.getZ());

        // Any turn, including a vertical-only move with both deltas zero on one side, yields no
        // stair.
        if (inDx != outDx || inDz != outDz) return null;

        // In/out directions are equal here, so either could be used.
        Direction travelDir = facingFromDelta(outDx, outDz);
        // Descending stairs face against the travel direction.
        return slope > 0 ? travelDir : travelDir.getOpposite();
    }

    /** Compass facing from horizontal deltas; ties favor the X axis. */
    public static Direction facingFromDelta(int dx, int dz) {
        // Diagonal deltas resolve to EAST or WEST; zero deltas resolve to EAST.
        if (Math.abs(dx) >= Math.abs(dz)) {
            return dx >= 0 ? Direction.EAST : Direction.WEST;
        }
        return dz >= 0 ? Direction.SOUTH : Direction.NORTH;
    }
}
