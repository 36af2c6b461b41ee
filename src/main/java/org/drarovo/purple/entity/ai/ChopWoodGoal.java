/*
 * Drives a worker mob through felling one tree at a time. A search picks a log with leaves above
 * it in a box around the mob, gathers every log touching it, claims them, and sends the mob to
 * open ground beside the trunk base. Each work tick then clears nearby leaves and mines the listed
 * logs from highest to lowest, one at a time on a per-log timer. It counts collected logs across
 * trees until the configured stack size is reached.
 */
package org.drarovo.purple.entity.ai;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.drarovo.purple.config.PurpleConfig;
import org.drarovo.purple.config.PurpleMessages;

public class ChopWoodGoal extends PurpleWorkerGoal {
    /**
     * Logs of the chosen tree, filled by findConnectedLogs and sorted highest first; logIndex
     * walks through it during doWork.
     */
    private final List<BlockPos> treeLogs = new ArrayList<>();
    private int logIndex = 0;
    /**
     * Counts successful breaks across all trees since onStart, and is what isJobComplete compares
     * with the configured stack size.
     */
    private int totalLogsCollected = 0;
    /**
     * Ticks spent on the current log and the tick count needed to break it; breakProgress
     * returning to zero is what makes doWork fetch a new breakTarget.
     */
    private int breakProgress = 0;
    private int breakTarget = 0;

    public ChopWoodGoal(Mob skeleton) { super(skeleton); }

    @Override
    protected String getModeName() { return "chop_wood"; }

    @Override
    protected void onStart() {
        totalLogsCollected = 0;
        chat(PurpleMessages.CHOP_START.get());
    }

    @Override
    protected boolean findTarget() {
        treeLogs.clear();
        logIndex = 0;

        BlockPos start = skeleton.blockPosition();
        Level level = skeleton.level();
        BlockPos bestTree = null;
        double bestDist = Double.MAX_VALUE;

        // One bias per search, scaled 0 to 400, and each candidate then gets up to that much
        // random extra added to its squared distance, so a far tree can beat a near one; e.g. with
        // a bias of 200, a log at squared distance 100 scores between 100 and 300.
        double randomBias = skeleton.getRandom().nextDouble() * 400.0;

        // Look for log blocks that have leaves above them (indicates actual tree)
        for (int dx = -32; dx <= 32; dx++) {
            for (int dz = -32; dz <= 32; dz++) {
                for (int dy = -4; dy <= 16; dy++) {
                    BlockPos pos = start.offset(dx, dy, dz);
                    BlockState state = level.getBlockState(pos);
                    // A log counts only if leaves lie within 8 blocks above it, no other worker's
                    // claim is within 10, and it is over 16 blocks (squared 256) from the last
                    // target the mob got stuck on.
                    if (state.is(BlockTags.LOGS) && hasLeavesAbove(level, pos)
                            && !WorkTargetClaims.isClaimedNearby(pos, skeleton.getUUID(), 10)
                            && (lastStuckTarget == null || lastStuckTarget.distSqr(pos) > 256)) {
                        double dist = start.distSqr(pos) + skeleton.getRandom().nextDouble() * randomBias;
                        if (dist < bestDist) {
                            bestDist = dist;
                            bestTree = pos;
                        }
                    }
                }
            }
        }

        if (bestTree != null) {
            findConnectedLogs(level, bestTree);
            if (!treeLogs.isEmpty()) {
                for (BlockPos log : treeLogs) {
                    // Every log of the tree is claimed, so other workers' searches skip logs
                    // within 10 blocks of it.
                    WorkTargetClaims.tryClaim(log, skeleton.getUUID());
                }
                // Sort highest first, so the lowest log ends up last
                treeLogs.sort((a, b) -> Integer.compare(b.getY(), a.getY()));
                // Target the bottom log to trigger ground snapping
                BlockPos baseLog = treeLogs.get(treeLogs.size() - 1);
                // Walk down to actual ground level
                targetPos = findGroundNear(level, baseLog);
                return true;
            }
        }
        return false;
    }

    private BlockPos findGroundNear(Level level, BlockPos pos) {
        // Try the log position and a few neighbors for a non-air block with air above
        BlockPos[] candidates = { pos, pos.north(), pos.south(), pos.east(), pos.west() };
        for (BlockPos candidate : candidates) {
            // Scans down up to 8 blocks in the log's column, then in each side neighbour's, and
            // returns the first air block resting on something non-air. In a trunk the log column
            // usually fails because logs are stacked, so air beside the base log on grass is
            // returned. If nothing matches, the log position itself is returned.
            for (int dy = 0; dy >= -8; dy--) {
                BlockPos check = candidate.offset(0, dy, 0);
                if (!level.getBlockState(check).isAir()
                        && level.getBlockState(check.above()).isAir()) {
                    return check.above();
                }
            }
        }
        return pos;
    }

    private boolean hasLeavesAbove(Level level, BlockPos logPos) {
        // Checks only the 8 blocks straight above, so side branches under no leaves do not qualify
        // as search seeds, though findConnectedLogs still collects them.
        for (int dy = 1; dy <= 8; dy++) {
            BlockState above = level.getBlockState(logPos.above(dy));
            if (above.is(BlockTags.LEAVES)) return true;
        }
        return false;
    }

    /**
     * Breadth-first flood over all 26 neighbours, including diagonals, so branches joined only at
     * corners are included; it stops at 128 logs, and non-log positions are dropped when dequeued
     * rather than when queued.
     */
    private void findConnectedLogs(Level level, BlockPos start) {
        List<BlockPos> queue = new ArrayList<>();
        queue.add(start);
        treeLogs.clear();

        while (!queue.isEmpty() && treeLogs.size() < 128) {
            BlockPos current = queue.remove(0);
            if (treeLogs.contains(current)) continue;
            BlockState state = level.getBlockState(current);
            if (!state.is(BlockTags.LOGS)) continue;

            treeLogs.add(current);

            for (int dx = -1; dx <= 1; dx++)
                for (int dy = -1; dy <= 1; dy++)
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) continue;
                        BlockPos neighbor = current.offset(dx, dy, dz);
                        if (!treeLogs.contains(neighbor))
                            queue.add(neighbor);
                    }
        }
    }

    @Override
    protected void doWork() {
        // Break leaves around the worker
        if (!skeleton.level().isClientSide()) {
            BlockPos center = skeleton.blockPosition();
            for (int dx = -2; dx <= 2; dx++)
                for (int dy = -1; dy <= 3; dy++)
                    for (int dz = -2; dz <= 2; dz++) {
                        BlockPos leafPos = center.offset(dx, dy, dz);
                        if (skeleton.level().getBlockState(leafPos).is(BlockTags.LEAVES)) {
                            breakBlock(leafPos);
                        }
                    }
        }

        // All logs of this tree are done; the goal goes back to searching unless enough logs were
        // collected.
        if (logIndex >= treeLogs.size()) {
            if (!isJobComplete()) state = WorkerState.SEARCHING;
            return;
        }

        BlockPos logPos = treeLogs.get(logIndex);

        double dx = skeleton.getX() - (logPos.getX() + 0.5);
        double dz = skeleton.getZ() - (logPos.getZ() + 0.5);
        double horizDistSqr = dx * dx + dz * dz;
        // More than 3 blocks away horizontally: walk toward the log's column at the mob's own
        // height and try again next tick, leaving the break timer untouched.
        if (horizDistSqr > 9.0) {
            skeleton.getNavigation().moveTo(logPos.getX() + 0.5, skeleton.getY(),
                logPos.getZ() + 0.5, 1.0);
            return;
        }

        // Progressive block breaking — mine a bit each tick
        if (breakProgress == 0) {
            breakTarget = getBreakTicks(logPos);
            // A negative break time is treated as unbreakable and the log is skipped without being
            // counted.
            if (breakTarget < 0) {
                logIndex++;
                return;
            }
        }

        lookAtAndSwing(logPos);
        breakProgress++;

        if (breakProgress >= breakTarget) {
            // The log index advances whether or not the break succeeded, but only a successful
            // break counts toward the stack.
            if (breakBlock(logPos)) {
                totalLogsCollected++;
            }
            breakProgress = 0;
            logIndex++;
        }
    }

    @Override
    protected boolean isJobComplete() {
        return noTargetsLeft || totalLogsCollected >= PurpleConfig.CHOP_WOOD_STACK_SIZE.get();
    }

    @Override
    protected void tickDepositing() {
        chat(String.format(PurpleMessages.CHOP_RETURNING.get(), totalLogsCollected));
        super.tickDepositing();
    }
}
