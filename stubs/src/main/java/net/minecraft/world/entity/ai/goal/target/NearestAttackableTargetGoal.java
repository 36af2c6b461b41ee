// Stand-in for the host's NearestAttackableTargetGoal: takes the nearest attackable entity of a class within follow range.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        super(mob, mustSee);
        this.targetType = targetType;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        // The game's goal only searches on a random one-in-ten roll; this searches on every call.
        double range = getFollowDistance();
        List<T> found = mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(range, 4.0, range),
                e -> canAttack(e));
        target = null;
        for (T e : found) {
            if (target == null || mob.distanceToSqr(e) < mob.distanceToSqr(target)) target = e;
        }
        return target != null;
    }

    @Override
    public void start() {
        mob.setTarget(target);
        super.start();
    }
}
