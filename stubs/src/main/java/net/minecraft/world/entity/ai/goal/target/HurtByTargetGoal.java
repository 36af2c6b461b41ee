// Stand-in for the host's HurtByTargetGoal: targets the mob that hurt this one last.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class HurtByTargetGoal extends TargetGoal {
    private int handledTimestamp = -1;

    /**
     * Unlike the game's goal, there are no ignored attacker classes and no alerting of nearby
     * mobs.
     */
    public HurtByTargetGoal(PathfinderMob mob) {
        super(mob, true);
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        LivingEntity attacker = mob.getLastHurtByMob();
        return attacker != null && mob.getLastHurtByMobTimestamp() != handledTimestamp && canAttack(attacker);
    }

    @Override
    public void start() {
        mob.setTarget(mob.getLastHurtByMob());
        handledTimestamp = mob.getLastHurtByMobTimestamp();
        super.start();
    }
}
