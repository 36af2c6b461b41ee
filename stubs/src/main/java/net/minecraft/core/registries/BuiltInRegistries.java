// Stand-in for the host's BuiltInRegistries: one registry per key the mod names, found by key.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE);
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>(Registries.SOUND_EVENT);

    /**
     * Only these four registries can be found in this stub, and any other key throws, while
     * Minecraft holds many more registries.
     */
    private static final List<Registry<?>> ALL = List.of(BLOCK, ITEM, ENTITY_TYPE, SOUND_EVENT);

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        for (Registry<?> r : ALL) if (r.key().equals(key)) return (Registry<T>) r;
        throw new IllegalArgumentException("No registry " + key);
    }
}
