// Stand-in for the host's ShovelItem: a shovel of some tier.
package net.minecraft.world.item;

public class ShovelItem extends Item {
    public ShovelItem(ToolMaterial material, Properties properties) {
        super(properties.tool("shovel", material));
    }
}
