// Stand-in for the host's FloatGoal: jumps to keep the mob's head above water.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.JUMP));
    }

    @Override public boolean canUse() { return mob.isInWater() || mob.isInLava(); }

    @Override
    public void tick() {
        if (mob.getRandom().nextFloat() < 0.8f) mob.getJumpControl().jump();
    }
}
