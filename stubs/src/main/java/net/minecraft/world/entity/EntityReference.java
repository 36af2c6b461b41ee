// Stand-in for the host's EntityReference: a reference to an entity by UUID.
package net.minecraft.world.entity;

import java.util.UUID;

public final class EntityReference<T extends Entity> {
    private final UUID uuid;

    private EntityReference(UUID uuid) {
        this.uuid = uuid;
    }

    public static <T extends Entity> EntityReference<T> of(UUID uuid) {
        return new EntityReference<>(uuid);
    }

    public UUID getUUID() { return uuid; }

    @Override public boolean equals(Object o) { return o instanceof EntityReference<?> r && uuid.equals(r.uuid); }
    @Override public int hashCode() { return uuid.hashCode(); }
}
