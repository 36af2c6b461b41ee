// Stand-in for the host's Snowball: a thrown snowball that is gone once it hits something.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class Snowball extends Projectile {
    public Snowball(EntityType<? extends Snowball> type, Level level) {
        super(type, level);
    }

    public Snowball(Level level, LivingEntity owner, ItemStack item) {
        this(EntityType.SNOWBALL, level);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        setOwner(owner);
    }

    /**
     * Hits deal no damage here, while the game's snowball deals 3 to blazes.
     */
    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        discard();
    }
}
