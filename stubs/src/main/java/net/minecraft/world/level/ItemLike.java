// Stand-in for the host's ItemLike: anything an ItemStack can be made from (items and blocks).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
