// Stand-in for the host's EntityRenderers: keeps the registered renderer providers by entity type.
package net.minecraft.client.renderer.entity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderers {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    public static <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    public static Map<EntityType<?>, EntityRendererProvider<?>> providers() {
        return Collections.unmodifiableMap(PROVIDERS);
    }

    /** The provider registered for type; it was registered for type or a supertype, so it renders type. */
    @SuppressWarnings("unchecked")
    public static <T extends Entity> EntityRendererProvider<T> getProvider(EntityType<T> type) {
        return (EntityRendererProvider<T>) PROVIDERS.get(type);
    }
}
