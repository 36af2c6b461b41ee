/*
 * Each tick, while the friend is tamed and in patrol mode, this goal pulls nearby item entities
 * into an in-memory loot list, empties that list every 200 ticks into a nearby chest or toward the
 * owner, and runs its own melee loop. It keeps its own target field and copies it into the mob's
 * target, so enemies are picked by findNearestHostile rather than by a target goal. The mode
 * string decides start and stop, and stop empties any loot that is still held.
 */
package org.drarovo.purple.entity.ai;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.cubemob.Slime;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;

import org.drarovo.purple.entity.IPurpleFriend;
import org.drarovo.purple.entity.PurpleCreeperEntity;
import org.drarovo.purple.entity.PurpleFriendEntity;
import org.drarovo.purple.entity.PurpleSkeletonEntity;
import org.drarovo.purple.platform.Platform;

/**
 * Goal that makes a tamed friend patrol near its owner,
 * engage hostile mobs within 24 blocks, pick up nearby items,
 * and deposit collected items into a chest within 8 blocks —
 * or toss them toward the owner when no chest is available.
 *
 * Active only when isTamed==true AND mode=="patrol".
 */
public class PatrolGuardGoal extends Goal {

    /**
     * The mob and friend fields refer to the same object; the constructor casts, so the mob must
     * implement IPurpleFriend.
     */
    private final Mob skeleton;
    private final IPurpleFriend friend;
    /**
     * Kept apart from the mob's own target; tick rechecks it and pushes it into setTarget.
     */
    private LivingEntity target;
    /**
     * Copied stacks removed from the world and not yet placed anywhere; they exist only here until
     * depositLoot runs.
     */
    private final List<ItemStack> loot = new ArrayList<>();
    /**
     * Counts every tick, even while loot is empty, so new loot is deposited on the first tick
     * after the 200-tick mark.
     */
    private int depositTimer = 0;

    // Melee combat
    private static final double MELEE_RANGE_SQ = 4.0; // 2 blocks
    private static final double SEARCH_RANGE = 24.0;
    private static final int MELEE_COOLDOWN = 10;
    /**
     * Counts down only on ticks spent in melee range. From 10, an attack on tick 0 leaves 9, and
     * the next attack comes on tick 10.
     */
    private int meleeCooldown = 0;
    /**
     * Counts ticks spent out of reach of the current target; it is reset when a target is picked
     * or when the target is in melee range.
     */
    private int chaseTimer = 0;
    private static final int CHASE_TIMEOUT = 100; // 5 seconds

    public PatrolGuardGoal(Mob skeleton) {
        this.skeleton = skeleton;
        this.friend = (IPurpleFriend) skeleton;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        return friend.isTamed() && friend.getCurrentMode().equals("patrol");
    }

    @Override
    public boolean canContinueToUse() {
        return canUse();
    }

    @Override
    public void start() {
        // Entering patrol drops any target, and any loot that a full chest left over from an earlier
        // run of this goal (stop deposits the rest).
        target = null;
        loot.clear();
    }

    @Override
    public void stop() {
        // Deposit on stop, so loot picked up since the last deposit is not lost when patrol ends
        if (!loot.isEmpty()) depositLoot();
        this.target = null;
        skeleton.setTarget(null);
    }

    @Override
    public void tick() {
        // Pick up nearby dropped items
        pickUpNearbyItems();

        // Deposit timer
        depositTimer++;
        // The deposit runs on the 201st tick after a reset.
        if (depositTimer > 200 && !loot.isEmpty()) { // every 10 seconds
            depositLoot();
            depositTimer = 0;
        }

        // Reacquire target if lost, dead or out of sight
        if (target == null || !target.isAlive() || !skeleton.getSensing().hasLineOfSight(target)) {
            // May return null, which leaves the goal with no target for this tick.
            target = findNearestHostile();
            chaseTimer = 0;
            if (target != null) {
                skeleton.setTarget(target);
            }
        }

        if (target == null) {
            // No enemies: clear stale combat state and patrol near the owner
            skeleton.setTarget(null);
            patrolNearOwner();
            return;
        }

        // Has target: chase with timeout
        chaseTimer++;
        // Only 100 ticks in a row without reaching melee range drop the target, because melee
        // range sets chaseTimer back to 0.
        if (chaseTimer > CHASE_TIMEOUT) {
            target = null;
            skeleton.setTarget(null);
            chaseTimer = 0;
            return;
        }

        double distSqr = skeleton.distanceToSqr(target);

        skeleton.getLookControl().setLookAt(target, 30.0F, 30.0F);

        if (distSqr <= MELEE_RANGE_SQ) {
            // Within melee range: stop and attack
            skeleton.getNavigation().stop();
            chaseTimer = 0;

            if (meleeCooldown <= 0) {
                meleeAttack(target);
                // It is decremented on the next line in this same tick, so the gap is exactly
                // MELEE_COOLDOWN ticks in range.
                meleeCooldown = MELEE_COOLDOWN;
            }
            meleeCooldown--;
        } else {
            // Chase with pathfinding
            skeleton.getNavigation().moveTo(target, 1.2);
            skeleton.setTarget(target);
        }
    }

    private void meleeAttack(LivingEntity target) {
        skeleton.swing(InteractionHand.OFF_HAND);
        ItemStack sword = skeleton.getOffhandItem();
        // Platform.swordDamage gets the off-hand item together with 6.0f, and its result is the
        // damage dealt.
        float damage = Platform.swordDamage(sword, 6.0f);
        target.hurt(skeleton.damageSources().mobAttack(skeleton), damage);
    }

    private LivingEntity findNearestHostile() {
        // The box around the block position spans 24 blocks on each side horizontally and 8
        // vertically, giving a 49 by 17 by 49 volume.
        List<LivingEntity> hostiles = skeleton.level().getEntitiesOfClass(
                LivingEntity.class,
                new AABB(skeleton.blockPosition()).inflate(SEARCH_RANGE, 8, SEARCH_RANGE),
                e -> e.isAlive() && isHostile(e));

        if (hostiles.isEmpty()) return null;
        LivingEntity closest = null;
        double closestDist = Double.MAX_VALUE;
        for (LivingEntity m : hostiles) {
            // Hostiles in range but out of sight are skipped, so the result is null when none is
            // visible.
            if (!skeleton.getSensing().hasLineOfSight(m)) continue;
            double d = skeleton.distanceToSqr(m);
            if (d < closestDist) {
                closestDist = d;
                closest = m;
            }
        }
        return closest;
    }

    /**
     * The exclusions must run before the Monster check, or an excluded type that is also a Monster
     * would be accepted.
     */
    private boolean isHostile(LivingEntity entity) {
        // Never target friends
        if (entity instanceof PurpleSkeletonEntity) return false;
        if (entity instanceof EnderMan) return false;
        if (entity instanceof PurpleCreeperEntity pc && pc.isTamed()) return false;
        if (entity instanceof PurpleFriendEntity) return false;
        if (entity instanceof Monster) return true;
        if (Platform.isFlyingMonster(entity)) return true;
        if (entity instanceof Slime) return true;
        return false;
    }

    private void patrolNearOwner() {
        // A mob that is not an OwnableEntity, or whose owner is not loaded, does nothing here.
        LivingEntity owner = skeleton instanceof OwnableEntity o ? o.getOwner() : null;
        if (owner == null) return;

        double dist = skeleton.distanceToSqr(owner);
        // 256 is 16 squared, compared against the squared distance.
        if (dist > 256.0) { // > 16 blocks
            skeleton.getNavigation().moveTo(owner, 1.0);
        } else if (skeleton.getNavigation().isDone() && skeleton.getRandom().nextInt(40) == 0) {
            // Random short moves within 10 blocks of owner
            double rx = owner.getX() + (skeleton.getRandom().nextDouble() - 0.5) * 20.0;
            // Each offset lies in [-10, 10). For example, a roll of 0.75 gives +5 blocks. Because
            // of the nextInt(40) check, an idle mob makes such a move on about 1 tick in 40.
            double rz = owner.getZ() + (skeleton.getRandom().nextDouble() - 0.5) * 20.0;
            skeleton.getNavigation().moveTo(rx, owner.getY(), rz, 0.8);
        }
    }

    private void pickUpNearbyItems() {
        List<ItemEntity> items = skeleton.level().getEntitiesOfClass(
                ItemEntity.class,
                skeleton.getBoundingBox().inflate(3.0),
                e -> e.isAlive() && !e.hasPickUpDelay());

        for (var itemEntity : items) {
            loot.add(itemEntity.getItem().copy());
            itemEntity.discard();
        }
    }

    /**
     * Finds the first chest in dx, then dy, then dz order within 8, 4 and 8 blocks of the mob (a
     * 17 by 9 by 17 box) and fills only that one chest. Without a chest, it spawns every stack as
     * an item entity.
     */
    private void depositLoot() {
        Level level = skeleton.level();
        BlockPos center = skeleton.blockPosition();

        // Search for a nearby chest
        for (int dx = -8; dx <= 8; dx++) {
            for (int dy = -4; dy <= 4; dy++) {
                for (int dz = -8; dz <= 8; dz++) {
                    BlockPos pos = center.offset(dx, dy, dz);
                    if (level.getBlockEntity(pos) instanceof ChestBlockEntity chest) {
                        // Deposit items into chest
                        for (int i = loot.size() - 1; i >= 0; i--) {
                            var stack = loot.get(i);
                            for (int slot = 0; slot < chest.getContainerSize(); slot++) {
                                var existing = chest.getItem(slot);
                                if (existing.isEmpty()) {
                                    chest.setItem(slot, stack);
                                    loot.remove(i);
                                    break;
                                } else if (Platform.isSameItemSameData(existing, stack) &&
                                        existing.getCount() + stack.getCount() <= existing.getMaxStackSize()) {
                                    existing.grow(stack.getCount());
                                    chest.setChanged();
                                    loot.remove(i);
                                    break;
                                }
                            }
                        }
                        // Returns after the first chest even if some loot is left; that loot waits
                        // for the next deposit.
                        return;
                    }
                }
            }
        }

        // No chest found: toss items toward the owner, or drop them here when the owner is away
        LivingEntity owner = skeleton instanceof OwnableEntity o ? o.getOwner() : null;
        for (var stack : loot) {
            var itemEntity = new ItemEntity(
                    level, skeleton.getX(), skeleton.getY() + 1, skeleton.getZ(), stack);
            itemEntity.setDefaultPickUpDelay();
            // The horizontal speed is 0.1 times the offset to the owner. For example, an owner 10
            // blocks east gives 1.0 on x, plus 0.3 upward.
            if (owner != null) itemEntity.setDeltaMovement(
                    (owner.getX() - skeleton.getX()) * 0.1,
                    0.3,
                    (owner.getZ() - skeleton.getZ()) * 0.1);
            level.addFreshEntity(itemEntity);
        }
        // Every stack has been spawned as an entity, so the list is emptied.
        loot.clear();
    }
}
