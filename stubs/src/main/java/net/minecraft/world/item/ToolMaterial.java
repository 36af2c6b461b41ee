// Stand-in for the host's ToolMaterial: a tool tier with its level for drops, dig speed and durability.
package net.minecraft.world.item;

public record ToolMaterial(int level, float speed, int durability) {
    public static final ToolMaterial WOOD = new ToolMaterial(0, 2.0f, 59);
    public static final ToolMaterial STONE = new ToolMaterial(1, 4.0f, 131);
    public static final ToolMaterial IRON = new ToolMaterial(2, 6.0f, 250);
    public static final ToolMaterial DIAMOND = new ToolMaterial(3, 8.0f, 1561);
    public static final ToolMaterial NETHERITE = new ToolMaterial(4, 9.0f, 2031);
}
