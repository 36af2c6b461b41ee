/*
 * For a tamed friend, this target goal picks the closest hostile found near itself or near its
 * Player owner and gives it to the mob via setTarget; the attacking is left to goals that read
 * getTarget. canUse scans only on some calls and keeps the result in nearestTarget for start.
 * canContinueToUse only checks that the current target is alive and not a Player, so the hostility
 * test is not run again.
 */
package org.drarovo.purple.entity.ai;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.cubemob.Slime;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

import org.drarovo.purple.entity.IPurpleFriend;
import org.drarovo.purple.entity.PurpleCreeperEntity;
import org.drarovo.purple.entity.PurpleFriendEntity;
import org.drarovo.purple.entity.PurpleSkeletonEntity;
import org.drarovo.purple.platform.Platform;

public class PurpleDefendOwnerGoal extends TargetGoal {
    private final Mob skeleton;
    private final IPurpleFriend friend;
    private LivingEntity nearestTarget;
    /**
     * Post-decremented: from 0, a scan runs and sets it to 2. The next calls see 2 and then 1 and
     * return false, and the call after that scans again.
     */
    private int checkInterval = 0;

    public PurpleDefendOwnerGoal(Mob skeleton) {
        // TargetGoal is built with both mustSee and mustReach set to false.
        super(skeleton, false, false);
        this.skeleton = skeleton;
        this.friend = (IPurpleFriend) skeleton;
    }

    @Override
    public boolean canUse() {
        if (!friend.isTamed()) return false;
        if (checkInterval-- > 0) return false;
        checkInterval = 2; // Re-scan for hostiles every third tick
        nearestTarget = findNearestHostile();
        return nearestTarget != null;
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = skeleton.getTarget();
        // This reads the mob's current target, which other goals may have changed since start.
        if (target == null || !target.isAlive()) return false;
        if (target instanceof Player) return false;
        return true;
    }

    @Override
    public void start() {
        skeleton.setTarget(nearestTarget);
        super.start();
    }

    private LivingEntity findNearestHostile() {
        // Applied to a one-block box, this gives a 33-block cube around the center.
        double range = 16.0;
        // Search around self
        List<LivingEntity> nearSelf = skeleton.level().getEntitiesOfClass(
                LivingEntity.class,
                new AABB(skeleton.blockPosition()).inflate(range),
                e -> e.isAlive() && isHostile(e));

        // Search around owner if possible
        LivingEntity ownerEntity = skeleton instanceof OwnableEntity o ? o.getOwner() : null;
        // The owner's surroundings are searched only when the owner is a Player.
        if (ownerEntity instanceof Player owner) {
            List<LivingEntity> nearOwner = skeleton.level().getEntitiesOfClass(
                    LivingEntity.class,
                    new AABB(owner.blockPosition()).inflate(range),
                    e -> e.isAlive() && isHostile(e));
            for (LivingEntity m : nearOwner) {
                // A mob inside both boxes would otherwise appear twice.
                if (!nearSelf.contains(m)) nearSelf.add(m);
            }
        }

        if (nearSelf.isEmpty()) return null;

        LivingEntity closest = null;
        double closestDist = Double.MAX_VALUE;
        for (LivingEntity m : nearSelf) {
            // Distance is always measured from the skeleton, even for mobs found near the owner.
            double dist = skeleton.distanceToSqr(m);
            if (dist < closestDist) {
                closestDist = dist;
                closest = m;
            }
        }
        return closest;
    }

    private boolean isHostile(LivingEntity entity) {
        // Never defend against Endermen
        if (entity instanceof EnderMan) return false;
        // Never defend against tamed creepers or other friends
        if (entity instanceof PurpleCreeperEntity pc && pc.isTamed()) return false;
        if (entity instanceof PurpleFriendEntity) return false;
        // && binds tighter than ||, so this excludes the skeleton itself or any tamed
        // IPurpleFriend.
        if (entity == skeleton || entity instanceof IPurpleFriend purple && purple.isTamed()) return false;
        // Do not defend against recruit skeletons if in recruit mode
        if ("recruit".equals(friend.getCurrentMode()) && entity instanceof PurpleSkeletonEntity) return false;

        if (entity instanceof Monster) return true;
        if (Platform.isFlyingMonster(entity)) return true;
        if (entity instanceof Slime) return true;
        return false;
    }
}
