/*
 * Places torches around the owner's position until no sampled spot is darker than the configured
 * block-light threshold. findTarget runs init lazily and asks findDarkestSpot, which samples every
 * second column, finds a standing spot with findSurface and keeps the darkest. doWork walks the
 * mob there, waits TORCH_PLACE_TIME ticks and calls placeTorch, then rescans, so each torch's
 * light shapes the next choice. When no dark spot remains, doWork sets SEARCHING, and
 * isJobComplete uses the same scan.
 */
package org.drarovo.purple.entity.ai;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.drarovo.purple.config.PurpleConfig;
import org.drarovo.purple.config.PurpleMessages;
import org.drarovo.purple.platform.Platform;

public class LightAreaGoal extends PurpleWorkerGoal {

    private BlockPos areaCenter;
    private int halfSize;
    private boolean initialized = false;
    private boolean chatted = false;
    private BlockPos currentTarget = null;
    private int operationTicks = 0;
    /**
     * Ticks spent swinging at a spot before the torch is set.
     */
    private static final int TORCH_PLACE_TIME = 10;

    public LightAreaGoal(Mob skeleton) {
        super(skeleton);
    }

    @Override
    protected String getModeName() {
        return "light";
    }

    @Override
    protected void onStart() {
        initialized = false;
        chatted = false;
        currentTarget = null;
    }

    private void init() {
        Player owner = skeleton instanceof OwnableEntity ownable && ownable.getOwner() instanceof Player p ? p : null;
        if (owner == null) {
            initialized = true;
            return;
        }
        // Unlike flattening, the centre is always the owner's current position, with no stored
        // alternative.
        areaCenter = owner.blockPosition();
        halfSize = PurpleConfig.AREA_JOB_SIZE.get() / 2;
        initialized = true;
    }

    @Override
    protected boolean findTarget() {
        if (!initialized) init();
        if (areaCenter == null) return false;

        currentTarget = findDarkestSpot();
        if (currentTarget != null) {
            targetPos = currentTarget;
            return true;
        }
        return false;
    }

    private BlockPos findDarkestSpot() {
        Level level = skeleton.level();
        BlockPos myPos = skeleton.blockPosition();
        int threshold = PurpleConfig.LIGHT_LEVEL_THRESHOLD.get();

        BlockPos best = null;
        // darkest starts at the threshold and only a strictly lower light beats it, so spots
        // exactly at the threshold never qualify; ties at the current darkest level go to the
        // nearer spot. Example: with threshold 7, lights 7, 3 and 3 at squared distances 50, 40
        // and 10 select the last one.
        int darkest = threshold;
        double bestDist = Double.MAX_VALUE;

        // Steps by 2 from -halfSize up to but not including halfSize: a size of 9 samples offsets
        // -4, -2, 0 and 2, 16 columns in all.
        for (int dx = -halfSize; dx < halfSize; dx += 2) {
            for (int dz = -halfSize; dz < halfSize; dz += 2) {
                int x = areaCenter.getX() + dx;
                int z = areaCenter.getZ() + dz;

                // Find a placement spot: an air block directly above a solid floor
                BlockPos surface = findSurface(level, new BlockPos(x, areaCenter.getY(), z));
                // Columns with no air block over a solid floor within 8 blocks of the centre's Y
                // are skipped.
                if (surface == null) continue;

                // Only block light is read, so daylight doesn't count toward lighting a spot.
                int light = level.getBrightness(LightLayer.BLOCK, surface);
                if (light < darkest || (light == darkest && best != null && myPos.distSqr(surface) < bestDist)) {
                    darkest = light;
                    bestDist = myPos.distSqr(surface);
                    best = surface;
                }
            }
        }
        return best;
    }

    private BlockPos findSurface(Level level, BlockPos pos) {
        // Scans from 8 above down to 8 below, so the highest air block over a solid floor in that
        // range is returned.
        for (int dy = 8; dy >= -8; dy--) {
            BlockPos check = pos.offset(0, dy, 0);
            BlockState above = level.getBlockState(check);
            BlockState below = level.getBlockState(check.below());
            if (above.isAir() && Platform.isSolidRender(below, level, check.below())) return check;
        }
        return null;
    }

    @Override
    protected void doWork() {
        if (currentTarget == null) { state = WorkerState.SEARCHING; return; }
        if (skeleton.level().isClientSide()) return;

        double dx = skeleton.getX() - (currentTarget.getX() + 0.5);
        double dz = skeleton.getZ() - (currentTarget.getZ() + 0.5);
        if (dx * dx + dz * dz > 16.0) {
            // Unlike the flatten goal, navigation aims at the target's own Y.
            skeleton.getNavigation().moveTo(currentTarget.getX() + 0.5, currentTarget.getY(), currentTarget.getZ() + 0.5, 1.0);
            return;
        }

        if (!chatted) { chat(PurpleMessages.LIGHT_START.get()); chatted = true; }
        lookAtAndSwing(currentTarget);
        operationTicks++;
        if (operationTicks < TORCH_PLACE_TIME) return;

        placeTorch(skeleton.level(), currentTarget);

        operationTicks = 0;
        currentTarget = findDarkestSpot();
        if (currentTarget != null) {
            targetPos = currentTarget;
        } else {
            state = WorkerState.SEARCHING;
        }
    }

    private void placeTorch(Level level, BlockPos pos) {
        // Try wall torch first
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            // Horizontal sides are tried in Direction order; the torch faces away from the wall it
            // hangs on and is set only if canSurvive accepts that state.
            BlockPos wallBlock = pos.relative(dir);
            if (Platform.isSolidRender(level.getBlockState(wallBlock), level, wallBlock)
                    && level.getBlockState(pos).isAir()) {
                BlockState torchState = Blocks.WALL_TORCH.defaultBlockState()
                        .setValue(WallTorchBlock.FACING, dir.getOpposite());
                if (torchState.canSurvive(level, pos)) {
                    level.setBlock(pos, torchState, Block.UPDATE_ALL);
                    return;
                }
            }
        }
        // Fallback: place torch on floor
        if (level.getBlockState(pos).isAir() && Platform.isSolidRender(level.getBlockState(pos.below()), level, pos.below())) {
            // A floor torch goes in only when the spot is still air over a solid floor; if neither
            // placement fits, nothing is set and the spot stays as dark as before.
            level.setBlock(pos, Blocks.TORCH.defaultBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected boolean isJobComplete() {
        // The initialized check keeps the scan from running before the centre has been set up.
        return initialized && findDarkestSpot() == null;
    }

    @Override
    protected void tickDepositing() {
        // Sends the completion message, then runs the base depositing step.
        chat(PurpleMessages.LIGHT_COMPLETE.get());
        super.tickDepositing();
    }
}
