/*
 * Draws the friend with the player model, an armor layer, a fully opaque purple tint pass over the
 * base skin, and glowing eyes. On each frame, extractRenderState copies the bow pose and six
 * per-limb colours into State. PurpleTintLayer then reads those colours back through PurpleTints.
 */
package org.drarovo.purple.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.ArmorModelSet;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Items;

import org.drarovo.purple.PurpleMod;
import org.drarovo.purple.entity.PurpleFriendEntity;
import org.drarovo.purple.platform.Platform;

/**
 * Renders the Purple Friend with the standard humanoid model and the purple zombie
 * base skin tinted per entity by PurpleTintLayer. When holding a bow, the right arm
 * uses the bow-and-arrow pose.
 */
public class PurpleFriendRenderer
        extends HumanoidMobRenderer<PurpleFriendEntity, PurpleFriendRenderer.State,
                HumanoidModel<PurpleFriendRenderer.State>> {

    /** Render state carrying the per-limb tints snapshotted from the entity. */
    public static class State extends HumanoidRenderState implements PurpleTints {
        /** {head, body, leftArm, rightArm, leftLeg, rightLeg} */
        private final int[] tints = new int[6];

        /**
         * This returns the live array, not a copy, so the renderer's writes are exactly what the
         * tint layer reads.
         */
        @Override
        public int[] purpleTints() {
            return tints;
        }
    }

    /**
     * The same texture is both the main skin and the one the tint layer redraws over it.
     */
    private static final Identifier BASE_TEXTURE =
            Platform.id(PurpleMod.MODID, "textures/entity/tamed_purple_zombie_base.png");
    private static final Identifier EYES_TEXTURE =
            Platform.id(PurpleMod.MODID, "textures/entity/purple_friend_eyes.png");

    public PurpleFriendRenderer(EntityRendererProvider.Context context) {
        // The model uses the player layer's geometry; 0.5F is the shadow radius.
        super(context, new HumanoidModel<>(context.getModelSet().bakeLayer(ModelLayers.PLAYER)), 0.5F);

        // The layers are added as armor, then tint, then eyes.
        this.addLayer(new HumanoidArmorLayer<>(this,
                ArmorModelSet.bake(ModelLayers.PLAYER_ARMOR, context.getModelSet(), HumanoidModel::new),
                context.getEquipmentRenderer()));
        // An alpha of 1.0F gives alphaBits of 0xFF000000, so the tint pass fully covers the
        // untinted base.
        this.addLayer(new PurpleTintLayer<>(this, BASE_TEXTURE, 1.0F));
        this.addLayer(new GlowingEyesLayer<>(this, EYES_TEXTURE));
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(PurpleFriendEntity entity, State state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Only an actual bow sets the bow-and-arrow pose, overriding whatever pose super picked.
        // Any other item keeps super's pose.
        if (entity.getMainHandItem().is(Items.BOW)) {
            state.rightArmPose = HumanoidModel.ArmPose.BOW_AND_ARROW;
        }
        // All six slots are overwritten on every call, so no tint carries over from an earlier
        // extraction. The index order must match the layer's: slot 0 colours both the head and the
        // hat.
        int[] t = state.purpleTints();
        t[0] = entity.getTintHead();
        t[1] = entity.getTintBody();
        t[2] = entity.getTintLeftArm();
        t[3] = entity.getTintRightArm();
        t[4] = entity.getTintLeftLeg();
        t[5] = entity.getTintRightLeg();
    }

    @Override
    public Identifier getTextureLocation(State state) {
        // Matches the tint layer's texture, so the base pass and the tint pass line up texel for
        // texel.
        return BASE_TEXTURE;
    }
}
