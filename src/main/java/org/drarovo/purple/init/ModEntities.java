/*
 * Registers the mod's three custom entity types in the "purple" namespace through one deferred
 * register. Each entry stores a factory that builds its EntityType only when the register is
 * processed, and other code reaches the built type through the returned supplier.
 */
package org.drarovo.purple.init;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.drarovo.purple.entity.PurpleCreeperEntity;
import org.drarovo.purple.entity.PurpleFriendEntity;
import org.drarovo.purple.entity.PurpleSkeletonEntity;
import org.drarovo.purple.platform.Platform;

/**
 * Store all entity types here, NOT mixed into other initializers.
 * It makes it easier to locate it.
 */
public class ModEntities {
    /**
     * Every type below is added to this register, so it must exist before any of them.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "purple");

    /**
     * The name given to register must match the path in the ResourceKey passed to build, or the
     * built type and its registry entry would carry different ids. Size is width 0.6 by height
     * 1.99 blocks, and the tracking range is 8 chunks.
     */
    public static final Supplier<EntityType<PurpleSkeletonEntity>> PURPLE_SKELETON =
            ENTITY_TYPES.register(
                    "purple_skeleton",
                    () -> EntityType.Builder.of(PurpleSkeletonEntity::new, MobCategory.MONSTER)
                            .sized(0.6f, 1.99f)
                            .clientTrackingRange(8)
                            .build(ResourceKey.create(
                                    Registries.ENTITY_TYPE, Platform.id("purple", "purple_skeleton")))
            );
    /**
     * Same pattern as the skeleton, only shorter at 1.7 blocks tall.
     */
    public static final Supplier<EntityType<PurpleCreeperEntity>> PURPLE_CREEPER =
            ENTITY_TYPES.register(
                    "purple_creeper",
                    () -> EntityType.Builder.of(PurpleCreeperEntity::new, MobCategory.MONSTER)
                            .sized(0.6f, 1.7f)
                            .clientTrackingRange(8)
                            .build(ResourceKey.create(
                                    Registries.ENTITY_TYPE, Platform.id("purple", "purple_creeper")))
            );
    /**
     * CREATURE, not MONSTER, puts this type under the passive mob category for spawning limits.
     */
    public static final Supplier<EntityType<PurpleFriendEntity>> PURPLE_FRIEND =
            ENTITY_TYPES.register(
                    "purple_friend",
                    () -> EntityType.Builder.of(PurpleFriendEntity::new, MobCategory.CREATURE)
                            .sized(0.6f, 1.99f)
                            .clientTrackingRange(8)
                            .build(ResourceKey.create(
                                    Registries.ENTITY_TYPE, Platform.id("purple", "purple_friend")))
            );
}
