// Stand-in for the host's DyeColor: the sign text colour the mod uses.
package net.minecraft.world.item;

public enum DyeColor {
    BLACK
}
