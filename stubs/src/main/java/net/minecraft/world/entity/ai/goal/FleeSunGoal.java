// Stand-in for the host's FleeSunGoal: a burning mob under open sky walks to a shaded spot.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class FleeSunGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private Vec3 shade;

    public FleeSunGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (mob.getTarget() != null || !mob.level().isBrightOutside() || !mob.isOnFire()) return false;
        if (!mob.level().canSeeSky(mob.blockPosition()) || !mob.getItemBySlot(EquipmentSlot.HEAD).isEmpty()) return false;
        // Spots are filtered only by sky visibility here; Minecraft's FleeSunGoal also requires
        // the mob's walk target value there to be below zero.
        shade = RandomStrollGoal.findSpot(mob, 10, 3, (BlockPos pos) -> !mob.level().canSeeSky(pos));
        return shade != null;
    }

    @Override public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }
    @Override public void start() { mob.getNavigation().moveTo(shade.x, shade.y, shade.z, speedModifier); }
}
