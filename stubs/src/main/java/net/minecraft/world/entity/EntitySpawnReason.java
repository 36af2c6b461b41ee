// Stand-in for the host's EntitySpawnReason: why an entity was made.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    NATURAL,
    SPAWN_ITEM_USE,
    CONVERSION,
    COMMAND
}
