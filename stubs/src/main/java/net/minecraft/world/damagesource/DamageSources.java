// Stand-in for the host's DamageSources: makes the damage sources the mod and the stand-in use.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    /**
     * Unlike the game, each source carries only a message id, with no damage type from a registry.
     */
    public DamageSource generic() { return new DamageSource("generic", null, null); }
    public DamageSource onFire() { return new DamageSource("onFire", null, null); }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource("mob", mob, mob); }
    public DamageSource thrown(Entity projectile, @Nullable Entity thrower) { return new DamageSource("thrown", projectile, thrower); }
    public DamageSource arrow(Entity arrow, @Nullable Entity shooter) { return new DamageSource("arrow", arrow, shooter); }
    public DamageSource explosion(@Nullable Entity source, @Nullable Entity causer) { return new DamageSource("explosion", source, causer); }
}
