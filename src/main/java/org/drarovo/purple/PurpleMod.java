/*
 * Sets up the mod when it loads. The constructor registers two config files, hooks three deferred
 * registers and three listeners onto the mod event bus, and then logs once. The listeners fill in
 * entity attributes, natural-spawn rules and creative-tab entries. The nested client class
 * registers a renderer for each of the three entities, and only on the client.
 */
package org.drarovo.purple;

import com.mojang.logging.LogUtils;

import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

import org.drarovo.purple.client.PurpleCreeperRenderer;
import org.drarovo.purple.client.PurpleFriendRenderer;
import org.drarovo.purple.client.PurpleSkeletonRenderer;
import org.drarovo.purple.config.PurpleConfig;
import org.drarovo.purple.config.PurpleMessages;
import org.drarovo.purple.entity.PurpleFriendEntity;
import org.drarovo.purple.entity.PurpleSkeletonEntity;
import org.drarovo.purple.init.ModEntities;
import org.drarovo.purple.init.ModItems;
import org.drarovo.purple.init.ModSounds;
import org.slf4j.Logger;

/**
 * The mod loader builds this class for the id in MODID. The client subscriber below and the
 * renderers' texture ids reuse the same constant.
 */
@Mod(PurpleMod.MODID)
public class PurpleMod {
    public static final String MODID = "purple";
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The deferred registers must be attached to the mod bus here, during construction. That way
     * they are in place before the registry events fire; attached any later, their entries would
     * never be registered.
     */
    public PurpleMod(IEventBus modEventBus, ModContainer container) {
        // Register config
        container.registerConfig(ModConfig.Type.COMMON, PurpleConfig.SPEC, "purple-common.toml");
        // COMMON settings go to purple-common.toml and SERVER settings to purple-messages.toml.
        // Each spec is bound to its own file name, so the two never share one file.
        container.registerConfig(ModConfig.Type.SERVER, PurpleMessages.SPEC, "purple-messages.toml");

        // Register deferred registers
        ModEntities.ENTITY_TYPES.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModSounds.SOUND_EVENTS.register(modEventBus);

        // Register listeners
        modEventBus.addListener(this::registerAttributes);
        // Each listener's parameter type picks the event it receives. Each one later calls get()
        // on registry holders, which works only once registration has finished.
        modEventBus.addListener(this::registerSpawnPlacements);
        modEventBus.addListener(this::addToCreativeTabs);

        LOGGER.info("Purple Friend mod initialized");
    }

    private void addToCreativeTabs(BuildCreativeModeTabContentsEvent event) {
        // This event fires once for every creative tab. Only the spawn-egg tab gets the five
        // items; every other tab is left alone.
        if (event.getTabKey() == CreativeModeTabs.SPAWN_EGGS) {
            event.accept(ModItems.PURPLE_SKELETON_SPAWN_EGG.get());
            event.accept(ModItems.PURPLE_CREEPER_SPAWN_EGG.get());
            event.accept(ModItems.PURPLE_FRIEND_SPAWN_EGG.get());
            event.accept(ModItems.PURPLE_WHISTLE.get());
            event.accept(ModItems.WAR_WHISTLE.get());
        }
    }

    /**
     * Each of the three entity types needs its attribute map here before it can spawn. The creeper
     * reuses the vanilla Creeper attribute builder, so its base stats are the vanilla ones.
     */
    private void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(ModEntities.PURPLE_SKELETON.get(),
                PurpleSkeletonEntity.createAttributes().build());
        event.put(ModEntities.PURPLE_FRIEND.get(),
                PurpleFriendEntity.createAttributes().build());
        event.put(ModEntities.PURPLE_CREEPER.get(),
                Creeper.createAttributes().build());
    }

    /**
     * Only the skeleton and the creeper get natural-spawn placement rules; the friend has none.
     * REPLACE overrides any placement already registered for these types.
     */
    private void registerSpawnPlacements(RegisterSpawnPlacementsEvent event) {
        event.register(ModEntities.PURPLE_SKELETON.get(),
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Monster::checkMonsterSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ModEntities.PURPLE_CREEPER.get(),
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Monster::checkMonsterSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    /**
     * Dist.CLIENT keeps this class, and the renderer classes it names, from loading on a dedicated
     * server.
     */
    @EventBusSubscriber(modid = MODID, value = Dist.CLIENT)
    public static class ClientModEvents {
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // Only a renderer factory is stored here. Each renderer is built later from a context
            // supplied by the renderer dispatcher.
            EntityRenderers.register(ModEntities.PURPLE_SKELETON.get(), PurpleSkeletonRenderer::new);
            EntityRenderers.register(ModEntities.PURPLE_FRIEND.get(), PurpleFriendRenderer::new);
            EntityRenderers.register(ModEntities.PURPLE_CREEPER.get(), PurpleCreeperRenderer::new);
        }
    }
}
