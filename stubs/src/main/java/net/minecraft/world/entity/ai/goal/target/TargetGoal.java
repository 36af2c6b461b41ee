// Stand-in for the host's TargetGoal: keeps a target while it lives, may be attacked, stays in follow range and (if it must) in sight.
package net.minecraft.world.entity.ai.goal.target;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public abstract class TargetGoal extends Goal {
    private static final int UNSEEN_MEMORY_TICKS = 60;

    protected final Mob mob;
    protected final boolean mustSee;
    private final boolean mustReach;
    private int unseenTicks;

    public TargetGoal(Mob mob, boolean mustSee) {
        this(mob, mustSee, false);
    }

    public TargetGoal(Mob mob, boolean mustSee, boolean mustReach) {
        this.mob = mob;
        this.mustSee = mustSee;
        this.mustReach = mustReach;
    }

    protected double getFollowDistance() {
        return mob.getAttributeValue(Attributes.FOLLOW_RANGE);
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        if (target == null || !target.isAlive() || !mob.canAttack(target)) return false;
        double range = getFollowDistance();
        if (mob.distanceToSqr(target) > range * range) return false;
        if (mustSee) {
            unseenTicks = mob.getSensing().hasLineOfSight(target) ? 0 : unseenTicks + 1;
            if (unseenTicks > UNSEEN_MEMORY_TICKS) return false;
        }
        return true;
    }

    /** Whether the goal may take this entity as its target. */
    protected boolean canAttack(@Nullable LivingEntity target) {
        if (target == null || target == mob || !target.isAlive() || !mob.canAttack(target)) return false;
        if (mustSee && !mob.getSensing().hasLineOfSight(target)) return false;
        // The game tests mustReach by building a path to the target; this only compares the
        // distance with the follow range.
        return !mustReach || mob.distanceToSqr(target) <= getFollowDistance() * getFollowDistance();
    }

    @Override
    public void start() {
        unseenTicks = 0;
    }

    @Override
    public void stop() {
        mob.setTarget(null);
    }
}
