package org.drarovo.purple.entity.ai;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.drarovo.purple.config.PurpleMessages;
import org.drarovo.purple.entity.IPurpleFriend;
import org.drarovo.purple.entity.PurpleFriendEntity;

/**
 * Base goal for all worker skeletons.
 * Implements a common state machine:
 * IDLE -> SEARCHING -> WALKING -> WORKING -> RETURNING [-> DEPOSITING] -> SEARCHING (loop)
 *
 * Jobs that override getPostWorkState() may pass through SURFACING:
 * WORKING -> SURFACING -> RETURNING -> DEPOSITING -> IDLE
 *
 * Subclasses implement:
 * - findTarget(): find next work block
 * - doWork(): actual block breaking / item dropping
 * - getModeName(): which command mode triggers this goal
 * - isJobComplete(): when to stop (no more targets, inventory full, etc.)
 */
public abstract class PurpleWorkerGoal extends Goal {

    /**
     * Typed as Mob so the goal can use navigation, jump and look controls; the constructor also
     * casts it to IPurpleFriend, so any other Mob fails with ClassCastException.
     */
    protected final Mob skeleton;
    protected final IPurpleFriend friend;
    protected WorkerState state = WorkerState.IDLE;
    protected BlockPos targetPos;
    /**
     * Private so every read goes through getInventory(), which can swap in the entity's own
     * inventory after construction.
     */
    private WorkerInventory inventory;
    protected int workTicks = 0;
    /** Set when a search finds no target left; the jobs' isJobComplete then ends the job. */
    protected boolean noTargetsLeft = false;

    public PurpleWorkerGoal(Mob skeleton) {
        this.skeleton = skeleton;
        this.friend = (IPurpleFriend) skeleton;
        // Share the entity's own worker inventory when it has one
        if (skeleton instanceof PurpleFriendEntity pf && pf.workerInventory != null) {
            this.inventory = pf.workerInventory;
        } else {
            this.inventory = new WorkerInventory();
        }
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    /** Returns the worker inventory, switching to the entity's own inventory if it has changed. */
    protected WorkerInventory getInventory() {
        // Fast path: the cached inventory still matches the entity's
        if (this.inventory != null && (!(skeleton instanceof PurpleFriendEntity pf2) || pf2.workerInventory == null || this.inventory == pf2.workerInventory)) {
            return this.inventory;
        }
        if (skeleton instanceof PurpleFriendEntity pf && pf.workerInventory != null) {
            this.inventory = pf.workerInventory;
        } else if (this.inventory == null) {
            this.inventory = new WorkerInventory();
        }
        return this.inventory;
    }

    /** The command mode string this goal responds to. */
    protected abstract String getModeName();

    @Override
    public boolean canUse() {
        // Both conditions are checked every tick, so changing the mode stops this goal on the next
        // evaluation.
        return friend.isTamed() && friend.getCurrentMode().equals(getModeName());
    }

    @Override
    public boolean canContinueToUse() {
        return this.canUse();
    }

    @Override
    public void start() {
        // Guard: only fully initialize if we're IDLE (first start after activation)
        // If we're already running, don't clobber state/inventory
        if (this.state != WorkerState.IDLE) return;

        // Clear any claims from a previous session
        WorkTargetClaims.releaseAll(skeleton.getUUID());

        // Checked after the IDLE guard, so a restart while the mode stays the same resumes the
        // existing state, target and inventory.
        this.state = WorkerState.SEARCHING;
        // Deposits what a previous run left in the inventory, such as items that did not fit into
        // the chests when stop() deposited, so the new run starts empty and nothing is lost.
        if (!getInventory().isEmpty()) getInventory().depositToChests(skeleton.level(), skeleton);
        this.workTicks = 0;
        this.noTargetsLeft = false;
        // Set home position to owner's location
        Player owner = getOwnerPlayer();
        if (owner != null) {
            // Home is fixed at the owner's position when the job starts; returning and depositing
            // go there even after the owner walks away.
            getInventory().setHomePos(owner.blockPosition());
        }
        onStart();
    }

    /** Called on start. */
    protected void onStart() {

    }

    @Override
    public void stop() {
        // Only reset state and claims if the mode has actually changed
        if (!friend.getCurrentMode().equals(getModeName())) {
            // Same-mode stops, such as the goal selector pausing the goal, keep state and claims
            // so start() can resume the work.
            this.state = WorkerState.IDLE;
            WorkTargetClaims.releaseAll(skeleton.getUUID());
        }
        skeleton.getNavigation().stop();
        // Deposit on stop so items don't get lost if we stop the job or despawn/kill the skeleton
        if (!getInventory().isEmpty()) {
            // The inventory is deposited without walking to the chests, at the skeleton's current
            // position; depositToChests decides what happens when no chest is in range.
            getInventory().depositToChests(skeleton.level(), skeleton);
        }
    }

    // Stuck detection
    private BlockPos lastPos = null;
    private int stuckTicks = 0;
    private static final int STUCK_THRESHOLD = 100; // 5 seconds at 20tps
    private static final int JUMP_THRESHOLD = 40; // 2 seconds

    /** The last target that was stuck-abandoned, so SEARCHING can skip it */
    protected BlockPos lastStuckTarget = null;

    @Override
    public void tick() {
        // Stuck detection: runs in every state; staying on the same block too long
        // makes the skeleton jump, then give up on the current target
        BlockPos currentPos = skeleton.blockPosition();
        // The count grows only while the block position stays the same; each swing at a block
        // (lookAtAndSwing) resets it, so working in place is not taken for being stuck.
        if (lastPos != null && lastPos.equals(currentPos)) {
            stuckTicks++;
            // Once the count passes 40 ticks, the skeleton jumps on every grounded tick until it
            // moves or reaches the 100-tick reset.
            if (stuckTicks > JUMP_THRESHOLD && skeleton.onGround()) {
                skeleton.getJumpControl().jump();
            }
            if (stuckTicks > STUCK_THRESHOLD) {
                stuckTicks = 0;
                // Remember the stuck target so SEARCHING skips it
                lastStuckTarget = targetPos;
                // Give up and search for a different target
                WorkTargetClaims.releaseAll(skeleton.getUUID());
                this.state = WorkerState.SEARCHING;
            }
        } else {
            stuckTicks = 0;
            lastPos = currentPos;
        }

        // Worker skeletons are immune to snow
        if (!skeleton.level().isClientSide()) {
            // Clear snow around the skeleton's own position (own block + head space)
            BlockPos center = skeleton.blockPosition();
            // Covers a 3x3 footprint over three layers, from the feet up to head height.
            // destroyBlock with false removes the snow without drops.
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = 0; dy <= 2; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        BlockPos snowPos = center.offset(dx, dy, dz);
                        var bs = skeleton.level().getBlockState(snowPos);
                        if (bs.is(Blocks.SNOW) ||
                            bs.is(Blocks.POWDER_SNOW)) {
                            skeleton.level().destroyBlock(snowPos, false);
                        }
                    }
                }
            }
            // Attract nearby dropped items
            getInventory().pickUpNearbyItems(skeleton);
        }

        switch (this.state) {
            case SEARCHING -> tickSearching();
            case WALKING   -> tickWalking();
            case WORKING   -> tickWorking();
            case SURFACING -> tickSurfacing();
            case RETURNING -> tickReturning();
            case DEPOSITING -> tickDepositing();
            default -> {}
        }
    }

    /** Find the next block/target to work on. Returns true if found. */
    protected abstract boolean findTarget();

    /** Do one tick of actual work (break block, dig, place). */
    protected abstract void doWork();

    /** Whether this job is finished (e.g. no more targets found, inventory full). */
    protected abstract boolean isJobComplete();

    /** Override for jobs that need to go to surface before returning. */
    protected WorkerState getPostWorkState() {
        return WorkerState.RETURNING;
    }

    /** Override for jobs that need to surface before returning. */
    protected void tickSurfacing() {
        // Default: go directly to returning
        this.state = WorkerState.RETURNING;
    }

    // ===================== State Ticks =====================

    protected void tickSearching() {
        if (findTarget()) {
            this.state = WorkerState.WALKING;
            // Aims at the horizontal centre of the block and its bottom Y; arrival is judged by
            // distance in tickWalking, not by navigation success.
            skeleton.getNavigation().moveTo(
                targetPos.getX() + 0.5, targetPos.getY(), targetPos.getZ() + 0.5, 1.0
            );
        } else {
            // No more targets — wrap up
            this.noTargetsLeft = true;
            this.state = WorkerState.RETURNING;
            navigateToHome();
        }
    }

    private int walkRetries = 0;

    protected void tickWalking() {
        double distSqr = skeleton.distanceToSqr(
            targetPos.getX() + 0.5, targetPos.getY() + 0.5, targetPos.getZ() + 0.5
        );
        // The squared distance to the block centre is compared, so 25.0 means 5 blocks. Work must
        // therefore reach blocks up to 5 blocks away.
        if (distSqr < 25.0) { // Within 5 blocks
            this.state = WorkerState.WORKING;
            this.workTicks = 0;
            this.walkRetries = 0;
        } else if (skeleton.getNavigation().isDone()) {
            // Can't reach target — find a different one
            walkRetries++;
            // The retry counter only grows when navigation finishes without arriving, so a target
            // is dropped after 11 failed paths. The target's claim is not released here.
            if (walkRetries > 10) {
                // Give up on this target and search again
                this.state = WorkerState.SEARCHING;
                walkRetries = 0;
            } else {
                skeleton.getNavigation().moveTo(
                    targetPos.getX() + 0.5, targetPos.getY(), targetPos.getZ() + 0.5, 1.0
                );
            }
        }
    }

    protected void tickWorking() {
        // A full inventory is checked before doWork so no drops are lost; the job resumes after
        // depositing because tickDepositing returns to SEARCHING.
        if (getInventory().isFull()) {
            this.state = WorkerState.RETURNING;
            navigateToHome();
            return;
        }

        doWork();

        if (isJobComplete()) {
            // navigateToHome also runs when the next state is SURFACING; a subclass's
            // tickSurfacing must issue its own movement.
            this.state = getPostWorkState();
            navigateToHome();
        }
    }

    protected void tickReturning() {
        BlockPos dest = getDepositDestination();
        double dist = skeleton.distanceToSqr(
            dest.getX() + 0.5, dest.getY() + 0.5, dest.getZ() + 0.5
        );
        if (dist < 25.0) {
            this.state = WorkerState.DEPOSITING;
        } else if (skeleton.getNavigation().isDone()) {
            skeleton.getNavigation().moveTo(
                dest.getX() + 0.5, dest.getY(), dest.getZ() + 0.5, 1.0
            );
        }
    }

    protected void tickDepositing() {
        // A failed deposit only notifies the owner; the state still moves on, so the items stay in
        // the inventory.
        boolean success = getInventory().depositToChests(skeleton.level(), skeleton);
        if (!success) {
            // Chests full — report to owner
            Player owner = getOwnerPlayer();
            if (owner != null) {
                friend.sendFriendChat(PurpleMessages.CHEST_FULL_STOP.get(), owner);
            }
        }

        // Job is done — reset mode to none and idle
        if (isJobComplete()) {
            // Put the offhand tool back into the inventory and deposit it too
            if (!skeleton.getOffhandItem().isEmpty()) {
                // The stack is copied before the hand is emptied, so the inventory holds its own
                // stack rather than the one being removed.
                getInventory().addItem(skeleton.getOffhandItem().copy());
                skeleton.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
                getInventory().depositToChests(skeleton.level(), skeleton);
            }
            // A mode of "none" makes canUse false, so the goal stops and stop() then releases all
            // claims.
            friend.setCurrentMode("none");
            this.state = WorkerState.IDLE;
        } else {
            // More work to do, go back to searching
            this.state = WorkerState.SEARCHING;
        }
    }

    // ===================== Helpers =====================

    private void navigateToHome() {
        BlockPos dest = getDepositDestination();
        skeleton.getNavigation().moveTo(
            dest.getX() + 0.5, dest.getY(), dest.getZ() + 0.5, 1.0
        );
    }

    private BlockPos getDepositDestination() {
        if (getInventory().getHomePos() != null) {
            return getInventory().getHomePos();
        }
        // If home pos not set, use owner's current position
        Player owner = getOwnerPlayer();
        // Falls back to the skeleton's own position when there is no owner, which makes RETURNING
        // switch to DEPOSITING at once.
        return owner != null ? owner.blockPosition() : skeleton.blockPosition();
    }

    protected void chat(String message) {
        Player owner = getOwnerPlayer();
        if (owner != null) {
            friend.sendFriendChat(message, owner);
        }
    }

    @Nullable
    protected Player getOwnerPlayer() {
        if (skeleton instanceof OwnableEntity ownable) {
            LivingEntity owner = ownable.getOwner();
            return owner instanceof Player player ? player : null;
        }
        return null;
    }

    /** Look at the target block and swing the offhand. */
    protected void lookAtAndSwing(BlockPos pos) {
        double dx = pos.getX() + 0.5 - skeleton.getX();
        double dy = pos.getY() + 0.5 - skeleton.getEyeY();
        double dz = pos.getZ() + 0.5 - skeleton.getZ();
        double horizDist = Math.sqrt(dx * dx + dz * dz);
        // atan2(dz, dx) gives the angle from +X, and Minecraft yaw is 0 toward +Z, hence the
        // 90-degree shift. A target due south (dx=0, dz>0) gives 90-90=0.
        float yRot = (float)(Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f;
        // Pitch is positive when looking down, so a target above the eyes (dy>0) gives a negative
        // xRot.
        float xRot = (float)-(Math.atan2(dy, horizDist) * (180.0 / Math.PI));
        skeleton.setYHeadRot(yRot);
        skeleton.setYBodyRot(yRot);
        skeleton.setXRot(xRot);
        stuckTicks = 0;
        // Swing every 4 ticks instead of every tick
        if (skeleton.level().getGameTime() % 4 == 0) {
            skeleton.swing(InteractionHand.OFF_HAND);
        }
    }

    /**
     * Get the number of ticks needed to break a block with the skeleton's offhand tool.
     * Takes into account block hardness and tool speed/efficiency.
     * Returns -1 for unbreakable, 1 for instant mine, or a tick count for normal mining.
     */
    protected int getBreakTicks(BlockPos pos) {
        var blockState = skeleton.level().getBlockState(pos);
        float hardness = blockState.getDestroySpeed(skeleton.level(), pos);
        if (hardness < 0) return -1; // unbreakable
        // Negative hardness is checked first because that value marks unbreakable blocks such as
        // bedrock.
        if (hardness == 0) return 1; // instant

        var tool = skeleton.getOffhandItem();
        float toolSpeed = 1.0f;
        if (!tool.isEmpty()) {
            toolSpeed = tool.getDestroySpeed(blockState);
        }

        // Base ticks: hardness * 30 / toolSpeed
        return Math.max(1, (int)(hardness * 30.0f / toolSpeed));
    }

    /**
     * Break a block and collect its drops directly into the inventory.
     * Uses destroyBlock with drop=false, then manually adds loot.
     * This avoids dropping items on the ground and then picking them back up.
     */
    protected boolean breakBlock(BlockPos pos) {
        var level = skeleton.level();
        if (level instanceof ServerLevel serverLevel) {
            var blockState = level.getBlockState(pos);
            // Air counts as success so a block removed by someone else does not stall the job.
            if (blockState.isAir()) return true; // Already broken

            // Get drops before breaking
            var drops = Block
                .getDrops(blockState, serverLevel, pos, level.getBlockEntity(pos), skeleton, skeleton.getOffhandItem());

            // Add drops directly to inventory
            getInventory().addAll(drops);

            // Remove block without dropping items (we've already collected drops)
            level.destroyBlock(pos, false);
            // Drops are computed with the offhand tool, so enchantments such as Fortune or Silk
            // Touch apply. Drops beyond capacity depend on addAll.
            return true;
        }
        // On the client nothing is broken, and false is returned.
        return false;
    }
}
