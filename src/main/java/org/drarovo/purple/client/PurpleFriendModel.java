/*
 * Renders a humanoid figure whose body parts each get their own tint taken from a
 * PurpleFriendEntity. setupAnim picks arm poses from the held items, runs the standard humanoid
 * animation and remembers the entity. renderToBuffer then reads the per-part tints from that
 * remembered entity. So setupAnim must run before renderToBuffer for the tints to show.
 */
package org.drarovo.purple.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;

import org.drarovo.purple.entity.PurpleFriendEntity;

/**
 * Used for rendering {@link PurpleFriendEntity} instances.
 */
public class PurpleFriendModel extends HumanoidModel<PurpleFriendEntity> {
    /**
     * Entity from the most recent setupAnim call, read by renderToBuffer; null until the first
     * call.
     */
    private PurpleFriendEntity currentEntity = null;

    public PurpleFriendModel(ModelPart root) {
        super(root);
    }

    @Override
    public void setupAnim(PurpleFriendEntity entity, float limbSwing, float limbSwingAmount,
        float ageInTicks, float netHeadYaw, float headPitch) {
        ItemStack mainhand = entity.getMainHandItem();
        ItemStack offhand = entity.getOffhandItem();
        // The bow test comes before the non-empty test because a bow stack is also non-empty and
        // would otherwise get the generic ITEM pose.
        if (mainhand.getItem() instanceof BowItem) {
            this.rightArmPose = HumanoidModel.ArmPose.BOW_AND_ARROW;
        } else if (!mainhand.isEmpty()) {
            this.rightArmPose = HumanoidModel.ArmPose.ITEM;
        } else {
            this.rightArmPose = HumanoidModel.ArmPose.EMPTY;
        }

        if (offhand.getItem() instanceof BowItem) {
            this.leftArmPose = HumanoidModel.ArmPose.BOW_AND_ARROW;
        } else if (!offhand.isEmpty()) {
            this.leftArmPose = HumanoidModel.ArmPose.ITEM;
        } else {
            this.leftArmPose = HumanoidModel.ArmPose.EMPTY;
        }

        // Poses are assigned before this call so the inherited animation positions the arms from
        // them.
        super.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        currentEntity = entity;
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        // Only the top byte of the packed ARGB color is kept, scaled to 0..1; the incoming RGB is
        // dropped on the tinted path.
        float alpha = (float)(color >>> 24 & 255) / 255.0f;
        // Without an entity from setupAnim there are no tints, so the inherited render draws every
        // part with the given color unchanged.
        if(currentEntity == null) {
            super.renderToBuffer(poseStack, buffer, packedLight, packedOverlay, color);
            return;
        }
        renderLimb(head, currentEntity.getTintHead(), poseStack, buffer, packedLight, packedOverlay, alpha);
        // The hat layer shares the head tint.
        renderLimb(hat, currentEntity.getTintHead(), poseStack, buffer, packedLight, packedOverlay, alpha);
        
        renderLimb(body, currentEntity.getTintBody(), poseStack, buffer, packedLight, packedOverlay, alpha);
        
        renderLimb(leftArm, currentEntity.getTintLeftArm(), poseStack, buffer, packedLight, packedOverlay, alpha);
        renderLimb(rightArm, currentEntity.getTintRightArm(), poseStack, buffer, packedLight, packedOverlay, alpha);
        
        renderLimb(leftLeg, currentEntity.getTintLeftLeg(), poseStack, buffer, packedLight, packedOverlay, alpha);
        renderLimb(rightLeg, currentEntity.getTintRightLeg(), poseStack, buffer, packedLight, packedOverlay, alpha);
    }
    
    private void renderLimb(ModelPart part, int color, PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float alpha) {
        int renderAlpha = (int)(alpha * 255) & 255;
        
        // Example: alpha 1.0 gives renderAlpha 255, and tint 0x00AA00 becomes 0xFF00AA00; any high
        // byte in the tint is masked off.
        int colorValue = (renderAlpha << 24) | (color & 0xFFFFFF);
        
        // Render this specific body part with its designated color
        part.render(poseStack, buffer, packedLight, packedOverlay, colorValue);
    }
}
