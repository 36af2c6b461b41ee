// Stand-in for the host's DamageSource: a kind of damage and the entities behind it.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    @Nullable private final Entity directEntity;
    @Nullable private final Entity causingEntity;

    public DamageSource(String msgId, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    /** The entity that caused the damage (a shooter, not its arrow). */
    @Nullable public Entity getEntity() { return causingEntity; }

    @Override public String toString() { return "DamageSource(" + msgId + ")"; }
}
