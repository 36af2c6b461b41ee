package org.drarovo.purple.entity.ai.ubermining;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * Strategy interface for tunnelling dig plans: the strategy is asked for
 * the next feet position to move into.
 *
 * Strategies are stateful — they may cache ore positions, half-finished
 * L-paths, etc. — but they only read the world; they only plan.
 */
public interface TunnelStrategy {
    /** Shaft height used for the body-intersection check. */
    int SHAFT_HEIGHT = 5;

    /**
     * Choose the next feet position, or null if the strategy has no move
     * it considers valid.
     *
     * @param currentFeet the worker's current feet position
     * @param history     previously-visited feet positions for the
     *                    body-intersection check
     * @param level       world access for ore scanning etc.
     * @param worker      the worker entity (for RNG seeding)
     */
    @Nullable
    BlockPos chooseNextStep(BlockPos currentFeet, List<BlockPos> history, Level level, Mob worker);

    /**
     * Called after the worker reaches {@code step}. The strategy can mark
     * itself complete, switch sub-plans, or introspect the surroundings.
     */
    default void onStepCompleted(BlockPos step, Level level) {}

    /**
     * True if the strategy has completed its job.
     * E.g., {@link OreSeekStrategy} returns true once a step lands within
     * 3 blocks of its ore target.
     */
    default boolean wantsToExit() { return false; }

    /** Short identifier for status logging. */
    String getName();
}
