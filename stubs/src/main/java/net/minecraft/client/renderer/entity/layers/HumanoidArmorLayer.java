// Stand-in for the host's HumanoidArmorLayer: draws the armour model of each slot whose worn item is equippable there.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.ArmorModelSet;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.Equippable;

public class HumanoidArmorLayer<S extends HumanoidRenderState, M extends HumanoidModel<S>, A extends HumanoidModel<S>>
        extends RenderLayer<S, M> {
    private final ArmorModelSet<A> armorModels;
    private final EquipmentLayerRenderer equipmentRenderer;

    public HumanoidArmorLayer(RenderLayerParent<S, M> renderer, ArmorModelSet<A> armorModels,
                              EquipmentLayerRenderer equipmentRenderer) {
        super(renderer);
        this.armorModels = armorModels;
        this.equipmentRenderer = equipmentRenderer;
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, S state, float yRot, float xRot) {
        piece(poseStack, collector, light, state, state.headEquipment, EquipmentSlot.HEAD);
        piece(poseStack, collector, light, state, state.chestEquipment, EquipmentSlot.CHEST);
        piece(poseStack, collector, light, state, state.legsEquipment, EquipmentSlot.LEGS);
        piece(poseStack, collector, light, state, state.feetEquipment, EquipmentSlot.FEET);
    }

    private void piece(PoseStack poseStack, SubmitNodeCollector collector, int light, S state,
                       ItemStack stack, EquipmentSlot slot) {
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        // Unlike the real layer, an item whose equippable has no equipment asset is still drawn;
        // only the slot is checked.
        if (equippable == null || equippable.slot() != slot) return;
        // Always this set; the real layer picks baby armour models for babies.
        A model = armorModels.get(slot);
        model.setupAnim(state);
        equipmentRenderer.renderLayers(stack, model, state, poseStack, collector, light);
    }
}
