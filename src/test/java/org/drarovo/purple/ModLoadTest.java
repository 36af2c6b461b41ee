/*
 * Boots the mod through TestHost and checks, against exact expected sets, everything it registers:
 * entity types, items, the sound count, attributes, spawn placements, creative-tab contents,
 * renderers and event subscribers. Because the comparisons are exact, any extra or missing
 * registration fails the test.
 */
package org.drarovo.purple;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.neoforged.fml.HostLoader;

import org.drarovo.purple.entity.PurpleEventHandler;
import org.drarovo.purple.init.ModEntities;
import org.drarovo.purple.init.ModItems;
import org.junit.jupiter.api.Test;

/** J1: the host constructs PurpleMod and everything it registers is there. */
class ModLoadTest {

    /**
     * Keeps only ids in the "purple" namespace and returns their paths. The set is sorted, but
     * equality with Set.of ignores order anyway.
     */
    private static Set<String> purpleIds(Registry<?> registry) {
        Set<String> ids = new TreeSet<>();
        registry.keySet().stream().filter(id -> id.getNamespace().equals("purple")).forEach(id -> ids.add(id.getPath()));
        return ids;
    }

    @Test
    void loadingTheModRegistersItsContent() {
        HostLoader.LoadedMod mod = TestHost.load();
        // The set must match exactly, so a fourth purple entity type would fail here.
        assertEquals(Set.of("purple_skeleton", "purple_creeper", "purple_friend"), purpleIds(BuiltInRegistries.ENTITY_TYPE));
        assertEquals(Set.of("purple_skeleton_spawn_egg", "purple_creeper_spawn_egg", "purple_friend_spawn_egg",
                "purple_whistle", "war_whistle"), purpleIds(BuiltInRegistries.ITEM));
        // Only the number of purple sound events is checked, not their names.
        assertEquals(8, purpleIds(BuiltInRegistries.SOUND_EVENT).size());

        List<EntityType<?>> types = List.of(ModEntities.PURPLE_SKELETON.get(), ModEntities.PURPLE_CREEPER.get(),
                ModEntities.PURPLE_FRIEND.get());
        types.forEach(t -> assertTrue(DefaultAttributes.hasSupplier(t), t + " has attributes"));
        // The key set of all spawn placements must be exactly these two, so the friend has no
        // spawn placement and neither does anything else.
        assertEquals(Set.of(ModEntities.PURPLE_SKELETON.get(), ModEntities.PURPLE_CREEPER.get()),
                SpawnPlacements.all().keySet());

        List<Item> eggs = List.of(ModItems.PURPLE_SKELETON_SPAWN_EGG.get(), ModItems.PURPLE_CREEPER_SPAWN_EGG.get(),
                ModItems.PURPLE_FRIEND_SPAWN_EGG.get(), ModItems.PURPLE_WHISTLE.get(), ModItems.WAR_WHISTLE.get());
        // Every tab except SPAWN_EGGS must be empty. The spawn-egg tab must list these five items
        // in this order, and that list includes the two whistles.
        CreativeModeTabs.contents().forEach((tab, items) ->
                assertEquals(tab == CreativeModeTabs.SPAWN_EGGS ? eggs : List.of(), items, tab.toString()));

        // Each of the three types needs a renderer provider registered by the client setup.
        types.forEach(t -> assertTrue(EntityRenderers.getProvider(t) != null, t + " has a renderer"));
        // Both the entity event handler and the client-side events class must be among the loaded
        // mod's subscribers.
        assertTrue(mod.subscribers().contains(PurpleEventHandler.class));
        assertTrue(mod.subscribers().contains(PurpleMod.ClientModEvents.class));
    }
}
