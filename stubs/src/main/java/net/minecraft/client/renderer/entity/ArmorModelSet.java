// Stand-in for the host's ArmorModelSet: one value per armour slot (layers, or the models baked from them).
package net.minecraft.client.renderer.entity;

import java.util.function.Function;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.EquipmentSlot;

public record ArmorModelSet<T>(T head, T chest, T legs, T feet) {
    public static <T> ArmorModelSet<T> bake(ArmorModelSet<ModelLayerLocation> layers, EntityModelSet modelSet,
                                            Function<ModelPart, T> factory) {
        return new ArmorModelSet<>(factory.apply(modelSet.bakeLayer(layers.head)),
                factory.apply(modelSet.bakeLayer(layers.chest)),
                factory.apply(modelSet.bakeLayer(layers.legs)),
                factory.apply(modelSet.bakeLayer(layers.feet)));
    }

    public T get(EquipmentSlot slot) {
        switch (slot) {
            case HEAD: return head;
            case CHEST: return chest;
            case LEGS: return legs;
            case FEET: return feet;
            default: throw new IllegalArgumentException("No armour model for " + slot);
        }
    }
}
