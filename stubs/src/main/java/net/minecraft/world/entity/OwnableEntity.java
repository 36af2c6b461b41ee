// Stand-in for the host's OwnableEntity: an entity with an owner.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

public interface OwnableEntity {
    @Nullable LivingEntity getOwner();
}
