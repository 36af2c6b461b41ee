// Stand-in for the host's ProjectileUtil: makes the arrow a mob shoots.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.ItemStack;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    /** An arrow at the shooter's eyes whose base damage grows with the bow's draw. */
    public static AbstractArrow getMobArrow(LivingEntity shooter, ItemStack arrowStack, float velocity, ItemStack weapon) {
        Arrow arrow = new Arrow(shooter.level(), shooter, arrowStack.copyWithCount(1), weapon);
        arrow.setBaseDamage(2.0 * velocity);
        return arrow;
    }
}
