// Stand-in for the host's DefaultAttributes: the attribute set of each entity type, filled by
// EntityAttributeCreationEvent.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;

public final class DefaultAttributes {
    private DefaultAttributes() {}

    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new LinkedHashMap<>();

    public static void put(EntityType<?> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }
    public static AttributeSupplier getSupplier(EntityType<?> type) { return SUPPLIERS.get(type); }
    public static boolean hasSupplier(EntityType<?> type) { return SUPPLIERS.containsKey(type); }
    public static Map<EntityType<?>, AttributeSupplier> all() { return SUPPLIERS; }
}
