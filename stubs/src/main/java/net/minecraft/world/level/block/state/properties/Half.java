// Stand-in for the host's Half: the top or bottom half of a stair.
package net.minecraft.world.level.block.state.properties;

public enum Half {
    TOP,
    BOTTOM
}
