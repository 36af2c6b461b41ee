/*
 * The goal fires at the mob's current target, whoever set it, through
 * RangedAttackMob.performRangedAttack, and each tick the friend's mode decides whether it chases
 * or holds still. In any mode other than none, patrol or recruit, it claims only LOOK and clears
 * the target once the target is out of range or has been seen for fewer than 5 ticks. attackTime
 * is reloaded only when a shot is fired, so a target that was hidden or blocked is shot on the
 * first tick it becomes clear.
 */
package org.drarovo.purple.entity.ai;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.RangedAttackMob;

import org.drarovo.purple.config.PurpleConfig;
import org.drarovo.purple.entity.IPurpleFriend;

/**
 * Custom ranged attack goal; only chases targets in the none, patrol and recruit modes.
 */
public class PurpleRangedAttackGoal extends Goal {
    private final Mob skeleton;
    private final IPurpleFriend friend;
    private final double speedModifier;
    private final int baseAttackIntervalTicks;
    /**
     * Stored squared so it can be compared with distanceToSqr without a square root.
     */
    private final float attackRadiusSqr;
    private int attackTime;
    private int seeTime;

    public PurpleRangedAttackGoal(Mob skeleton, double speed, int attackInterval, float attackRadius) {
        this.skeleton = skeleton;
        this.friend = (IPurpleFriend) skeleton;
        this.speedModifier = speed;
        this.baseAttackIntervalTicks = attackInterval;
        this.attackRadiusSqr = attackRadius * attackRadius;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = skeleton.getTarget();
        if (target == null || !target.isAlive()) return false;

        String mode = friend.getCurrentMode();
        if ("none".equals(mode) || "patrol".equals(mode) || "recruit".equals(mode)) {
            // Flags are rewritten on each check. Without MOVE in stationary modes, this goal does
            // not claim movement from other goals.
            setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        } else {
            setFlags(EnumSet.of(Goal.Flag.LOOK));
        }
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        return canUse();
    }

    @Override
    public void start() {
        this.attackTime = 0;
        this.seeTime = 0;
    }

    @Override
    public void stop() {
        this.seeTime = 0;
        this.attackTime = -1;
    }

    @Override
    public void tick() {
        LivingEntity target = skeleton.getTarget();
        if (target == null) return;

        double distSqr = skeleton.distanceToSqr(target.getX(), target.getY(), target.getZ());
        boolean canSee = skeleton.getSensing().hasLineOfSight(target);
        // Counts ticks in a row with sight of the target; a single blind tick resets it.
        if (canSee) seeTime++;
        else seeTime = 0;

        String mode = friend.getCurrentMode();
        boolean canChase = "none".equals(mode) || "patrol".equals(mode)
                || "recruit".equals(mode);

        // Chasing goes on until the target is both within the radius and has been seen for 5
        // ticks.
        if (distSqr > attackRadiusSqr || seeTime < 5) {
            if (canChase) {
                skeleton.getNavigation().moveTo(target, speedModifier);
            } else {
                // Stationary modes: drop a target that is out of range
                // or has not been seen long enough.
                skeleton.setTarget(null);
                return;
            }
        } else if (canChase) {
            skeleton.getNavigation().stop();
        }

        if (distSqr <= attackRadiusSqr) {
            skeleton.getLookControl().setLookAt(target, 30.0F, 30.0F);
        }

        // Snowball mode divides the attack interval by the configured multiplier.
        int attackInterval = baseAttackIntervalTicks;
        if (friend.isSnowballMode()) {
            // For example, an interval of 20 with a multiplier of 2.0 gives 10. The cast
            // truncates, and the max keeps the interval at 1 or more.
            attackInterval = Math.max(1,
                    (int)(attackInterval / PurpleConfig.SNOWBALL_FIRE_RATE_MULTIPLIER.get()));
        }

        if (--attackTime <= 0) {
            // Returning here leaves attackTime at 0 or below, so the shot fires as soon as the
            // conditions hold.
            if (!canSee) return; // Wait for target to be visible before resetting cooldown
            if (distSqr > attackRadiusSqr) return; // Target out of range

            // Check if firing would hit a friendly
            if (friend.isTamed() && friend.hasFriendlyInLineOfFire(target)) {
                return; // Don't fire — friendly in the way
            }

            // The power grows with distance as a fraction of the radius: with a radius of 15, a
            // target 7.5 away gives 0.5. It is then clamped to [0.1, 1].
            float velocity = (float) Math.sqrt(distSqr) / (float) Math.sqrt(attackRadiusSqr);
            float clampedVelocity = Math.max(0.1f, Math.min(velocity, 1.0f));
            ((RangedAttackMob) skeleton).performRangedAttack(target, clampedVelocity);
            attackTime = attackInterval;
        }
    }
}
