// Stand-in for the host's RestrictSunGoal: while it is day, tells the navigation to keep out of the sun.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.PathfinderMob;

public class RestrictSunGoal extends Goal {
    private final PathfinderMob mob;

    public RestrictSunGoal(PathfinderMob mob) {
        this.mob = mob;
    }

    @Override
    public boolean canUse() {
        return mob.level().isBrightOutside() && mob.getItemBySlot(EquipmentSlot.HEAD).isEmpty();
    }

    @Override public void start() { mob.getNavigation().setAvoidSun(true); }
    @Override public void stop() { mob.getNavigation().setAvoidSun(false); }
}
