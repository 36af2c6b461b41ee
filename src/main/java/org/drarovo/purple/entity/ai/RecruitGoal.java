package org.drarovo.purple.entity.ai;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.drarovo.purple.config.PurpleConfig;
import org.drarovo.purple.config.PurpleMessages;
import org.drarovo.purple.entity.IPurpleFriend;
import org.drarovo.purple.entity.PurpleFriendEntity;
import org.drarovo.purple.entity.PurpleSkeletonEntity;

/**
 * Recruit goal — a slow, social job for finding and taming wild skeletons.
 * The tamed skeleton roams around looking for wild skeletons within 48 blocks,
 * walks up to the nearest one and tames it for its owner.
 */
public class RecruitGoal extends Goal {

    private final Mob skeleton;
    private final IPurpleFriend friend;
    private PurpleSkeletonEntity target;
    private int cooldown = 0;

    public RecruitGoal(Mob skeleton) {
        this.skeleton = skeleton;
        this.friend = (IPurpleFriend) skeleton;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (!friend.isTamed()) return false;
        if (!friend.getCurrentMode().equals("recruit")) return false;
        // The cooldown only decreases while canUse is polled with the mode active and tamed, so it
        // counts goal-selector checks, not wall time.
        if (cooldown > 0) {
            cooldown--;
            return false;
        }
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        // This calls canUse, so a running goal never decrements a cooldown that is already zero.
        // The goal ends as soon as the target is tamed or lost, then waits for the next start.
        return canUse() && target != null && target.isAlive() && !target.isTamed();
    }

    /**
     * Per-goal flag so the "searching" message is sent once for the goal's lifetime, not on every
     * restart.
     */
    private boolean startChatted = false;

    @Override
    public void start() {
        target = findWildSkeleton();
        if (target != null) {
            chat(PurpleMessages.RECRUIT_FOUND.get());
            skeleton.getNavigation().moveTo(target, 1.2);
        } else if (!startChatted) {
            chat("Searching the area for wild ones...");
            startChatted = true;
        }
    }

    @Override
    public void stop() {
        target = null;
        skeleton.getNavigation().stop();
    }

    @Override
    public void tick() {
        if (target == null || !target.isAlive() || target.isTamed()) {
            target = findWildSkeleton();
            if (target == null) {
                // No wild skeletons found — explore randomly
                exploreRandomly();
                return;
            }
            chat(PurpleMessages.RECRUIT_FOUND.get());
        }
        skeleton.getLookControl().setLookAt(target, 30.0F, 30.0F);
        double dist = skeleton.distanceToSqr(target);
        // Distance is squared, so taming happens within 2 blocks.
        if (dist < 4.0) {
            // Check tamed cap before taming
            LivingEntity ownerEntity = skeleton instanceof OwnableEntity o ? o.getOwner() : null;
            Player owner = ownerEntity instanceof Player p ? p : null;
            if (owner != null) {
                // Counts only friends loaded within 256 blocks of the owner; friends farther away
                // do not count toward the cap.
                int currentCount = skeleton.level().getEntitiesOfClass(
                    PurpleFriendEntity.class,
                    new AABB(owner.blockPosition()).inflate(256),
                    e -> owner.getUUID().equals(e.getOwnerUUID())
                ).size();
                int max = PurpleConfig.MAX_TAMED_PER_PLAYER.get();
                // At the cap nothing happens and target is kept, so the skeleton stays next to the
                // target and re-checks every tick.
                if (currentCount < max) {
                    // Capture target position before it's removed
                    double tx = target.getX(), ty = target.getY(), tz = target.getZ();
                    // Tame the wild skeleton
                    target.tame(owner);
                    // Look for the new friend at the same location, one without a helmet yet; the
                    // recruiter stands within reach too, so it is left out
                    var newFriends = skeleton.level().getEntitiesOfClass(
                        PurpleFriendEntity.class,
                        new AABB(new BlockPos((int)tx, (int)ty, (int)tz)).inflate(2.0),
                        f -> f != skeleton && f.getItemBySlot(EquipmentSlot.HEAD).isEmpty()
                    );
                    // The new friend stands on the spot itself, nearer than any other friend in reach
                    newFriends.sort(Comparator.comparingDouble(f -> f.distanceToSqr(tx, ty, tz)));
                    for (PurpleFriendEntity newFriend : newFriends) {
                        newFriend.setItemSlot(EquipmentSlot.HEAD,
                            new ItemStack(Items.TURTLE_HELMET));
                        newFriend.applyArmorEffects();
                        chat(String.format(PurpleMessages.RECRUIT_RECRUITED.get(), newFriend.getFriendName()));
                        break;
                    }
                    // The cooldown is set even if no new friend was found to equip.
                    cooldown = PurpleConfig.RECRUIT_COOLDOWN_TICKS.get();
                    target = null;
                }
            }
        } else {
            skeleton.getNavigation().moveTo(target, 1.2);
        }
    }

    /**
     * Explore the area randomly in search of wild skeletons.
     * Once idle, occasionally picks a random destination and walks there.
     */
    private void exploreRandomly() {
        // About one chance in 30 per idle tick to pick a new spot; offsets fall within ±32 blocks
        // on X and Z.
        if (skeleton.getNavigation().isDone() && skeleton.getRandom().nextInt(30) == 0) {
            // Pick a random destination within 32 blocks
            double rx = skeleton.getX() + (skeleton.getRandom().nextDouble() - 0.5) * 64;
            double rz = skeleton.getZ() + (skeleton.getRandom().nextDouble() - 0.5) * 64;
            skeleton.getNavigation().moveTo(rx, skeleton.getY(), rz, 1.0);
        }
    }

    private PurpleSkeletonEntity findWildSkeleton() {
        // Search for untamed PurpleSkeletonEntities within 48 blocks
        var wild = skeleton.level().getEntitiesOfClass(
            PurpleSkeletonEntity.class,
            new AABB(skeleton.blockPosition()).inflate(48.0),
            e -> !e.isTamed() && e != skeleton
        );
        if (wild.isEmpty()) return null;

        // Pick nearest
        PurpleSkeletonEntity nearest = null;
        double nearestDist = Double.MAX_VALUE;
        for (PurpleSkeletonEntity candidate : wild) {
            double dist = skeleton.distanceToSqr(candidate);
            if (dist < nearestDist) {
                nearestDist = dist;
                nearest = candidate;
            }
        }
        return nearest;
    }

    private void chat(String message) {
        LivingEntity ownerEntity = skeleton instanceof OwnableEntity o ? o.getOwner() : null;
        Player owner = ownerEntity instanceof Player p ? p : null;
        if (owner != null) {
            friend.sendFriendChat(message, owner);
        }
    }
}
