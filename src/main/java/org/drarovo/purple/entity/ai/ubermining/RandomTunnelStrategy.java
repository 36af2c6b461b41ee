package org.drarovo.purple.entity.ai.ubermining;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

import org.drarovo.purple.platform.Platform;

/**
 * Picks a random step to one of the four horizontal neighbors, level or
 * one block up or down, that stays within the build range and doesn't
 * intersect the worker's history.
 */
public class RandomTunnelStrategy implements TunnelStrategy {
    @Override
    @Nullable
    public BlockPos chooseNextStep(BlockPos currentFeet, List<BlockPos> history, Level level, Mob worker) {
        // Candidate set: each of the 4 horizontal neighbors at the same Y,
        // one up and one down.
        List<BlockPos> candidates = new ArrayList<>(12);
        // Horizontal X/Z offsets; combined with the three Y deltas they give 12 candidates.
        int[][] offsets = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        int[] dys = {0, 1, -1};
        for (int[] off : offsets) {
            for (int dy : dys) {
                candidates.add(currentFeet.offset(off[0], dy, off[1]));
            }
        }

        // Shuffled with a seed drawn from the worker's RNG so candidates are tried in random
        // order.
        Collections.shuffle(candidates, new Random(worker.getRandom().nextLong()));

        // Keep clear of the bottom and top of the build range.
        int minY = Platform.minBuildY(level) + 3;
        int maxY = Platform.maxBuildY(level) - 6;
        for (BlockPos c : candidates) {
            if (c.getY() < minY || c.getY() > maxY) continue;
            if (!intersectsHistory(c, history, SHAFT_HEIGHT)) return c;
        }
        // Null when every neighbor is out of range or overlaps history; callers must handle a
        // stuck worker.
        return null;
    }

    /** Returns true iff the column span feet-1 .. feet+shaftHeight of the
     *  candidate overlaps the same span of any history entry in the same
     *  X/Z column. */
    static boolean intersectsHistory(BlockPos candidateFeet, List<BlockPos> history, int shaftHeight) {
        int cx = candidateFeet.getX(), cz = candidateFeet.getZ();
        // Check window: from feet-1 (floor) up to feet+shaftHeight.
        int cyMin = candidateFeet.getY() - 1;
        int cyMax = candidateFeet.getY() + shaftHeight;
        for (BlockPos prev : history) {
            // Only entries in the same column can overlap; a different X or Z never intersects.
            if (prev.getX() != cx || prev.getZ() != cz) continue;
            int pyMin = prev.getY() - 1;
            int pyMax = prev.getY() + shaftHeight;
            // Closed-interval overlap test; e.g. feet 10 and 16 with height 5 give spans 9..15 and
            // 15..21, which touch at 15 and count as intersecting.
            if (cyMin <= pyMax && cyMax >= pyMin) return true;
        }
        return false;
    }

    @Override
    public String getName() {
        return "random";
    }
}
