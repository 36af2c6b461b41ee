// Stand-in for the host's AxeItem: a axe of some tier.
package net.minecraft.world.item;

public class AxeItem extends Item {
    public AxeItem(ToolMaterial material, Properties properties) {
        super(properties.tool("axe", material));
    }
}
