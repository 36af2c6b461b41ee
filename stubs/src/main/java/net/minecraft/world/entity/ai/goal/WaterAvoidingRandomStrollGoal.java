// Stand-in for the host's WaterAvoidingRandomStrollGoal: random strolls that never end in water.
package net.minecraft.world.entity.ai.goal;

import javax.annotation.Nullable;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {
    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
        super(mob, speedModifier);
    }

    @Nullable @Override
    protected Vec3 getPosition() {
        return findSpot(mob, 10, 7, pos -> !mob.level().getBlockState(pos).liquid());
    }
}
