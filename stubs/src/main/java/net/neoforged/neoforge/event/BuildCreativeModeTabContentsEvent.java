// Stand-in for NeoForge's BuildCreativeModeTabContentsEvent: posted once per tab; accepted items
// join that tab.
package net.neoforged.neoforge.event;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class BuildCreativeModeTabContentsEvent extends Event implements IModBusEvent {
    private final ResourceKey<CreativeModeTabs> tabKey;
    private final List<Item> entries;

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTabs> tabKey, List<Item> entries) {
        this.tabKey = tabKey;
        this.entries = entries;
    }

    public ResourceKey<CreativeModeTabs> getTabKey() { return tabKey; }

    /**
     * Appends even an item already listed; NeoForge throws on a duplicate entry.
     */
    public void accept(Item item) { entries.add(item); }
}
