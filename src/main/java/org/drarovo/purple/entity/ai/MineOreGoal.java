/*
 * Runs a mining worker as a small state machine over the inherited state field. Searching scans a
 * wide area for ores that the offhand pickaxe tier may mine and claims the one with the best
 * jittered distance. Working digs a stepped path toward that ore one block per finished break,
 * mining it and any exposed ore nearby. When no ore is found, surfacing alternately clears the
 * block above the one ahead and the block ahead until it is back at the height it started from.
 * breakProgress, lastStepWasDown and lastMoveTarget carry progress from one tick to the next.
 */
package org.drarovo.purple.entity.ai;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.drarovo.purple.config.PurpleConfig;
import org.drarovo.purple.config.PurpleMessages;
import org.drarovo.purple.platform.Platform;

/**
 * Searches for the ores the held pickaxe tier may mine, digs a staircase to them,
 * mines them and heads back to the surface once the configured count is reached.
 *
 * The ore lists per tier come from config.
 */
public class MineOreGoal extends PurpleWorkerGoal {

    /**
     * Counts ore broken at the target, along the dig path and by collectExposedOre; onStart resets
     * it and isJobComplete compares it with the configured count.
     */
    private int totalOreMined = 0;
    /**
     * Ticks spent so far on the block being broken; one counter serves both the target ore and the
     * path blocks, and zero means the next tick must fetch a fresh break time.
     */
    private int breakProgress = 0;
    private int breakTarget   = 0;
    private List<BlockPos> pathToOre = new ArrayList<>();
    private int pathIndex = 0;

    public MineOreGoal(Mob skeleton) {
        super(skeleton);
    }

    @Override
    protected String getModeName() { return "mine_ore"; }

    /**
     * Ensures the found-ore message is sent only once per start, however many targets are picked
     * later.
     */
    private boolean chatted = false;
    private Block lastMinedBlock = null;
    /** The height the job started from, which surfacing climbs back to. */
    private int surfaceY;

    @Override
    protected void onStart() {
        totalOreMined = 0;
        surfaceY = skeleton.blockPosition().getY();
        chatted = false;
        staircaseDir = null;
        lastStepWasDown = false;
        chat(PurpleMessages.MINE_SEARCHING.get());
    }

    @Override
    protected boolean findTarget() {
        // The set is rebuilt from config on every call, so changing the offhand pickaxe changes
        // the ores searched for. An empty set means nothing can be mined and the search fails.
        Set<Block> targetOres = getTargetOres();
        if (targetOres.isEmpty()) return false;

        Level level = skeleton.level();
        BlockPos start = skeleton.blockPosition();
        BlockPos bestOre = null;
        double bestDist  = Double.MAX_VALUE;
        // Each candidate gets its own random extra of up to this bias, which is itself random in
        // [0, 500). Two workers therefore seldom pick the same nearest ore.
        double randomBias = skeleton.getRandom().nextDouble() * 500;
        int scanRadius = 48;

        for (int dx = -scanRadius; dx <= scanRadius; dx++) {
            for (int dz = -scanRadius; dz <= scanRadius; dz++) {
                // Every loaded column within 48 blocks on X and Z is scanned over the full build
                // height; unloaded positions are skipped rather than loaded.
                for (int y = Platform.minBuildY(level); y < Platform.maxBuildY(level); y++) {
                    BlockPos pos = new BlockPos(start.getX() + dx, y, start.getZ() + dz);
                    if (!level.isLoaded(pos)) continue;
                    BlockState state = level.getBlockState(pos);
                    if (targetOres.contains(state.getBlock())) {
                        // Ores that WorkTargetClaims reports as claimed near this position for
                        // this mob's UUID and radius 16 are passed over.
                        if (WorkTargetClaims.isClaimedNearby(pos, skeleton.getUUID(), 16)) continue;
                        // Skip ores near the last target we got stuck on
                        if (lastStuckTarget != null && lastStuckTarget.distSqr(pos) <= 256.0) continue;
                        // Example: an ore at squared distance 100 may score anywhere up to about
                        // 600, so one at squared distance 300 can still win when its random extra
                        // is small.
                        double dist = start.distSqr(pos) + skeleton.getRandom().nextDouble() * randomBias;
                        if (dist < bestDist) {
                            bestDist = dist;
                            bestOre  = pos;
                        }
                    }
                }
            }
        }

        if (bestOre != null) {
            // The claim is made before the target is stored; the result of tryClaim is not
            // checked.
            WorkTargetClaims.tryClaim(bestOre, skeleton.getUUID());
            targetPos = bestOre;
            buildPathToOre(start, bestOre);
            if (!chatted) {
                chat(String.format(PurpleMessages.MINE_FOUND.get(),
                    level.getBlockState(bestOre).getBlock().getName().getString()));
                chatted = true;
            }
            return true;
        }
        return false;
    }

    /**
     * Reset the path and store the target ore as its only waypoint.
     */
    private void buildPathToOre(BlockPos from, BlockPos to) {
        pathToOre.clear();
        pathIndex = 0;
        pathToOre.add(to);
    }

    /**
     * Maps the offhand item's tier name to a config list of block ids and resolves each id to a
     * block.
     */
    private Set<Block> getTargetOres() {
        // Pickaxe tier comes from the offhand item
        ItemStack tool = skeleton.getOffhandItem();
        String tierName = Platform.tierName(tool.getItem());
        List<? extends String> oreNames;

        // Any tier name other than the four listed, such as a gold tier, falls through to the wood
        // list, the same as having no tier at all.
        if (!tierName.isEmpty()) {
            if (tierName.equals("netherite"))      oreNames = PurpleConfig.NETHERITE_PICKAXE_ORES.get();
            else if (tierName.equals("diamond"))   oreNames = PurpleConfig.DIAMOND_PICKAXE_ORES.get();
            else if (tierName.equals("iron"))      oreNames = PurpleConfig.IRON_PICKAXE_ORES.get();
            else if (tierName.equals("stone"))     oreNames = PurpleConfig.STONE_PICKAXE_ORES.get();
            else                                   oreNames = PurpleConfig.WOOD_PICKAXE_ORES.get();
        } else {
            // No tier — use wood tier as minimum
            oreNames = PurpleConfig.WOOD_PICKAXE_ORES.get();
        }

        Set<Block> blocks = new HashSet<>();
        for (String name : oreNames) {
            // An id that fails to parse or resolves to no block is skipped, so one bad config
            // entry does not empty the whole set.
            try {
                Block block =
                    Platform.blockById(Platform.parseId(name));
                if (block != null) blocks.add(block);
            } catch (Exception ignored) {}
        }
        return blocks;
    }









    /**
     * Direction in which the surfacing climb moves forward; it turns clockwise whenever a block
     * cannot be broken.
     */
    private Direction surfaceDir = null;
    /**
     * Chooses which block the next surfacing call works on: false means the block above the one
     * ahead, true means the block ahead.
     */
    private boolean surfaceStepWasUp = false;
    private int surfaceBreakProgress = 0;
    private int surfaceBreakTarget = 0;

    @Override
    protected void tickSearching() {
        // A found target goes straight to WORKING; otherwise the worker starts surfacing with a
        // fresh climb state, facing staircaseDir or NORTH when that is null.
        if (findTarget()) {
            state = WorkerState.WORKING;
        } else {
            // No more ores — head back to surface
            noTargetsLeft = true;
            state = WorkerState.SURFACING;
            surfaceDir = staircaseDir != null ? staircaseDir : Direction.NORTH;
            surfaceStepWasUp = false;
            surfaceBreakProgress = 0;
            chat("Heading back to the surface!");
        }
    }

    @Override
    protected void tickSurfacing() {
        Level level = skeleton.level();
        if (level.isClientSide()) return;

        BlockPos myPos = skeleton.blockPosition();
        // Not yet in the block it was sent to: it is put there, as doWork does, so the next dig is
        // planned from the new step and its swings do not go to the step's floor
        if (lastMoveTarget != null && !myPos.equals(lastMoveTarget)) {
            Platform.teleportTo(skeleton, lastMoveTarget.getX() + 0.5, lastMoveTarget.getY(), lastMoveTarget.getZ() + 0.5,
                skeleton.getYRot(), skeleton.getXRot());
            myPos = skeleton.blockPosition();
        }
        lastMoveTarget = null;

        // Back at the height the job started from counts as the surface; sky seen down its own
        // open pit does not
        if (myPos.getY() >= surfaceY) {
            // Surface! Done.
            chat("Back on the surface!");
            state = WorkerState.RETURNING;
            return;
        }

        // Still underground — dig up one block per tick sequence
        if (surfaceDir == null) {
            // Guards against entering SURFACING without tickSearching having set up the climb
            // state.
            surfaceDir = staircaseDir != null ? staircaseDir : Direction.NORTH;
            surfaceStepWasUp = false;
        }

        BlockPos nextDig;
        // The toggle follows the steps taken (walkOneTo sets it), so the climb alternates between
        // the block above the one ahead and the block ahead, however long a block takes to break.
        // Up-and-forward then forward gives a one-block-rise stair.
        if (surfaceStepWasUp) {
            // Last step was up — now clear forward and walk in
            nextDig = myPos.relative(surfaceDir);
        } else {
            // Step up and forward
            nextDig = myPos.above().relative(surfaceDir);
        }

        BlockState bs = level.getBlockState(nextDig);
        if (!bs.isAir() && !bs.liquid()) {
            // Break time is fetched once when a break begins. A negative value means the block
            // cannot be broken, so the climb turns clockwise and tries again on the next call.
            if (surfaceBreakProgress == 0) {
                surfaceBreakTarget = getBreakTicks(nextDig);
                if (surfaceBreakTarget < 0) {
                    surfaceDir = surfaceDir.getClockWise();
                    return;
                }
            }
            lookAtAndSwing(nextDig);
            surfaceBreakProgress++;
            // The block is destroyed without drops only after surfaceBreakTarget calls have swung
            // at it. Example: a target of 5 removes it on the fifth call.
            if (surfaceBreakProgress >= surfaceBreakTarget) {
                lastMinedBlock = level.getBlockState(nextDig).getBlock();
                level.destroyBlock(nextDig, false);
                surfaceBreakProgress = 0;

                // Headroom: clear blocks above, sponge for liquid, support falling
                for (int h = 1; h <= 4; h++) {
                    BlockPos headroom = nextDig.above(h);
                    BlockState hrState = level.getBlockState(headroom);
                    if (hrState.liquid()) {
                        level.setBlock(headroom, Blocks.SPONGE.defaultBlockState(), Block.UPDATE_ALL);
                    } else if (!hrState.isAir()) {
                        level.destroyBlock(headroom, false);
                    }
                }
                // Walks up from 5 to 10 blocks above the dug block and stops at the first non-air
                // block. Support is needed only if that first block is a falling block. Example:
                // sand at +7 with air at +5 and +6 needs support.
                boolean needsSupport = false;
                for (int checkY = 5; checkY <= 10; checkY++) {
                    BlockState above = level.getBlockState(nextDig.above(checkY));
                    if (above.getBlock() instanceof FallingBlock) { needsSupport = true; break; }
                    if (!above.isAir()) break;
                }
                // Cobblestone at height 4 closes the cleared headroom, so a falling block overhead
                // lands on it instead of in the tunnel.
                if (needsSupport) {
                    BlockPos supportPos = nextDig.above(4);
                    if (level.getBlockState(supportPos).isAir()) {
                        level.setBlock(supportPos, Blocks.COBBLESTONE.defaultBlockState(), Block.UPDATE_ALL);
                    }
                }

                // The mob moves into the freshly cleared block, and a torch goes in if it is dark
                // there.
                walkOneTo(level, nextDig);
                placeTorchIfDark(level, skeleton.blockPosition());
            }
        } else {
            // Air or liquid needs no break, so the mob moves in at once.
            walkOneTo(level, nextDig);
            placeTorchIfDark(level, skeleton.blockPosition());
        }
    }

    // ── Working ───────────────────────────────────────────────────────────

    private int doWorkStallTicks = 0;
    private BlockPos lastMoveTarget = null;

    @Override
    protected void doWork() {
        // A null target, such as after an unbreakable ore, sends the worker back to searching.
        if (targetPos == null) { state = WorkerState.SEARCHING; return; }

        Level level = skeleton.level();
        if (level.isClientSide()) return;

        BlockPos myPos = skeleton.blockPosition();

        // If a moveTo was issued last tick and we've moved closer, jump the rest of the way
        if (lastMoveTarget != null && !myPos.equals(lastMoveTarget)
                && myPos.distManhattan(lastMoveTarget) <= 2
                && level.getBlockState(lastMoveTarget).isAir()
                && level.getBlockState(lastMoveTarget.above()).isAir()) {
            // When the last move brought the mob within 2 blocks of its goal without reaching it,
            // and both body blocks there are air, it is snapped to the block centre.
            // lastMoveTarget is then cleared, so the snap is tried only on the tick after a move.
            Platform.teleportTo(skeleton,
                lastMoveTarget.getX() + 0.5, lastMoveTarget.getY(), lastMoveTarget.getZ() + 0.5,
                skeleton.getYRot(), skeleton.getXRot());
            myPos = skeleton.blockPosition();
        }
        lastMoveTarget = null;

        // If we're adjacent (within 1 block) to the target ore, mine it directly
        if (myPos.distManhattan(targetPos) <= 1) {
            // The ore is re-checked, because it may already be gone. In that case nothing is
            // broken and the target is simply dropped.
            Set<Block> ores = getTargetOres();
            BlockState targetState = level.getBlockState(targetPos);
            if (ores.contains(targetState.getBlock())) {
                // An unbreakable ore is dropped; breakProgress is left at zero, so the next target
                // starts cleanly.
                if (breakProgress == 0) {
                    breakTarget = getBreakTicks(targetPos);
                    if (breakTarget < 0) { targetPos = null; return; }
                }
                lookAtAndSwing(targetPos);
                breakProgress++;
                // Each call adds one swing and returns until the break time is reached. Only then
                // is the ore broken and counted.
                if (breakProgress < breakTarget) return;
                breakBlock(targetPos);
                totalOreMined++;
                breakProgress = 0;
            }
            // Scan for exposed ores nearby
            collectExposedOre(level);
            // After mining, or after finding the ore gone, the target is cleared. The worker
            // searches again unless the configured count has been reached.
            targetPos = null;
            if (!isJobComplete()) state = WorkerState.SEARCHING;
            return;
        }


        // Scan for any ore exposed by our mining path
        collectExposedOre(level);

        // Staircase toward ore
        BlockPos nextDig = findNextDigTarget(myPos, targetPos);
        // A null step ends this target and returns to searching.
        if (nextDig == null) {
            // Truly no path — fall back to searching
            targetPos = null;
            state = WorkerState.SEARCHING;
            return;
        }
        // A step onto the mob's own position cannot make progress. After more than 40 such calls
        // in a row, the target is given up; any real step resets the counter.
        if (nextDig.equals(myPos)) {
            // Path planner returned our own position — brief stall, then give up
            if (++doWorkStallTicks > 40) {
                targetPos = null;
                doWorkStallTicks = 0;
                state = WorkerState.SEARCHING;
            }
            return;
        }
        doWorkStallTicks = 0;

        // Clear the next block for walking
        BlockState bs = level.getBlockState(nextDig);
        // Liquid in the next block is replaced with a sponge instead of being broken. The move
        // into it waits for a later call.
        if (bs.liquid()) {
            level.setBlock(nextDig, Blocks.SPONGE.defaultBlockState(), Block.UPDATE_ALL);
            return;
        }
        if (!bs.isAir()) {
            if (breakProgress == 0) {
                breakTarget = getBreakTicks(nextDig);
                // An unbreakable block on the path sends the worker back to searching without
                // clearing targetPos. The same target is then eligible again.
                if (breakTarget < 0) { state = WorkerState.SEARCHING; return; }
            }
            lookAtAndSwing(nextDig);
            breakProgress++;
            // Path blocks use the same tick counting as the ore. Example: a break target of 8
            // removes the block on the eighth swing.
            if (breakProgress >= breakTarget) {
                lastMinedBlock = level.getBlockState(nextDig).getBlock();
                // Check before breaking, while the block is still there
                Set<Block> ores = getTargetOres();
                boolean isOre = ores.contains(lastMinedBlock);
                breakBlock(nextDig);
                if (isOre) totalOreMined++;
                breakProgress = 0;

                // Clear headroom above stair, sponge any liquid
                for (int h = 1; h <= 4; h++) {
                    BlockPos headroom = nextDig.above(h);
                    BlockState hrState = level.getBlockState(headroom);
                    if (hrState.liquid()) {
                        // Replace water/lava with sponge
                        level.setBlock(headroom, Blocks.SPONGE.defaultBlockState(), Block.UPDATE_ALL);
                    } else if (!hrState.isAir()) {
                        // Up to four blocks above the step are cleared. Liquid becomes sponge
                        // rather than air, so it cannot flow into the tunnel.
                        breakBlock(headroom);
                    }
                }

                // Support falling blocks above — check 5 to 10 blocks up
                boolean needsSupport = false;
                for (int checkY = 5; checkY <= 10; checkY++) {
                    BlockState above = level.getBlockState(nextDig.above(checkY));
                    if (above.getBlock() instanceof FallingBlock) { needsSupport = true; break; }
                    if (!above.isAir()) break;
                }
                // Same check as in surfacing: cobblestone at height 4 holds a falling block found
                // first above the cleared headroom.
                if (needsSupport) {
                    BlockPos supportPos = nextDig.above(4);
                    if (level.getBlockState(supportPos).isAir()) {
                        level.setBlock(supportPos, Blocks.COBBLESTONE.defaultBlockState(), Block.UPDATE_ALL);
                    }
                }

                // The mob advances into the cleared block, then lights its new position if it is
                // dark.
                walkOneTo(level, nextDig);
                placeTorchIfDark(level, skeleton.blockPosition());
            }
        } else {
            walkOneTo(level, nextDig);
        placeTorchIfDark(level, skeleton.blockPosition());
        }
    }

    /** Move a single block along the dig path. */
    private void walkOneTo(Level level, BlockPos pos) {
        // The planner alternates by the steps taken, not by its calls while a block still breaks
        lastStepWasDown = pos.getY() < skeleton.blockPosition().getY();
        surfaceStepWasUp = pos.getY() > skeleton.blockPosition().getY();
        // Clear body blocks first
        if (!level.getBlockState(pos).isAir()) level.destroyBlock(pos, false);
        // Both the feet and head blocks are removed without drops, so a two-block-tall mob fits
        // before navigation runs.
        if (!level.getBlockState(pos.above()).isAir()) level.destroyBlock(pos.above(), false);
        // Record the move target so next tick we can jump to it if the navigation got close
        lastMoveTarget = pos;
        // moveTo uses the block centre at speed 1.0. Success leaves lastMoveTarget set for the
        // snap check in doWork on the next tick.
        boolean navOk = skeleton.getNavigation().moveTo(
            pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 1.0);
        // When navigation refuses a target that is within 2 blocks, the mob is teleported there
        // directly and no snap is left pending.
        if (!navOk && skeleton.blockPosition().distManhattan(pos) <= 2) {
            Platform.teleportTo(skeleton,
                pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                skeleton.getYRot(), skeleton.getXRot());
            lastMoveTarget = null;
        }
    }



    // ── Staircase navigation ───────────────────────────────────────────────

    // Alternation toggle for flat/diagonal steps during normal walking
    private boolean lastStepWasDown = false;
    /**
     * Direction of the descending staircase; when it is null, every user falls back to a fixed
     * direction.
     */
    private Direction staircaseDir = null;
    private int stepsSinceTurn = 0;
    private static final int MIN_STEPS_BEFORE_TURN = 8;

    /**
     * Scan a small box around the skeleton for target ore blocks that touch air
     * and mine the first one found.
     */
    private void collectExposedOre(Level level) {
        // Checks a box of 5 by 6 by 5 blocks, from one below the feet to four above, and breaks at
        // most one ore per call. That ore is broken instantly, not over break ticks.
        Set<Block> ores = getTargetOres();
        BlockPos myPos = skeleton.blockPosition();
        // Scan a small cube around the mining path for ore blocks
        // that are adjacent to air (i.e. genuinely exposed)
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -1; dy <= 4; dy++) {
                for (int dz = -2; dz <= 2; dz++) {
                    BlockPos check = myPos.offset(dx, dy, dz);
                    BlockState checkState = level.getBlockState(check);
                    if (!ores.contains(checkState.getBlock())) continue;
                    // Only mine if it's adjacent to air (actually exposed)
                    if (isExposed(level, check)) {
                        // The count rises only when breakBlock reports success.
                        if (breakBlock(check)) totalOreMined++;
                        return; // one per call
                    }
                }
            }
        }
    }

    /**
     * An ore counts as exposed when any of its six face neighbours is air. Liquid or other blocks
     * do not count.
     */
    private boolean isExposed(Level level, BlockPos pos) {
        for (Direction dir : Direction.values()) {
            if (level.getBlockState(pos.relative(dir)).isAir()) return true;
        }
        return false;
    }

    private BlockPos findAdjacentOre(
            BlockPos center,
            Set<Block> ores,
            Level level) {
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        BlockPos myPos = skeleton.blockPosition();
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++)
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dy == 0 && dz == 0) continue;
                    BlockPos neighbor = center.offset(dx, dy, dz);
                    if (ores.contains(level.getBlockState(neighbor).getBlock())) {
                        double dist = myPos.distSqr(neighbor);
                        if (dist < bestDist) { bestDist = dist; best = neighbor; }
                    }
                }
        return best;
    }

    /**
     * Staircase path planner — supports both descending and ascending.
     */
    private BlockPos findNextDigTarget(
            BlockPos from, BlockPos to) {
        // Within one block, the target itself is the next step, which doWork handles as direct
        // mining.
        if (from.distManhattan(to) <= 1) return to;

        int dx = to.getX() - from.getX();
        int dz = to.getZ() - from.getZ();
        int dy = to.getY() - from.getY();

        // Not lined up horizontally? Walk along X to align first.
        if (dx != 0) return from.offset(Integer.compare(dx, 0), 0, 0);
        // X is settled first, one block per call. Z steps may also change height, depending on how
        // steep the remaining climb is.
        if (dz != 0) {
            int stepZ = Integer.compare(dz, 0);
            // Going up, a diagonal step is taken while twice the height gap is at least the Z gap.
            // Example: dz 4 and dy 2 gives 4 >= 4, so up-and-forward; dz 6 and dy 2 gives 4 < 6,
            // so flat.
            if (dy > 0) {
                // Ore is above — step diagonally up in Z while the climb is steep enough
                if (Math.abs(dz) > 0 && Math.abs(dy) > 0 && Math.abs(dy) * 2 >= Math.abs(dz))
                    return from.offset(0, 1, stepZ);
                return from.offset(0, 0, stepZ);
            } else if (dy < 0) {
                // Ore is below — alternate flat/diagonal-down in Z
                if (Math.abs(dy) * 2 >= Math.abs(dz)) {
                    // Going down under the same steepness test, flat and down-forward steps
                    // alternate. lastStepWasDown is shared with the aligned branch below.
                    if (lastStepWasDown) {
                        return from.offset(0, 0, stepZ);   // flat step this tick
                    } else {
                        return from.offset(0, -1, stepZ);  // diagonal down this tick
                    }
                }
                return from.offset(0, 0, stepZ);
            }
            return from.offset(0, 0, stepZ);
        }

        // Aligned horizontally — handle stairs
        if (dy > 0) {
            // Ore is directly above — step up toward it
            return from.above();
        } else if (dy < 0) {
            // Normal stair descent — alternate flat/down in our staircase direction
            Direction dir = staircaseDir != null ? staircaseDir : Direction.NORTH;
            // Once aligned, a descent leaves the column toward staircaseDir, NORTH when that is
            // null. Example: dy -10 with the toggle false steps down and north. The next call sees
            // dz +1 and dy -9, so it takes a flat step south back into line, and the pair repeats.
            if (lastStepWasDown) {
                return from.relative(dir);         // flat step forward
            } else {
                return from.offset(dir.getStepX(), -1, dir.getStepZ());  // diagonal down + forward
            }
        }
        // A target level with the mob after alignment is returned directly.
        return to;
    }

    private BlockState getStairForBlock(
        Block block) {
        if (block == null)
            return Blocks.COBBLESTONE_STAIRS.defaultBlockState();
        if (block == Blocks.STONE ||
            block == Blocks.STONE_BRICKS)
            return Blocks.STONE_BRICK_STAIRS.defaultBlockState();
        if (block == Blocks.GRANITE ||
            block == Blocks.POLISHED_GRANITE)
            return Blocks.GRANITE_STAIRS.defaultBlockState();
        if (block == Blocks.DIORITE ||
            block == Blocks.POLISHED_DIORITE)
            return Blocks.DIORITE_STAIRS.defaultBlockState();
        if (block == Blocks.ANDESITE ||
            block == Blocks.POLISHED_ANDESITE)
            return Blocks.ANDESITE_STAIRS.defaultBlockState();
        if (block == Blocks.DEEPSLATE ||
            block == Blocks.COBBLED_DEEPSLATE ||
            block == Blocks.POLISHED_DEEPSLATE)
            return Blocks.COBBLED_DEEPSLATE_STAIRS.defaultBlockState();
        if (block == Blocks.SANDSTONE ||
            block == Blocks.SAND)
            return Blocks.SANDSTONE_STAIRS.defaultBlockState();
        if (block == Blocks.RED_SANDSTONE ||
            block == Blocks.RED_SAND)
            return Blocks.RED_SANDSTONE_STAIRS.defaultBlockState();
        if (block == Blocks.QUARTZ_BLOCK ||
            block == Blocks.SMOOTH_QUARTZ)
            return Blocks.QUARTZ_STAIRS.defaultBlockState();
        if (block == Blocks.NETHER_BRICKS)
            return Blocks.NETHER_BRICK_STAIRS.defaultBlockState();
        if (block == Blocks.BLACKSTONE ||
            block == Blocks.POLISHED_BLACKSTONE)
            return Blocks.POLISHED_BLACKSTONE_STAIRS.defaultBlockState();
        if (block == Blocks.PRISMARINE)
            return Blocks.PRISMARINE_STAIRS.defaultBlockState();
        if (block == Blocks.MOSSY_COBBLESTONE)
            return Blocks.MOSSY_COBBLESTONE_STAIRS.defaultBlockState();
        if (block == Blocks.BRICKS)
            return Blocks.BRICK_STAIRS.defaultBlockState();
        if (block == Blocks.END_STONE_BRICKS)
            return Blocks.END_STONE_BRICK_STAIRS.defaultBlockState();
        return Blocks.COBBLESTONE_STAIRS.defaultBlockState();
    }

    private Direction getDigDirection(
            BlockPos from, BlockPos to) {
        int dx = Integer.compare(to.getX(), from.getX());
        int dz = Integer.compare(to.getZ(), from.getZ());
        if (Math.abs(dx) >= Math.abs(dz))
            return dx > 0 ? Direction.EAST : Direction.WEST;
        else
            return dz > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    /**
     * If the block light above pos is below the configured threshold, place a wall torch
     * on a side wall behind the step, or a standing torch as a fallback.
     */
    private void placeTorchIfDark(Level level,
                                   BlockPos pos) {
        // Only block light is measured, at head height above pos; sky light is ignored.
        int light = level.getBrightness(LightLayer.BLOCK,
            pos.above());
        if (light >= PurpleConfig.LIGHT_LEVEL_THRESHOLD.get()) return;

        // The torch goes behind the mob, opposite staircaseDir, or NORTH when that is null.
        Direction behind = staircaseDir != null
            ? staircaseDir.getOpposite() : Direction.NORTH;
        BlockPos behindPos = pos.relative(behind);

        // Side walls relative to the staircase direction
        Direction left  = staircaseDir != null
            ? staircaseDir.getClockWise() : Direction.EAST;
        Direction right = staircaseDir != null
            ? staircaseDir.getCounterClockWise() : Direction.WEST;
        Direction[] sideWalls = { left, right };

        // Try a wall torch three or four blocks above the block behind
        for (int height = 3; height <= 4; height++) {
            // A wall torch is tried three and then four blocks up. The spot must be air and backed
            // by a solid-render block on the left or right.
            BlockPos torchLevel = behindPos.above(height);
            if (!level.getBlockState(torchLevel).isAir()) continue;
            for (Direction side : sideWalls) {
                BlockPos wallBlock = torchLevel.relative(side);
                // The torch faces away from the wall it hangs on. canSurvive confirms the
                // attachment before the block is placed.
                if (!Platform.isSolidRender(level.getBlockState(wallBlock), level, wallBlock)) continue;
                // Wall torch facing away from wall (attached to it)
                BlockState torchState =
                    Blocks.WALL_TORCH.defaultBlockState()
                        .setValue(WallTorchBlock.FACING,
                                  side.getOpposite());
                if (torchState.canSurvive(level, torchLevel)) {
                    level.setBlock(torchLevel, torchState, Block.UPDATE_ALL);
                    return;
                }
            }
        }

        // Fallback: standing torch on top of the block behind if it is solid
        BlockPos ceilingPos = behindPos.above();
        // A standing torch is placed only when the block behind is solid and the space above it is
        // air. Otherwise no torch is placed.
        if (level.getBlockState(ceilingPos).isAir() &&
            Platform.isSolidRender(level.getBlockState(behindPos), level, behindPos))
            level.setBlock(ceilingPos,
                Blocks.TORCH.defaultBlockState(), Block.UPDATE_ALL);
    }

    /**
     * After the work phase, the worker surfaces before doing anything else.
     */
    @Override
    protected WorkerState getPostWorkState() { return WorkerState.SURFACING; }

    @Override
    protected boolean isJobComplete() {
        // Done once no ore is left or the configured ore count has been mined
        return noTargetsLeft || totalOreMined >= PurpleConfig.MINE_ORE_COUNT.get();
    }



    @Override
    protected void tickDepositing() {
        // The completion message reports the final count before the inherited depositing behaviour
        // runs.
        chat(String.format(PurpleMessages.MINE_COMPLETE.get(), totalOreMined));
        super.tickDepositing();
    }
}
