// Stand-in for the host's SpawnPlacementTypes: the placement the mod names.
package net.minecraft.world.entity;

public final class SpawnPlacementTypes {
    private SpawnPlacementTypes() {}

    public static final SpawnPlacementType ON_GROUND = new SpawnPlacementType() {
        @Override public String toString() { return "on_ground"; }
    };
}
