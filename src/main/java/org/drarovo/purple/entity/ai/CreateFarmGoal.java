/*
 * Turns the land around the owning player into 3 by 3 farm plots, each a water source in the
 * middle ringed by eight tilled blocks of wheat. A search walks a distance-sorted list of cell
 * centres, skipping cells whose ground is unsuitable, claimed by a nearby worker, or already
 * finished, and claims the first that still needs work. Work ticks then change one block at a time
 * on a timer. When the current step has nothing left the cell is reassessed, so one cell passes
 * through flattening, water, tilling and planting before the index moves on.
 */
package org.drarovo.purple.entity.ai;

import com.mojang.logging.LogUtils;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

import org.drarovo.purple.config.PurpleConfig;
import org.drarovo.purple.config.PurpleMessages;
import org.drarovo.purple.entity.PurpleFriendEntity;
import org.drarovo.purple.platform.Platform;

public class CreateFarmGoal extends PurpleWorkerGoal {
    /**
     * Cell being worked and the step it needs; both are replaced or cleared when assessCell finds
     * a new step or nothing more for the cell.
     */
    private BlockPos currentCell = null;
    private CellAction currentAction = null;
    private boolean initialized = false;
    /**
     * Position in cellCenters; it only grows, and once it reaches the array length the job counts
     * as complete.
     */
    private int cellIndex = 0;
    private BlockPos[] cellCenters;
    private boolean sentMessage = false;

    /**
     * Timer for the single block being changed: operationTicks climbs each tick until it reaches
     * operationTarget, and a null currentBlockTarget means a new block must be chosen.
     */
    private int operationTicks = 0;
    private int operationTarget = 0;
    private BlockPos currentBlockTarget = null;

    /**
     * Makes the start message go out once per job, on the first DIG_WATER, TILL or PLANT
     * operation; flattening alone never sends it.
     */
    private boolean chatted = false;

    private enum CellAction { FLATTEN, DIG_WATER, TILL, PLANT }

    public CreateFarmGoal(Mob skeleton) { super(skeleton); }

    @Override
    protected String getModeName() { return "farm"; }

    @Override
    protected void onStart() {
        // Resetting initialized makes the next findTarget rebuild the grid around wherever the
        // owner now stands.
        initialized = false;
        cellIndex = 0;
        currentCell = null;
        currentAction = null;
        currentBlockTarget = null;
        sentMessage = false;
        chatted = false;
        // Zero malus on water and water borders lets navigation route through the plots' water
        // sources and along their edges while this job runs.
        Platform.setPathMalus(skeleton, Platform.PathMalus.WATER, 0.0f);
        Platform.setPathMalus(skeleton, Platform.PathMalus.WATER_BORDER, 0.0f);
    }

    private void initGrid() {
        Player owner = (skeleton instanceof OwnableEntity o
            && o.getOwner() instanceof Player p) ? p : null;
        // Without a player owner the grid is empty, findTarget returns false, and since cellIndex
        // 0 equals the length 0 the job already counts as complete.
        if (owner == null) { cellCenters = new BlockPos[0]; initialized = true; return; }
        BlockPos center = owner.blockPosition();
        int halfSize = PurpleConfig.AREA_JOB_SIZE.get() / 2;
        // Cells sit one block below the owner's feet, at the ground they stand on, and reach half
        // the configured area size each way.
        cellCenters = FarmGrid.cellCenters(center.getX(), center.getZ(), center.getY() - 1, halfSize).toArray(new BlockPos[0]);
        initialized = true;
    }

    @Override
    protected boolean findTarget() {
        if (!initialized) initGrid();
        if (cellCenters.length == 0) return false;
        Level level = skeleton.level();
        // These counters are local, so the log line reports only the cells skipped during this
        // call.
        int skippedUnsuitable = 0, skippedClaimed = 0, skippedDone = 0;
        while (cellIndex < cellCenters.length) {
            BlockPos center = cellCenters[cellIndex];
            if (!isCellSuitable(level, center)) { cellIndex++; skippedUnsuitable++; continue; }
            // A cell is skipped if another worker holds a claim within 16 blocks; every skipped or
            // finished cell advances cellIndex for good, so it is not revisited in this job.
            if (WorkTargetClaims.isClaimedNearby(center, skeleton.getUUID(), 16)) { cellIndex++; skippedClaimed++; continue; }
            CellAction action = assessCell(level, center);
            if (action == null) { cellIndex++; skippedDone++; continue; }
            WorkTargetClaims.tryClaim(center, skeleton.getUUID());
            currentCell = center;
            currentAction = action;
            targetPos = center;
            return true;
        }
        LogUtils.getLogger()
            .info("[Farm] No more cells. unsuitable={}, claimed={}, done={}, total={}",
                skippedUnsuitable, skippedClaimed, skippedDone, cellCenters.length);
        return false;
    }

    /**
     * Blocks accepted as support under a cell block even when they do not render as solid.
     */
    private static final Set<Block> SUPPORT_BLOCKS = Set.of(
        Blocks.DIRT, Blocks.GRASS_BLOCK, Blocks.SAND, Blocks.GRAVEL,
        Blocks.STONE, Blocks.COBBLESTONE, Blocks.DEEPSLATE, Blocks.ANDESITE,
        Blocks.DIORITE, Blocks.GRANITE, Blocks.SANDSTONE, Blocks.RED_SAND,
        Blocks.CLAY, Blocks.MUD, Blocks.COARSE_DIRT, Blocks.ROOTED_DIRT
    );

    private static boolean isSnow(BlockState bs) {
        return bs.is(Blocks.SNOW) || bs.is(Blocks.POWDER_SNOW);
    }

    private boolean isCellSuitable(Level level, BlockPos center) {
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos pos = center.offset(dx, 0, dz);
                BlockState atLevel = level.getBlockState(pos);
                boolean isCenter = (dx == 0 && dz == 0);
                // Air or snow at cell level is fine only over solid ground; the support check
                // below still runs afterwards.
                if (atLevel.isAir() || isSnow(atLevel)) {
                    if (!Platform.isSolidRender(level.getBlockState(pos.below()), level, pos.below())) return false;
                } else if (atLevel.liquid()) {
                    // Liquid is allowed only in the centre, which is where the plot's water source
                    // sits.
                    if (!isCenter) return false;
                } else if (!isFarmableGround(atLevel) && !atLevel.is(Blocks.FARMLAND)
                        && !atLevel.is(Blocks.COBBLESTONE)
                        && !atLevel.canBeReplaced() && !atLevel.is(BlockTags.LEAVES)) {
                    return false;
                }
                BlockPos belowPos = pos.below();
                BlockState below = level.getBlockState(belowPos);
                // Every cell block needs solid or supporting ground beneath, except farmland,
                // which is accepted over anything.
                if (!Platform.isSolidRender(below, level, belowPos)
                        && !SUPPORT_BLOCKS.contains(below.getBlock())
                        && !atLevel.is(Blocks.FARMLAND)) return false;
                // Two above cell level must be open; torch and cobblestone are allowed because
                // DIG_WATER puts a cobblestone cap and torch over the centre, so a finished cell
                // still passes.
                BlockState aboveTwo = level.getBlockState(pos.offset(0, 2, 0));
                if (!aboveTwo.isAir() && !isSnow(aboveTwo)
                        && !aboveTwo.is(BlockTags.LEAVES) && !aboveTwo.is(Blocks.TORCH)
                        && !aboveTwo.is(Blocks.COBBLESTONE) && !aboveTwo.canBeReplaced())
                    return false;
            }
        return true;
    }

    /**
     * True only when all eight ring blocks are dirt-like or farmland; any air, stone, leaves or
     * water in the ring fails it.
     */
    private boolean isRingIntact(Level level, BlockPos center) {
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) continue;
                BlockPos pos = center.offset(dx, 0, dz);
                BlockState bs = level.getBlockState(pos);
                if (!isFarmableGround(bs) && !bs.is(Blocks.FARMLAND)) return false;
            }
        return true;
    }

    /**
     * Chooses one step by fixed priority: FLATTEN if dirt or grass sits above any cell block or
     * any ring block is air, then PLANT, then TILL, then DIG_WATER, else null. For example, a dry
     * cell of plain dirt with an intact ring gets DIG_WATER; once the centre holds water it gets
     * TILL, and once the ring is farmland with air above, PLANT.
     */
    private CellAction assessCell(Level level, BlockPos center) {
        BlockState centerState = level.getBlockState(center);
        // Water is detected by fluid state, so a waterlogged centre block also counts.
        boolean hasWater = centerState.getFluidState().is(Fluids.WATER);
        int flatEarth = 0, tilled = 0, planted = 0;
        boolean needsFlatten = false;

        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos pos = center.offset(dx, 0, dz);
                BlockState bs = level.getBlockState(pos);
                BlockState above = level.getBlockState(pos.above());

                if (above.is(Blocks.DIRT) || above.is(Blocks.GRASS_BLOCK)) {
                    needsFlatten = true;
                }

                // The centre only feeds flatEarth; it never counts as tilled or planted, and air
                // there does not call for flattening.
                if (dx == 0 && dz == 0) {
                    if (isFarmableGround(bs)) flatEarth++;
                } else {
                    if (bs.isAir()) {
                        needsFlatten = true;
                    } else if (bs.is(Blocks.FARMLAND)) {
                        tilled++;
                        if (!above.isAir()) planted++;
                    } else if (isFarmableGround(bs)) {
                        flatEarth++;
                    }
                }
            }

        // Count usable blocks (dirt/sand/farmland) in the ring
        int surroundUsable = 0;
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) continue;
                BlockState bs = level.getBlockState(center.offset(dx, 0, dz));
                if (isFarmableGround(bs) || bs.is(Blocks.FARMLAND)) surroundUsable++;
            }

        if (needsFlatten) {
            return CellAction.FLATTEN;
        }
        if (hasWater && tilled > 0 && planted < tilled) {
            return CellAction.PLANT;
        }
        // With water present, flatEarth can only come from the ring, since a water centre is not
        // farmable ground.
        if (hasWater && flatEarth > 0) {
            return CellAction.TILL;
        }
        // Dig water only when the ring around the center is intact
        if (!hasWater && isRingIntact(level, center)) {
            // sand/red sand/coarse dirt in the ring → till first
            for (int dx = -1; dx <= 1; dx++)
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dz == 0) continue;
                    BlockState ringBs = level.getBlockState(center.offset(dx, 0, dz));
                    if (ringBs.is(Blocks.SAND) || ringBs.is(Blocks.RED_SAND) || ringBs.is(Blocks.COARSE_DIRT)) {
                        return CellAction.TILL;
                    }
                }
            // center is sand → till first
            BlockState centerBs = level.getBlockState(center);
            // A sand or red sand centre gets a TILL pass that turns it to dirt, after which a
            // reassessment picks DIG_WATER; a coarse dirt centre does not take this branch.
            if (centerBs.is(Blocks.SAND) || centerBs.is(Blocks.RED_SAND)) {
                return CellAction.TILL;
            }
            return CellAction.DIG_WATER;
        }
        return null;
    }

    private int getOperationTime() {
        ItemStack tool = skeleton.getOffhandItem();
        // Ticks per block change: 15 bare-handed, otherwise 30 divided by the off-hand tool's
        // speed, rounded down and at least 3; e.g. speed 4 gives 7 ticks, and speed 12 gives 2,
        // raised to 3.
        if (tool.isEmpty()) return 15;
        float speed = Platform.toolSpeed(tool.getItem());
        return Math.max(3, (int)(30.0f / speed));
    }

    @Override
    protected void doWork() {
        // Nothing to work on: skip this cell and search again.
        if (currentCell == null || currentAction == null) {
            cellIndex++;
            state = WorkerState.SEARCHING;
            return;
        }

        // Block changes happen only on the server side.
        if (skeleton.level().isClientSide()) return;

        // Must be within 4 blocks to work, otherwise walk closer
        double dx = skeleton.getX() - (currentCell.getX() + 0.5);
        double dz = skeleton.getZ() - (currentCell.getZ() + 0.5);
        // Farther than 4 blocks horizontally from the centre, the mob walks to one block above
        // cell level and returns; the timer is untouched, so work resumes after arriving.
        if (dx * dx + dz * dz > 16.0) {
            skeleton.getNavigation().moveTo(currentCell.getX() + 0.5, currentCell.getY() + 1, currentCell.getZ() + 0.5, 1.0);
            return;
        }

        Level level = skeleton.level();

        // Clear snow/powder snow around the work area each tick
        if (currentCell != null) {
            // Snow is removed without drops in a 5 by 5 area from cell level up two blocks.
            for (int sx = -2; sx <= 2; sx++)
                for (int sy = 0; sy <= 2; sy++)
                    for (int sz = -2; sz <= 2; sz++) {
                        BlockPos sp = currentCell.offset(sx, sy, sz);
                        if (isSnow(level.getBlockState(sp))) {
                            level.destroyBlock(sp, false);
                        }
                    }
        }

        // Pick next block to modify inside this cell, with progress timer
        if (currentBlockTarget == null) {
            // Only one block is worked at a time; its timer starts here and resets only when a new
            // block is picked.
            currentBlockTarget = findNextBlockInCell(level, currentCell, currentAction);
            if (currentBlockTarget == null) {
                // cell done — re-assess what else this cell needs
                sentMessage = false;
                // Reassessing keeps the same cell when more work remains, so it moves to its next
                // step without another search.
                currentAction = assessCell(level, currentCell);
                if (currentAction == null) {
                    // Releases every claim held by this worker, not just this cell's.
                    if (currentCell != null) WorkTargetClaims.releaseAll(skeleton.getUUID());
                    cellIndex++;
                    currentCell = null;
                    state = WorkerState.SEARCHING;
                }
                return;
            }
            operationTicks = 0;
            operationTarget = getOperationTime();
        }

        lookAtAndSwing(currentBlockTarget);
        operationTicks++;

        if (operationTicks < operationTarget) return;

        // Clearing the target makes the next tick pick the next block, or reassess if none is
        // left.
        performSingleBlockOp(level, currentBlockTarget, currentAction);
        currentBlockTarget = null;
    }

    /** Find next block in the 3×3 cell that needs the given action. */
    private BlockPos findNextBlockInCell(Level level, BlockPos center, CellAction action) {
        // Returns the next position to change, or null when the step has nothing left here; that
        // null is what triggers reassessment in doWork.
        switch (action) {
            case FLATTEN:
                // dirt/grass sitting one block above the cell level
                for (int dx = -1; dx <= 1; dx++)
                    for (int dz = -1; dz <= 1; dz++) {
                        BlockPos pos = center.offset(dx, 0, dz);
                        BlockState above = level.getBlockState(pos.above());
                        if (above.is(Blocks.DIRT) || above.is(Blocks.GRASS_BLOCK)) {
                            // Returns the raised block itself, one above cell level, so
                            // performSingleBlockOp can tell it from the cell's own ground by its
                            // height.
                            return pos.above();
                        }
                    }
                // then holes in the ring around the center
                for (int dx = -1; dx <= 1; dx++)
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dz == 0) continue;
                        BlockPos pos = center.offset(dx, 0, dz);
                        if (level.getBlockState(pos).isAir()) return pos;
                    }
                break;

            case DIG_WATER:
                // Only the centre ever becomes water, and once it holds water this step is
                // finished.
                if (!level.getBlockState(center).getFluidState().is(Fluids.WATER)) {
                    return center;
                }
                break;

            case TILL:
                // till surrounding non-farmland blocks one at a time
                for (int dx = -1; dx <= 1; dx++)
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dz == 0) continue;
                        BlockPos pos = center.offset(dx, 0, dz);
                        BlockState bs = level.getBlockState(pos);
                        // Any dirt-like ring block qualifies, plain dirt and grass included, so a
                        // TILL chosen because of sand also tills the rest of the ring.
                        if (isFarmableGround(bs)) return pos;
                    }
                // then a sand/red sand/coarse dirt center
                BlockState centerBs = level.getBlockState(center);
                if (centerBs.is(Blocks.SAND) || centerBs.is(Blocks.RED_SAND) || centerBs.is(Blocks.COARSE_DIRT)) {
                    return center;
                }
                break;

            case PLANT:
                for (int dx = -1; dx <= 1; dx++)
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dz == 0) continue;
                        BlockPos pos = center.offset(dx, 0, dz);
                        if (level.getBlockState(pos).is(Blocks.FARMLAND)
                                && level.getBlockState(pos.above()).isAir()) {
                            return pos;
                        }
                    }
                break;
        }
        return null;
    }

    /** Modify a single block based on the action. */
    private void performSingleBlockOp(Level level, BlockPos pos, CellAction action) {
        switch (action) {
            case FLATTEN: {
                BlockState bs = level.getBlockState(pos);
                if (isFarmableGround(bs)) {
                    // remove ground blocks above the cell's ground level
                    if (pos.getY() > currentCell.getY()) {
                        level.destroyBlock(pos, false);
                    }
                } else if (bs.isAir()) {
                    // Ring holes are filled with plain dirt so a later TILL step can turn them to
                    // farmland.
                    level.setBlock(pos, Blocks.DIRT.defaultBlockState(), Block.UPDATE_ALL);
                }
                break;
            }

            case DIG_WATER: {
                if (!chatted) { chat(PurpleMessages.FARM_START.get()); chatted = true; }
                BlockState bs = level.getBlockState(pos);
                // destroy the block if it's not air or liquid (stones, dirt, etc.)
                if (!bs.isAir() && !bs.liquid()) {
                    level.destroyBlock(pos, false);
                }
                // Flag 3 both notifies neighbours and sends the change to clients.
                level.setBlock(pos, Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
                // place cobblestone cap above water
                BlockPos capPos = pos.above();
                // The cap always replaces whatever sits above the water; the torch goes on top
                // only if that spot is air.
                level.setBlock(capPos, Blocks.COBBLESTONE.defaultBlockState(), Block.UPDATE_ALL);
                // place torch above cobblestone if empty
                BlockPos torchPos = capPos.above();
                if (level.getBlockState(torchPos).isAir()) {
                    level.setBlock(torchPos, Blocks.TORCH.defaultBlockState(), Block.UPDATE_ALL);
                }
                break;
            }

            case TILL: {
                if (!chatted) { chat(PurpleMessages.FARM_START.get()); chatted = true; }
                BlockState bs = level.getBlockState(pos);
                // convert sand/red_sand/coarse_dirt to dirt before tilling
                if (isFarmableGround(bs)) {
                    // Example: a sand centre becomes dirt and stays dirt, while a sand ring block
                    // becomes dirt and then farmland in the same operation.
                    boolean isCenter = pos.equals(currentCell);
                    if (bs.is(Blocks.SAND) || bs.is(Blocks.RED_SAND) || bs.is(Blocks.COARSE_DIRT)) {
                        level.setBlock(pos, Blocks.DIRT.defaultBlockState(), Block.UPDATE_ALL);
                    }
                    // the center is left untilled, only the ring becomes farmland, cleared of
                    // a plant on top (short grass, a flower) so that wheat goes there
                    if (!isCenter) {
                        BlockState top = level.getBlockState(pos.above());
                        if (top.canBeReplaced() && !top.liquid() || top.is(BlockTags.FLOWERS)) level.destroyBlock(pos.above(), false);
                        level.setBlock(pos, Blocks.FARMLAND.defaultBlockState(), Block.UPDATE_ALL);
                    }
                }
                break;
            }

            case PLANT:
            if (!chatted) { chat(PurpleMessages.FARM_START.get()); chatted = true; }
                // Rechecks the block, since the world may have changed while the timer ran.
                if (level.getBlockState(pos).is(Blocks.FARMLAND)
                        && level.getBlockState(pos.above()).isAir()) {
                    level.setBlock(pos.above(), Blocks.WHEAT.defaultBlockState(), Block.UPDATE_ALL);
                }
                break;
        }
    }

    private static boolean isFarmableGround(BlockState bs) {
        return bs.is(Blocks.DIRT) || bs.is(Blocks.GRASS_BLOCK) || bs.is(Blocks.SAND)
            || bs.is(Blocks.RED_SAND) || bs.is(Blocks.COARSE_DIRT);
    }

    @Override
    protected boolean isJobComplete() {
        // Complete only once the grid was built and every cell index has been passed, whether
        // worked or skipped.
        return initialized && cellIndex >= cellCenters.length;
    }

    @Override
    protected void tickDepositing() {
        chat(PurpleMessages.FARM_COMPLETE.get());
        // PurpleFriendEntity workers have updateWaterPathfinding called before the shared deposit
        // logic runs.
        if (skeleton instanceof PurpleFriendEntity pf) {
            pf.updateWaterPathfinding();
        }
        super.tickDepositing();
    }
}
