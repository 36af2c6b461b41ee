// Stand-in for the host's HoeItem: a hoe of some tier.
package net.minecraft.world.item;

public class HoeItem extends Item {
    public HoeItem(ToolMaterial material, Properties properties) {
        super(properties.tool("hoe", material));
    }
}
