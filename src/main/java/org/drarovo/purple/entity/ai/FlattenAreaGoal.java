/*
 * Levels a square area to a target height: blocks up to six above that height are broken, and air
 * or plant gaps down to eight below it are filled with dirt. findTarget runs init lazily and then
 * findNextWorkBlock, which scans every column and returns the nearest block to remove or, failing
 * that, the nearest gap to fill. doWork walks the mob there and counts the ticks set by
 * getOperationTime. It then applies the change and picks the next block from a fresh scan, setting
 * the shared state field back to SEARCHING once nothing is left. isJobComplete reuses the same
 * scan.
 */
package org.drarovo.purple.entity.ai;

import com.mojang.logging.LogUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

import org.drarovo.purple.config.PurpleConfig;
import org.drarovo.purple.config.PurpleMessages;
import org.drarovo.purple.entity.PurpleFriendEntity;
import org.drarovo.purple.platform.Platform;

public class FlattenAreaGoal extends PurpleWorkerGoal {

    /**
     * Height of the finished surface: blocks above it are removed and gaps at or below it are
     * filled; set by init.
     */
    private int targetY;
    private BlockPos areaCenter;
    private int halfSize;
    private boolean initialized = false;
    /**
     * Makes the start message go out once per run; cleared in onStart.
     */
    private boolean chatted = false;
    /**
     * Block being worked on; null makes doWork return to SEARCHING.
     */
    private BlockPos currentTarget = null;
    /**
     * Ticks spent on currentTarget and the count it needs; both are reset whenever a new target is
     * chosen.
     */
    private int operationTicks = 0;
    private int operationTarget = 0;

    public FlattenAreaGoal(Mob skeleton) {
        super(skeleton);
    }

    @Override
    protected String getModeName() {
        return "flatten";
    }

    @Override
    protected void onStart() {
        // Clearing initialized makes init run again on the next search, so each run re-reads the
        // stored centre or the owner's current position.
        initialized = false;
        chatted = false;
        currentTarget = null;
    }

    private void init() {
        // Only a Player owner counts; any other owner, or none, gives null.
        Player owner = skeleton instanceof OwnableEntity ownable && ownable.getOwner() instanceof Player p ? p : null;
        if (owner == null) {
            // Marks initialization done without setting areaCenter, so unless an earlier run set
            // it, findTarget returns false right after.
            initialized = true;
            return;
        }
        // A centre stored on the entity takes precedence, together with its own target height.
        // Otherwise the owner's block position is used and the surface is one below it, the block
        // the owner stands on.
        if (skeleton instanceof PurpleFriendEntity pfe && pfe.flattenAreaCenter != null) {
            areaCenter = pfe.flattenAreaCenter;
            targetY = pfe.flattenTargetY;
        } else {
            areaCenter = owner.blockPosition();
            targetY = areaCenter.getY() - 1;
        }
        // Integer division: a size of 9 gives halfSize 4, and the scan covers -4..4, a size of 8
        // -4..3.
        halfSize = PurpleConfig.AREA_JOB_SIZE.get() / 2;
        initialized = true;
    }

    @Override
    protected boolean findTarget() {
        if (!initialized) init();
        if (areaCenter == null) return false;

        currentTarget = findNextWorkBlock();
        if (currentTarget != null) {
            // targetPos is the base goal's field; the search result is copied into it and the
            // timer is sized from the current offhand tool.
            targetPos = currentTarget;
            operationTicks = 0;
            operationTarget = getOperationTime();
            LogUtils.getLogger().info("[Flatten] Target: {} block={} targetY={}", currentTarget, skeleton.level().getBlockState(currentTarget), targetY);
            return true;
        }
        LogUtils.getLogger().info("[Flatten] No work found. center={} targetY={} halfSize={}", areaCenter, targetY, halfSize);
        return false;
    }

    private BlockPos findNextWorkBlock() {
        // Scan entire area for work: remove blocks above targetY, fill holes at/below targetY (up to 8 deep)
        // Removing above-ground blocks takes priority over filling holes
        Level level = skeleton.level();
        BlockPos myPos = skeleton.blockPosition();
        BlockPos bestRemove = null;
        double bestRemoveDist = Double.MAX_VALUE;
        BlockPos bestFill = null;
        double bestFillDist = Double.MAX_VALUE;

        // end is size minus halfSize, so the loops below cover exactly AREA_JOB_SIZE columns on
        // each axis for odd and even sizes alike.
        int end = PurpleConfig.AREA_JOB_SIZE.get() - halfSize;
        for (int dx = -halfSize; dx < end; dx++) {
            for (int dz = -halfSize; dz < end; dz++) {
                int x = areaCenter.getX() + dx;
                int z = areaCenter.getZ() + dz;

                // Check for blocks we should remove: scan upward from targetY+1 for content
                for (int y = targetY + 1; y <= targetY + 6; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState bs = level.getBlockState(pos);
                    // Air, liquid, protected or unlisted blocks, farm pieces and leaves held up by
                    // logs are stepped over, so the upward scan keeps rising past them.
                    if (bs.isAir() || bs.liquid()) continue;
                    if (!isRemovable(bs)) continue;
                    if (isPartOfFarm(level, pos)) continue;
                    if (bs.is(BlockTags.LEAVES) && hasLogBelow(level, pos)) continue; // Don't cut trees
                    // Only remove if part of exposed terrain (has air adjacent), not buried
                    // and not near the target that just got stuck
                    if (hasAdjacentAir(level, pos)
                            && (lastStuckTarget == null || !(lastStuckTarget.distSqr(pos) < 16))) {
                        // A squared distance under 16 means within 4 blocks of the last stuck
                        // target, so such blocks are passed over; across all columns the block
                        // nearest the mob by squared distance wins.
                        double dist = myPos.distSqr(pos);
                        if (dist < bestRemoveDist) {
                            bestRemoveDist = dist;
                            bestRemove = pos;
                        }
                    }
                    // A block that is buried or near the stuck target still ends its column, so
                    // nothing above it is considered on this pass.
                    break; // Only the lowest removable block in this column counts
                }

                // Check for holes to fill: scan down from targetY for non-solid blocks with solid floor
                for (int y = targetY; y >= targetY - 8; y--) {
                    // Example: with targetY 64, air at 64 and 63 and stone at 62, the scan yields
                    // 63; once dirt is placed there, 64 becomes the fill spot in a later scan.
                    BlockPos fillPos = new BlockPos(x, y, z);
                    BlockState fillState = level.getBlockState(fillPos);
                    // Any block other than air, liquid or vegetation ends the column, so only gaps
                    // that are open from targetY downward are found.
                    if (!fillState.isAir() && !fillState.liquid() && !isVegetation(fillState)) break;
                    if (isPartOfFarm(level, fillPos)) break; // Never fill into a farm
                    BlockState below = level.getBlockState(fillPos.below());
                    if (!Platform.isSolidRender(below, level, fillPos.below())) continue; // No floor here, keep scanning down
                    double dist = myPos.distSqr(fillPos);
                    if (dist < bestFillDist) {
                        bestFillDist = dist;
                        bestFill = fillPos;
                    }
                    break; // Found the topmost fillable hole in this column
                }
            }
        }

        // Prefer removing above-ground blocks over filling holes
        if (bestRemove != null) return bestRemove;
        // Filling starts only once no removable block remains anywhere in the area.
        return bestFill;
    }

    @Override
    protected void doWork() {
        // Called each tick while working; it returns early until the mob is close and the timer
        // has run out.
        if (currentTarget == null) { state = WorkerState.SEARCHING; return; }
        if (skeleton.level().isClientSide()) return;

        Level level = skeleton.level();

        // Opportunistically clear leaves near skeleton
        BlockPos center = skeleton.blockPosition();
        // On every tick, before the distance check, leaves in a 5x5 box from one below to three
        // above the mob are broken unless a log holds them up.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -1; dy <= 3; dy++) {
                for (int dz = -2; dz <= 2; dz++) {
                    BlockPos leafPos = center.offset(dx, dy, dz);
                    if (level.getBlockState(leafPos).is(BlockTags.LEAVES) && !hasLogBelow(level, leafPos)) {
                        breakBlock(leafPos);
                    }
                }
            }
        }

        double dx = skeleton.getX() - (currentTarget.getX() + 0.5);
        double dz = skeleton.getZ() - (currentTarget.getZ() + 0.5);
        // Only horizontal distance counts: more than 4 blocks away (16 squared) means keep
        // walking, and the move targets the mob's own Y rather than the target's.
        if (dx * dx + dz * dz > 16.0) {
            skeleton.getNavigation().moveTo(currentTarget.getX() + 0.5, skeleton.getY(), currentTarget.getZ() + 0.5, 1.0);
            return;
        }

        if (!chatted) { chat(PurpleMessages.FLATTEN_START.get()); chatted = true; }
        lookAtAndSwing(currentTarget);
        operationTicks++;
        if (operationTicks < operationTarget) return;

        // The block is read again at the end of the timer, and the side of targetY it lies on
        // decides between breaking and filling.
        BlockState bs = level.getBlockState(currentTarget);
        if (currentTarget.getY() > targetY) {
            if (!bs.isAir()) breakBlock(currentTarget);
        } else {
            if (bs.isAir() || bs.liquid() || isVegetation(bs)) {
                // Gaps are filled with plain dirt using UPDATE_ALL, which notifies neighbours and
                // clients.
                level.setBlock(currentTarget, Blocks.DIRT.defaultBlockState(), Block.UPDATE_ALL);
            }
        }

        // Checked after each operation; a full inventory is emptied into chests before the next
        // scan.
        if (getInventory().isFull()) {
            getInventory().depositToChests(skeleton.level(), skeleton);
        }

        // The next target comes from a full rescan, so changes made by other means are picked up;
        // null hands control back to SEARCHING.
        currentTarget = findNextWorkBlock();
        operationTicks = 0;
        operationTarget = getOperationTime();
        if (currentTarget == null) state = WorkerState.SEARCHING;
    }

    private int getOperationTime() {
        ItemStack tool = skeleton.getOffhandItem();
        // No offhand item means 15 ticks; otherwise 30 is divided by the tool's speed, truncated
        // and raised to at least 3. Example: speed 6 gives 5 ticks, while speed 12 gives 2, which
        // is raised to 3.
        if (tool.isEmpty()) return 15;
        float speed = Platform.toolSpeed(tool.getItem());
        return Math.max(3, (int)(30 / speed));
    }

    private boolean isPartOfFarm(Level level, BlockPos pos) {
        // Farmland and crops
        BlockState bs = level.getBlockState(pos);
        if (bs.is(Blocks.FARMLAND)) return true;
        if (bs.getBlock() instanceof CropBlock) return true;
        if (bs.is(Blocks.WHEAT)) return true;
        // Water next to farmland
        if (bs.getFluidState().is(Fluids.WATER)) {
            // Water counts as farm only when a horizontal neighbour is farmland.
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                if (level.getBlockState(pos.relative(dir)).is(Blocks.FARMLAND)) return true;
            }
        }
        // Anything sitting on top of farmland
        if (level.getBlockState(pos.below()).is(Blocks.FARMLAND)) return true;
        return false;
    }

    /**
     * The deny list is checked first, then an allow list; any block on neither, such as planks, is
     * kept. Through isVegetation, any replaceable block is also removable.
     */
    private static boolean isRemovable(BlockState bs) {
        // Protect important blocks
        if (bs.is(Blocks.BEDROCK) || bs.is(Blocks.OBSIDIAN) || bs.is(Blocks.CRYING_OBSIDIAN)) return false;
        if (bs.is(Blocks.CHEST) || bs.is(Blocks.TRAPPED_CHEST) || bs.is(Blocks.BARREL)) return false;
        if (bs.is(Blocks.TORCH) || bs.is(Blocks.WALL_TORCH) || bs.is(Blocks.SOUL_TORCH)) return false;
        if (bs.is(BlockTags.STAIRS)) return false;
        if (bs.is(BlockTags.SIGNS)) return false;
        if (bs.is(Blocks.LADDER)) return false;
        if (bs.is(BlockTags.LOGS)) return false;
        // Allow removing common terrain and vegetation
        return bs.is(Blocks.DIRT) || bs.is(Blocks.GRASS_BLOCK) || bs.is(Blocks.COARSE_DIRT)
                || bs.is(Blocks.SAND) || bs.is(Blocks.RED_SAND) || bs.is(Blocks.GRAVEL)
                || bs.is(Blocks.CLAY) || bs.is(Blocks.MUD) || bs.is(Blocks.ROOTED_DIRT)
                || bs.is(Blocks.PODZOL) || bs.is(Blocks.MYCELIUM) || bs.is(Blocks.SOUL_SAND)
                || bs.is(Blocks.SOUL_SOIL) || bs.is(Blocks.MOSS_BLOCK)
                || bs.is(Blocks.STONE) || bs.is(Blocks.COBBLESTONE) || bs.is(Blocks.MOSSY_COBBLESTONE)
                || bs.is(Blocks.DEEPSLATE) || bs.is(Blocks.COBBLED_DEEPSLATE)
                || bs.is(Blocks.GRANITE) || bs.is(Blocks.DIORITE) || bs.is(Blocks.ANDESITE)
                || bs.is(Blocks.TUFF) || bs.is(Blocks.CALCITE) || bs.is(Blocks.DRIPSTONE_BLOCK)
                || bs.is(Blocks.SANDSTONE) || bs.is(Blocks.RED_SANDSTONE)
                || bs.is(Blocks.SMOOTH_STONE) || bs.is(Blocks.SMOOTH_SANDSTONE)
                || bs.is(Blocks.NETHERRACK) || bs.is(Blocks.BASALT)
                || bs.is(Blocks.SMOOTH_BASALT) || bs.is(Blocks.BLACKSTONE)
                || bs.is(Blocks.END_STONE)
                || bs.is(Blocks.SNOW_BLOCK) || bs.is(Blocks.SNOW) || bs.is(Blocks.POWDER_SNOW)
                || bs.is(Blocks.ICE) || bs.is(Blocks.PACKED_ICE) || bs.is(Blocks.BLUE_ICE)
                || bs.is(Blocks.TERRACOTTA) || bs.is(Blocks.INFESTED_STONE) || bs.is(Blocks.INFESTED_DEEPSLATE)
                // Leaves
                || bs.is(BlockTags.LEAVES)
                // Vegetation
                || isVegetation(bs);
    }

    private static boolean hasAdjacentAir(Level level, BlockPos pos) {
        // Exposed if any neighbour is air
        for (Direction dir : Direction.values()) {
            if (level.getBlockState(pos.relative(dir)).isAir()) return true;
        }
        return false;
    }

    private static boolean hasLogBelow(Level level, BlockPos pos) {
        // Looks down through air and leaves only, for up to 8 blocks; a log gives true, and any
        // other block ends the search with false.
        for (int dy = 1; dy <= 8; dy++) {
            BlockState below = level.getBlockState(pos.below(dy));
            if (below.is(BlockTags.LOGS)) return true;
            if (!below.isAir() && !below.is(BlockTags.LEAVES)) break;
        }
        return false;
    }

    /**
     * Besides the listed plants, any block whose canBeReplaced is true counts, so such blocks are
     * treated as removable and as fillable gaps.
     */
    private static boolean isVegetation(BlockState bs) {
        return bs.is(BlockTags.FLOWERS)
                || bs.is(Platform.saplingsTag()) || bs.is(Platform.shortGrass())
                || bs.is(Blocks.TALL_GRASS) || bs.is(Blocks.FERN) || bs.is(Blocks.LARGE_FERN)
                || bs.is(Blocks.DEAD_BUSH) || bs.is(Blocks.SWEET_BERRY_BUSH)
                || bs.is(Blocks.SEAGRASS) || bs.is(Blocks.TALL_SEAGRASS)
                || bs.is(Blocks.KELP) || bs.is(Blocks.KELP_PLANT) || bs.is(Blocks.SNOW) || bs.is(Blocks.VINE)
                || bs.canBeReplaced();
    }

    @Override
    protected boolean isJobComplete() {
        // The initialized check keeps the scan from running before the centre has been set up.
        return initialized && findNextWorkBlock() == null;
    }

    @Override
    protected void tickDepositing() {
        // Sends the completion message, then runs the base depositing step.
        chat(PurpleMessages.FLATTEN_COMPLETE.get());
        super.tickDepositing();
    }
}
