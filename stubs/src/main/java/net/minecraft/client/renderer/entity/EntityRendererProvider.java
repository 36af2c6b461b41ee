// Stand-in for the host's EntityRendererProvider: builds a renderer from the client's context (model set, equipment renderer).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.entity.layers.EquipmentLayerRenderer;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    class Context {
        private final EntityModelSet modelSet = new EntityModelSet();
        private final EquipmentLayerRenderer equipmentRenderer = new EquipmentLayerRenderer();

        public EntityModelSet getModelSet() {
            return modelSet;
        }

        public EquipmentLayerRenderer getEquipmentRenderer() {
            return equipmentRenderer;
        }
    }
}
