// Stand-in for the host's MobCategory: the spawn categories the mod and the stand-in use.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER,
    CREATURE,
    MISC
}
