// Stand-in for the host's SpawnPlacementType: where a type may be placed when spawning.
package net.minecraft.world.entity;

public interface SpawnPlacementType {
}
