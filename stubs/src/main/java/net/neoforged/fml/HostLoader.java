// Stand-in for NeoForge's mod loading: finds the mod by its neoforge.mods.toml and @Mod, builds it
// with its bus and container, registers its @EventBusSubscriber classes, fires the registrations
// and posts the setup events, as the game does once per run.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class HostLoader {
    private HostLoader() {}

    /** What was loaded: the mod's container and the @EventBusSubscriber classes registered for the side. */
    public record LoadedMod(ModContainer container, List<Class<?>> subscribers) {}

    /** The classes whose static initialisers register the game's own content. */
    private static final String[] GAME_CONTENT = {
        "net.minecraft.world.level.block.Blocks",
        "net.minecraft.world.item.Items",
        "net.minecraft.world.entity.EntityType",
        "net.minecraft.sounds.SoundEvents",
    };

    private static LoadedMod loaded;

    /**
     * Loads the mod once per run, with run folder runDir (configs go to runDir/config). A later
     * call, as at the next world load, reads the config files again and keeps the rest.
     */
    public static synchronized LoadedMod load(Dist dist, Path runDir) throws Exception {
        if (loaded != null) {
            for (ModConfig config : loaded.container().getConfigs()) config.spec().load(config.file());
            return loaded;
        }
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        for (String name : GAME_CONTENT) Class.forName(name, true, cl);

        URL modsToml = cl.getResource("META-INF/neoforge.mods.toml");
        if (modsToml == null) throw new IllegalStateException("No META-INF/neoforge.mods.toml on the class path");
        String modId = readModId(modsToml);
        List<Class<?>> classes = modClasses(modsToml, cl);

        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        Path configDir = Files.createDirectories(runDir.resolve("config"));
        ModContainer container = new ModContainer(modId, configDir);

        Class<?> modClass = classes.stream()
                .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class"));
        // Only a public constructor taking exactly (IEventBus, ModContainer) is accepted; NeoForge
        // also builds mods whose constructors take some or none of these, or a Dist, in any order.
        modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);

        List<Class<?>> subscribers = new ArrayList<>();
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub == null || !sub.modid().equals(modId) || !List.of(sub.value()).contains(dist)) continue;
            subscribers.add(c);
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(m.getModifiers())) {
                    addListener(IModBusEvent.class.isAssignableFrom(m.getParameterTypes()[0]) ? modBus : NeoForge.EVENT_BUS, m);
                }
            }
        }

        // Entity types before items: the spawn eggs read the entity types.
        for (ResourceKey<?> key : List.of(Registries.BLOCK, Registries.ENTITY_TYPE, Registries.ITEM, Registries.SOUND_EVENT)) {
            // Only these four registries get a RegisterEvent; NeoForge fires one for every
            // registry, so a deferred register for any other registry never creates its entries
            // here.
            modBus.post(new RegisterEvent(cast(key)));
        }
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterSpawnPlacementsEvent());
        for (Map.Entry<ResourceKey<CreativeModeTabs>, List<Item>> tab : CreativeModeTabs.contents().entrySet()) {
            modBus.post(new BuildCreativeModeTabContentsEvent(tab.getKey(), tab.getValue()));
        }
        // Only the client setup event is posted; NeoForge also posts FMLCommonSetupEvent on both
        // sides and FMLDedicatedServerSetupEvent on a server, so listeners for those never run
        // here.
        if (dist == Dist.CLIENT) modBus.post(new FMLClientSetupEvent());

        loaded = new LoadedMod(container, subscribers);
        return loaded;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static ResourceKey cast(ResourceKey<?> key) { return key; }

    @SuppressWarnings("unchecked")
    private static void addListener(IEventBus bus, Method m) {
        SubscribeEvent ann = m.getAnnotation(SubscribeEvent.class);
        m.setAccessible(true);
        bus.addListener(ann.priority(), ann.receiveCanceled(), (Class<Event>) m.getParameterTypes()[0], event -> {
            try {
                m.invoke(null, event);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
            }
        });
    }

    private static String readModId(URL modsToml) throws IOException {
        try (InputStream in = modsToml.openStream()) {
            Config toml = new TomlParser().parse(in);
            List<Config> mods = toml.get("mods");
            // Only the first [[mods]] entry is read, whereas a neoforge.mods.toml may list several
            // mods and NeoForge loads each of them.
            return mods.get(0).get("modId");
        }
    }

    /** Every class in the jar or folder that holds the mod's neoforge.mods.toml. */
    private static List<Class<?>> modClasses(URL modsToml, ClassLoader cl) throws Exception {
        List<String> names = new ArrayList<>();
        if ("jar".equals(modsToml.getProtocol())) {
            try (JarFile jar = ((JarURLConnection) modsToml.openConnection()).getJarFile()) {
                jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class")).forEach(names::add);
            }
        } else {
            Path root = Paths.get(modsToml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.map(p -> root.relativize(p).toString().replace('\\', '/'))
                        .filter(n -> n.endsWith(".class")).forEach(names::add);
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            if (name.endsWith("module-info.class")) continue;
            classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, cl));
        }
        return classes;
    }
}
