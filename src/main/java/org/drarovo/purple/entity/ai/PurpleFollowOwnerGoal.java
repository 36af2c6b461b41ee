/*
 * The mob moves toward its owner only in "none" mode while not guarding, and the two distances act
 * as hysteresis. It starts when farther than startDistance and keeps going until within
 * stopDistance, until guarding or a mode change, or until navigation finishes. On each path
 * recalculation, tick may teleport instead, and then it stops navigation, which ends the goal on
 * the next check.
 */
package org.drarovo.purple.entity.ai;

import java.util.EnumSet;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.goal.Goal;

import org.drarovo.purple.config.PurpleConfig;
import org.drarovo.purple.entity.IPurpleFriend;
import org.drarovo.purple.platform.Platform;

/**
 * Custom follow-owner goal, active only in "none" mode while not guarding.
 * Teleports the skeleton to its owner when farther than TELEPORT_DISTANCE
 * and the owner is on the ground.
 */
public class PurpleFollowOwnerGoal extends Goal {
    private final Mob skeleton;
    private final IPurpleFriend friend;
    private final double speedModifier;
    private final float stopDistance;
    private final float startDistance;

    /**
     * Set only by a successful canUse and cleared in stop, so tick always sees a non-null owner.
     */
    private Entity owner;
    private int timeToRecalcPath;

    public PurpleFollowOwnerGoal(Mob skeleton, double speed, float startDist, float stopDist) {
        this.skeleton = skeleton;
        this.friend = (IPurpleFriend) skeleton;
        this.speedModifier = speed;
        this.startDistance = startDist;
        this.stopDistance = stopDist;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        Entity owner = skeleton instanceof OwnableEntity o ? o.getOwner() : null;
        if (owner == null) return false;
        if (friend.isGuarding()) return false;

        // Only follow if in none mode
        if (!"none".equals(friend.getCurrentMode())) return false;

        // Squared comparison: a startDist of 10 means the goal starts only beyond 100 squared
        // blocks.
        if (skeleton.distanceToSqr(owner) < startDistance * startDistance) return false;

        this.owner = owner;
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        // A finished or failed path ends the goal; canUse can start it again on a later tick.
        if (skeleton.getNavigation().isDone()) return false;
        if (friend.isGuarding()) return false;
        if (!"none".equals(friend.getCurrentMode())) return false;

        return skeleton.distanceToSqr(owner) > stopDistance * stopDistance;
    }

    @Override
    public void start() {
        // Starting at 0 makes the first tick decrement to -1 and path at once.
        this.timeToRecalcPath = 0;
    }

    @Override
    public void stop() {
        this.owner = null;
        skeleton.getNavigation().stop();
    }

    @Override
    public void tick() {
        skeleton.getLookControl().setLookAt(owner, 10.0F, skeleton.getMaxHeadXRot());

        if (--timeToRecalcPath <= 0) {
            timeToRecalcPath = 10; // Recalculate path every 10 ticks

            double distSqr = skeleton.distanceToSqr(owner);

            // Teleport only when far away and the owner is standing on the ground.
            double teleportDist = PurpleConfig.TELEPORT_DISTANCE.get();
            // With a TELEPORT_DISTANCE of 12, the teleport happens beyond 144 squared blocks and
            // only if the owner is on the ground.
            if (distSqr > teleportDist * teleportDist && owner.onGround()) {
                Platform.teleportTo(skeleton, owner.getX(), owner.getY(), owner.getZ(),
                        skeleton.getYRot(), skeleton.getXRot());
                skeleton.getNavigation().stop();
                return;
            }

            skeleton.getNavigation().moveTo(owner, this.speedModifier);
        }
    }
}
