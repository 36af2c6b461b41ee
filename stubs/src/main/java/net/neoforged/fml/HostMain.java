// Stand-in for the game's launcher: loads the mod as a client in the folder "run" and prints
// what was loaded.
package net.neoforged.fml;

import java.nio.file.Path;

import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.config.ModConfig;

public final class HostMain {
    private HostMain() {}

    public static void main(String[] args) throws Exception {
        HostLoader.LoadedMod mod = HostLoader.load(Dist.CLIENT, Path.of(args.length > 0 ? args[0] : "run"));
        String modId = mod.container().getModId();
        print("Entity type", BuiltInRegistries.ENTITY_TYPE, modId);
        print("Item", BuiltInRegistries.ITEM, modId);
        print("Sound event", BuiltInRegistries.SOUND_EVENT, modId);
        DefaultAttributes.all().keySet().stream().map(BuiltInRegistries.ENTITY_TYPE::getKey)
                .filter(id -> id.getNamespace().equals(modId)).forEach(id -> System.out.println("Attributes: " + id));
        SpawnPlacements.all().forEach((t, d) -> System.out.println("Spawn placement: " + t + " " + d.placement()));
        CreativeModeTabs.contents().forEach((tab, items) -> items.forEach(item ->
                System.out.println("Creative tab " + tab.identifier() + ": " + BuiltInRegistries.ITEM.getKey(item))));
        EntityRenderers.providers().keySet().forEach(t -> System.out.println("Renderer: " + t));
        for (ModConfig config : mod.container().getConfigs()) System.out.println("Config file: " + config.file());
    }

    private static void print(String what, Registry<?> registry, String modId) {
        registry.keySet().stream().filter(id -> id.getNamespace().equals(modId))
                .forEach(id -> System.out.println(what + ": " + id));
    }
}
