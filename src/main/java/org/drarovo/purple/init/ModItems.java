/*
 * Registers the mod's five items in the "purple" namespace through one deferred register: two
 * spawn eggs, a custom friend egg and two whistles. Each factory runs only when the register is
 * processed.
 */
package org.drarovo.purple.init;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.drarovo.purple.item.DebugFriendEggItem;
import org.drarovo.purple.item.PurpleWhistleItem;
import org.drarovo.purple.item.WarWhistleItem;
import org.drarovo.purple.platform.Platform;

/**
 * Store all items here, NOT mixed into other loaders. It makes it easier to locate it.
 */
public class ModItems {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(Registries.ITEM, "purple");

    /**
     * The egg receives the entity type supplier, not the built type, so the type is resolved later
     * rather than while this class initializes.
     */
    public static final Supplier<Item> PURPLE_SKELETON_SPAWN_EGG = ITEMS.register(
            "purple_skeleton_spawn_egg",
            () -> Platform.spawnEgg(ModEntities.PURPLE_SKELETON, 0x9b59b6, 0x6c3483,
                    Platform.itemProps("purple_skeleton_spawn_egg"))
    );
    /**
     * Same as the skeleton egg, pointing at the creeper type.
     */
    public static final Supplier<Item> PURPLE_CREEPER_SPAWN_EGG = ITEMS.register(
            "purple_creeper_spawn_egg",
            () -> Platform.spawnEgg(ModEntities.PURPLE_CREEPER, 0x8b00ff, 0x4b0082,
                    Platform.itemProps("purple_creeper_spawn_egg"))
    );
    /**
     * The name given to itemProps repeats the registry name, as on every entry here, so the two
     * must be changed together.
     */
    public static final Supplier<Item> PURPLE_FRIEND_SPAWN_EGG = ITEMS.register(
            "purple_friend_spawn_egg",
            // Custom egg item instead of a plain spawn egg.
            () -> new DebugFriendEggItem(Platform.itemProps("purple_friend_spawn_egg"))
    );
    /**
     * stacksTo(1) keeps each whistle in its own inventory slot.
     */
    public static final Supplier<Item> PURPLE_WHISTLE = ITEMS.register(
            "purple_whistle",
            () -> new PurpleWhistleItem(Platform.itemProps("purple_whistle").stacksTo(1))
    );
    /**
     * Built like the purple whistle but with its own item class.
     */
    public static final Supplier<Item> WAR_WHISTLE = ITEMS.register(
            "war_whistle",
            () -> new WarWhistleItem(Platform.itemProps("war_whistle").stacksTo(1))
    );
}
