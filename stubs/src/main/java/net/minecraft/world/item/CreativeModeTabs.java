// Stand-in for the host's CreativeModeTabs: the keys of the tabs and what each one holds.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class CreativeModeTabs {
    private CreativeModeTabs() {}

    private static final ResourceKey<Registry<CreativeModeTabs>> REGISTRY =
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("creative_mode_tab"));
    private static final Map<ResourceKey<CreativeModeTabs>, List<Item>> CONTENTS = new LinkedHashMap<>();

    public static final ResourceKey<CreativeModeTabs> BUILDING_BLOCKS = tab("building_blocks");
    public static final ResourceKey<CreativeModeTabs> COMBAT = tab("combat");
    public static final ResourceKey<CreativeModeTabs> TOOLS_AND_UTILITIES = tab("tools_and_utilities");
    public static final ResourceKey<CreativeModeTabs> SPAWN_EGGS = tab("spawn_eggs");

    private static ResourceKey<CreativeModeTabs> tab(String name) {
        ResourceKey<CreativeModeTabs> key = ResourceKey.create(REGISTRY, Identifier.withDefaultNamespace(name));
        // Each tab's list starts empty and nothing here fills it, where the game's tabs build
        // their items from a display generator.
        CONTENTS.put(key, new ArrayList<>());
        return key;
    }

    /** Every tab and the items it holds, in order. */
    public static Map<ResourceKey<CreativeModeTabs>, List<Item>> contents() {
        return CONTENTS;
    }
}
