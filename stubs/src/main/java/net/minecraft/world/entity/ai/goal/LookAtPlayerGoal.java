// Stand-in for the host's LookAtPlayerGoal: now and then looks at the nearest entity of a class for a while.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookAtPlayerGoal extends Goal {
    protected final Mob mob;
    private final Class<? extends LivingEntity> lookAtType;
    private final float lookDistance;
    private LivingEntity lookAt;
    private int lookTime;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
        setFlags(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        // The host's goal first takes the mob's current target and requires line of sight; this
        // stub picks the nearest in a box without either.
        if (mob.getRandom().nextFloat() >= 0.02f) return false;
        List<? extends LivingEntity> near = mob.level().getEntitiesOfClass(lookAtType,
                mob.getBoundingBox().inflate(lookDistance, 3, lookDistance), e -> e != mob && e.isAlive());
        lookAt = null;
        for (LivingEntity e : near) {
            if (lookAt == null || mob.distanceToSqr(e) < mob.distanceToSqr(lookAt)) lookAt = e;
        }
        return lookAt != null;
    }

    @Override
    public boolean canContinueToUse() {
        return lookAt.isAlive() && mob.distanceToSqr(lookAt) <= lookDistance * lookDistance && lookTime > 0;
    }

    @Override public void start() { lookTime = 40 + mob.getRandom().nextInt(40); }
    @Override public void stop() { lookAt = null; }

    @Override
    public void tick() {
        mob.getLookControl().setLookAt(lookAt.getX(), lookAt.getEyeY(), lookAt.getZ());
        lookTime--;
    }
}
