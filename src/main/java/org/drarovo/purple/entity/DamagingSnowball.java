/*
 * A snowball projectile that hurts any living entity it strikes by the configured amount, charged
 * as thrown damage from this snowball and its owner.
 */
package org.drarovo.purple.entity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

import org.drarovo.purple.config.PurpleConfig;

/**
 * A snowball projectile that deals the configured snowball damage to living entities it hits.
 */
public class DamagingSnowball extends Snowball {

    public DamagingSnowball(Level level, LivingEntity shooter) {
        super(level, shooter, new ItemStack(Items.SNOWBALL));
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (result.getEntity() instanceof LivingEntity living) {
            // Read on each hit rather than at construction; non-living entities take nothing,
            // since the parent's hit handling is not called.
            float damage = PurpleConfig.SNOWBALL_DAMAGE.get().floatValue();
            living.hurt(this.damageSources().thrown(this, this.getOwner()), damage);
        }
    }
}
