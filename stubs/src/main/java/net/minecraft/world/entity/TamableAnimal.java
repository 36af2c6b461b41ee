// Stand-in for the host's TamableAnimal: a mob that can be tamed by an owner.
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends PathfinderMob implements OwnableEntity {
    @Nullable private UUID ownerUUID;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /**
     * Here tame means an owner is set; the host keeps a separate tame flag.
     */
    public boolean isTame() { return ownerUUID != null; }
    public void tame(Player player) { this.ownerUUID = player.getUUID(); }

    @Nullable @Override
    public LivingEntity getOwner() {
        return ownerUUID == null ? null : level().getPlayerByUUID(ownerUUID);
    }
}
