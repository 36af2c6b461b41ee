// Stand-in for the host's AbstractArrow: an arrow whose hit deals its speed times its base damage, rounded up.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level, LivingEntity owner) {
        this(type, level);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        setOwner(owner);
    }

    public double getBaseDamage() { return baseDamage; }
    public void setBaseDamage(double damage) { this.baseDamage = damage; }

    @Override
    protected double getDefaultGravity() { return 0.05; }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        float damage = (float) Math.ceil(Math.max(0, getDeltaMovement().length() * baseDamage));
        result.getEntity().hurt(damageSources().arrow(this, getOwner()), damage);
        discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        // Gone on hitting a block here, where the game's arrow sticks in the block and can be
        // picked up.
        discard();
    }
}
