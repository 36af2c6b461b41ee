// Stand-in for the host's Difficulty: the four difficulties and their ids.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL,
    EASY,
    NORMAL,
    HARD;

    public int getId() { return ordinal(); }
}
