package org.drarovo.purple.entity.ai.ubermining;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.drarovo.purple.platform.Platform;

/**
 * L-pathed walk toward an ore position found by scanning the blocks around
 * the worker. Falls back to {@link RandomTunnelStrategy} when no ore is found
 * or the path toward it is blocked by the worker's own history.
 */
public class OreSeekStrategy implements TunnelStrategy {
    private final Set<Block> targetOres;

    /**
     * Ring scanning stops at the first ring by which the rings scanned yield at least this many
     * hits; a smaller hit count keeps widening the search.
     */
    private static final int MIN_CANDIDATES = 4;
    /**
     * Radius starts at 32, then grows by 16 (32, 48, 64 … 192), giving eleven rings.
     */
    private static final int INITIAL_SEARCH_RADIUS = 32;
    private static final int SEARCH_STEP = 16;
    /** Largest ring radius scanned for ore. */
    private static final int MAX_SEARCH_RADIUS = 192;

    /**
     * Null means no target; step 2 of chooseNextStep then rescans the world before building a
     * path.
     */
    @Nullable private BlockPos oreTarget;
    /**
     * Cached path and its cursor; pathIndex always points at the next unvisited entry.
     */
    @Nullable private List<BlockPos> lPath;
    private int pathIndex = 0;
    private boolean reachedOre = false;

    public OreSeekStrategy(Set<Block> targetOres) {
        this.targetOres = targetOres;
    }

    @Override
    @Nullable
    public BlockPos chooseNextStep(BlockPos currentFeet, List<BlockPos> history, Level level, Mob worker) {
        // 1. Try stepping along the cached L path toward the ore target.
        if (lPath != null && pathIndex < lPath.size()) {
            BlockPos next = lPath.get(pathIndex);

            // Manhattan distance in X/Z; exactly 1 means the next path cell is a direct horizontal
            // neighbor of the worker.
            int horizDist = Math.abs(next.getX() - currentFeet.getX())
                    + Math.abs(next.getZ() - currentFeet.getZ());
            int yDiff = Math.abs(next.getY() - currentFeet.getY());

            // A pure vertical or diagonal move fails this test and forces a path rebuild rather
            // than an illegal step.
            if (horizDist == 1 && yDiff <= 1) {
                if (!RandomTunnelStrategy.intersectsHistory(next, history, SHAFT_HEIGHT)) {
                    pathIndex++;
                    return next;
                }
                // Path intersects history — abandon and rebuild
                lPath = null;
                // Clearing the target too forces a fresh ore scan, so the worker does not rebuild
                // the same blocked path.
                oreTarget = null;
            } else {
                // We're somewhere unexpected; rebuild path from current pos.
                lPath = generateLPath(currentFeet, oreTarget);
                pathIndex = 0;
                // An empty path means the worker already stands on the target.
                if (lPath.isEmpty()) {
                    lPath = null;
                    oreTarget = null;
                } else {
                    next = lPath.get(pathIndex);
                    if (!RandomTunnelStrategy.intersectsHistory(next, history, SHAFT_HEIGHT)) {
                        pathIndex++;
                        return next;
                    }
                }
            }
        }

        // 2. Path exhausted, missing, or invalidated — rebuild from the
        //    cached ore target or a freshly scanned one.
        if (oreTarget == null) {
            oreTarget = findOreTarget(currentFeet, level, worker);
            if (oreTarget == null) {
                // No ore in range; take a random tunnelling step instead.
                return new RandomTunnelStrategy().chooseNextStep(currentFeet, history, level, worker);
            }
        }

        // Reached also when the cached path ran out without onStepCompleted flagging the ore as
        // reached.
        lPath = generateLPath(currentFeet, oreTarget);
        pathIndex = 0;

        if (!lPath.isEmpty()) {
            BlockPos next = lPath.get(pathIndex);
            if (!RandomTunnelStrategy.intersectsHistory(next, history, SHAFT_HEIGHT)) {
                pathIndex++;
                return next;
            }
        }

        // 3. The path is empty or its first step intersects history — drop
        //    the target and take a random tunnelling step instead.
        oreTarget = null;
        lPath = null;
        return new RandomTunnelStrategy().chooseNextStep(currentFeet, history, level, worker);
    }

    @Override
    public void onStepCompleted(BlockPos step, Level level) {
        // A step within 3 blocks of the ore target counts as having reached it.
        if (oreTarget != null && step.distSqr(oreTarget) <= 9.0) {
            reachedOre = true;
        }
    }

    @Override
    public boolean wantsToExit() {
        return reachedOre;
    }

    @Override
    public String getName() {
        return "ore_seek";
    }

    /** Reset strategy state. */
    public void reset() {
        oreTarget = null;
        lPath = null;
        pathIndex = 0;
        reachedOre = false;
    }

    /** Currently-targeted ore position, or null if strategy is idle. */
    @Nullable
    public BlockPos getOreTarget() {
        return oreTarget;
    }

    // ─── Internal ──────────────────────────────────────────────────────────

    /**
     * Tries the target ore types one at a time in random order, each together
     * with its "Deepslate X" twin; if none of them is found on its own, scans
     * for all target ores at once.
     */
    @Nullable
    public BlockPos findOreTarget(BlockPos center, Level level, Mob worker) {
        List<Block> oreTypes = new ArrayList<>(targetOres);
        // Seeded from the worker's RNG so the order follows the mob's random source rather than a
        // global one.
        Collections.shuffle(oreTypes, new Random(worker.getRandom().nextLong()));

        for (Block targetType : oreTypes) {
            Set<Block> searchFor = new HashSet<>();
            searchFor.add(targetType);
            for (Block ore : targetOres) {
                // Names are compared as display strings with the "Deepslate " prefix removed, so a
                // deepslate variant joins its plain twin; both sides strip it, so the order within
                // the pair does not matter.
                if (ore != targetType && ore.getName().getString().replace("Deepslate ", "")
                        .equals(targetType.getName().getString().replace("Deepslate ", ""))) {
                    searchFor.add(ore);
                }
            }
            BlockPos result = scanForOre(center, level, worker, searchFor);
            if (result != null) return result;
        }
        // Reached only when no single ore group yields a hit, so this combined scan also returns
        // null in practice unless the per-type scans missed.
        return scanForOre(center, level, worker, targetOres);
    }

    /**
     * Scans square rings of growing radius around {@code center}, sampling
     * every 2nd column and every 3rd Y level. Returns a random hit once the
     * rings scanned so far hold at least {@link #MIN_CANDIDATES} hits,
     * otherwise a random hit from all rings, or null if they had none.
     */
    @Nullable
    private BlockPos scanForOre(BlockPos center, Level level, Mob worker, Set<Block> ores) {
        List<BlockPos> candidates = new ArrayList<>();
        for (int radius = INITIAL_SEARCH_RADIUS; radius <= MAX_SEARCH_RADIUS; radius += SEARCH_STEP) {
            // Hits add up over the rings, so a few near hits stay candidates while the search
            // widens.
            BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
            // Columns with both |x| and |z| at or below this bound were covered by a smaller ring
            // and are skipped.
            int innerRadius = radius - SEARCH_STEP;
            for (int x = -radius; x <= radius; x += 2) {
                for (int z = -radius; z <= radius; z += 2) {
                    // At radius 32 the inner bound is 16, so the square up to 16 is skipped here
                    // and added by the block below.
                    if (Math.abs(x) > innerRadius || Math.abs(z) > innerRadius) {
                        // Y is sampled every third level from the build floor up, excluding
                        // maxBuildY.
                        for (int y = Platform.minBuildY(level); y < Platform.maxBuildY(level); y += 3) {
                            mutable.set(center.getX() + x, y, center.getZ() + z);
                            BlockState state = level.getBlockState(mutable);
                            if (ores.contains(state.getBlock())) {
                                candidates.add(mutable.immutable());
                            }
                        }
                    }
                }
            }
            // The first ring also covers the square inside it, up to the inner bound.
            if (radius == INITIAL_SEARCH_RADIUS) {
                for (int x = -innerRadius; x <= innerRadius; x += 2) {
                    for (int z = -innerRadius; z <= innerRadius; z += 2) {
                        for (int y = Platform.minBuildY(level); y < Platform.maxBuildY(level); y += 3) {
                            mutable.set(center.getX() + x, y, center.getZ() + z);
                            BlockState state = level.getBlockState(mutable);
                            if (ores.contains(state.getBlock())) {
                                candidates.add(mutable.immutable());
                            }
                        }
                    }
                }
            }
            if (candidates.size() >= MIN_CANDIDATES) {
                // Random choice among hits spreads workers rather than always picking the nearest
                // ore.
                return candidates.get(worker.getRandom().nextInt(candidates.size()));
            }
        }
        if (!candidates.isEmpty()) {
            return candidates.get(worker.getRandom().nextInt(candidates.size()));
        }
        return null;
    }

    /**
     * Generate a simple L-shaped path (X, then Z, then remaining Y) of
     * adjacent-cell positions between from and to. Each path entry is a
     * single block-step neighbor; consumers iterate one at a time.
     */
    private List<BlockPos> generateLPath(BlockPos from, BlockPos to) {
        List<BlockPos> path = new ArrayList<>();
        int x = from.getX(), y = from.getY(), z = from.getZ();
        int tx = to.getX(), ty = to.getY(), tz = to.getZ();

        // Horizontal first (X then Z).
        while (x != tx) {
            // X is stepped one block at a time toward the target.
            x += Integer.signum(tx - x);
            // The second condition is true only while X has not yet reached tx, so Y drifts on
            // every X step but the final one.
            if (y != ty && Math.abs(x - tx) > 0) {
                // Drift toward target Y as we approach horizontally
                y += Integer.signum(ty - y);
            }
            path.add(new BlockPos(x, y, z));
        }
        while (z != tz) {
            z += Integer.signum(tz - z);
            // Y keeps drifting alongside Z steps until it matches.
            if (y != ty) y += Integer.signum(ty - y);
            path.add(new BlockPos(x, y, z));
        }
        // Any remaining height difference becomes a straight vertical run, which chooseNextStep
        // rejects as a neighbor step and rebuilds.
        while (y != ty) {
            y += Integer.signum(ty - y);
            path.add(new BlockPos(x, y, z));
        }
        return path;
    }
}
