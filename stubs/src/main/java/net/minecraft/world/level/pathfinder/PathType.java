// Stand-in for the host's PathType: the kinds of path nodes whose malus a mob can set.
package net.minecraft.world.level.pathfinder;

public enum PathType {
    WALKABLE(0.0f),
    WATER(8.0f),
    WATER_BORDER(8.0f),
    LAVA(-1.0f),
    TRAPDOOR(0.0f);

    private final float malus;

    PathType(float malus) {
        this.malus = malus;
    }

    public float getMalus() { return malus; }
}
