// Stand-in for the host's EquipmentLayerRenderer: submits an armour model with the worn item's texture.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public class EquipmentLayerRenderer {
    public <S extends EntityRenderState> void renderLayers(ItemStack stack, EntityModel<? super S> model, S state,
                                                           PoseStack poseStack, SubmitNodeCollector collector, int light) {
        Identifier item = BuiltInRegistries.ITEM.getKey(stack.getItem());
        Identifier texture = Identifier.fromNamespaceAndPath(item.getNamespace(),
                "textures/entity/equipment/humanoid/" + item.getPath() + ".png");
        // One untinted texture from the item id; the real renderer reads the equipment asset's
        // layers, with dye tint, trims and glint.
        collector.submitModel(model, state, poseStack, RenderTypes.armorCutoutNoCull(texture), light,
                OverlayTexture.NO_OVERLAY, -1, null, 0, null);
    }
}
