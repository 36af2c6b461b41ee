// Stand-in for the host's ChestType: a single chest or one half of a double chest.
package net.minecraft.world.level.block.state.properties;

public enum ChestType {
    SINGLE,
    LEFT,
    RIGHT;

    public ChestType getOpposite() {
        return this == LEFT ? RIGHT : this == RIGHT ? LEFT : SINGLE;
    }
}
