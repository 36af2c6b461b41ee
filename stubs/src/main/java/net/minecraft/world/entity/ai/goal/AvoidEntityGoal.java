// Stand-in for the host's AvoidEntityGoal: walks away from a visible entity of a class that comes too near.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    protected final PathfinderMob mob;
    private final Class<T> avoidClass;
    private final float maxDist;
    private final double walkSpeed;
    private final double sprintSpeed;
    private T toAvoid;
    private Vec3 spot;

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeed, double sprintSpeed) {
        this.mob = mob;
        this.avoidClass = avoidClass;
        this.maxDist = maxDist;
        this.walkSpeed = walkSpeed;
        this.sprintSpeed = sprintSpeed;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        List<T> near = mob.level().getEntitiesOfClass(avoidClass, mob.getBoundingBox().inflate(maxDist, 3, maxDist),
                e -> e.isAlive() && mob.getSensing().hasLineOfSight(e));
        toAvoid = null;
        for (T e : near) {
            if (toAvoid == null || mob.distanceToSqr(e) < mob.distanceToSqr(toAvoid)) toAvoid = e;
        }
        if (toAvoid == null) return false;
        // Here the spot lies straight away at maxDist + 2 blocks, unchecked; the host picks a
        // random reachable spot farther from the threat and fails with no path.
        Vec3 away = mob.position().subtract(toAvoid.position()).normalize().scale(maxDist + 2);
        spot = mob.position().add(away);
        return true;
    }

    @Override public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }
    @Override public void start() { mob.getNavigation().moveTo(spot.x, spot.y, spot.z, walkSpeed); }
    @Override public void stop() { toAvoid = null; }

    @Override
    public void tick() {
        mob.getNavigation().setSpeedModifier(mob.distanceToSqr(toAvoid) < 49.0 ? sprintSpeed : walkSpeed);
    }
}
