/*
 * Draws the purple skeleton with the vanilla skeleton model, a skeleton-shaped armor layer, a
 * translucent tint pass and glowing eyes. The flow is the same as the friend renderer: each frame
 * copies the entity's aggression, bow flag and six limb colours into State. PurpleTintLayer then
 * reads those colours through PurpleTints.
 */
package org.drarovo.purple.client;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.monster.skeleton.SkeletonModel;
import net.minecraft.client.renderer.entity.ArmorModelSet;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.state.SkeletonRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Items;

import org.drarovo.purple.PurpleMod;
import org.drarovo.purple.entity.PurpleSkeletonEntity;
import org.drarovo.purple.platform.Platform;

/**
 * Renders the Purple Skeleton with the standard skeleton model and the purple skeleton
 * base skin tinted per entity by PurpleTintLayer.
 */
public class PurpleSkeletonRenderer
        extends HumanoidMobRenderer<PurpleSkeletonEntity, PurpleSkeletonRenderer.State,
                SkeletonModel<PurpleSkeletonRenderer.State>> {

    /** Render state carrying the per-limb tints snapshotted from the entity. */
    public static class State extends SkeletonRenderState implements PurpleTints {
        /** {head, body, leftArm, rightArm, leftLeg, rightLeg} */
        private final int[] tints = new int[6];

        /**
         * This returns the backing array itself; extractRenderState fills it in place, and the
         * tint layer reads it.
         */
        @Override
        public int[] purpleTints() {
            return tints;
        }
    }

    /**
     * This texture is both the main skin and the tint layer's texture.
     */
    private static final Identifier TEXTURE =
            Platform.id(PurpleMod.MODID, "textures/entity/purple_skeleton.png");
    private static final Identifier EYES_TEXTURE =
            Platform.id(PurpleMod.MODID, "textures/entity/purple_skeleton_eyes.png");

    public PurpleSkeletonRenderer(EntityRendererProvider.Context context) {
        // Skeleton geometry is paired with SKELETON_ARMOR, so the armor fits the thinner limbs.
        super(context, new SkeletonModel<>(context.getModelSet().bakeLayer(ModelLayers.SKELETON)), 0.5F);

        this.addLayer(new HumanoidArmorLayer<>(this,
                ArmorModelSet.bake(ModelLayers.SKELETON_ARMOR, context.getModelSet(), SkeletonModel::new),
                context.getEquipmentRenderer()));
        // An alpha of 0.4F becomes (int)(0.4 * 255) = 102 = 0x66, so alphaBits is 0x66000000 and
        // much of the base skin shows through the tint.
        this.addLayer(new PurpleTintLayer<>(this, TEXTURE, 0.4F));
        this.addLayer(new GlowingEyesLayer<>(this, EYES_TEXTURE));
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(PurpleSkeletonEntity entity, State state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // These two skeleton render fields are filled from the entity here, and the skeleton model
        // reads them to choose its arm pose. Only a bow in the main hand sets isHoldingBow.
        state.isAggressive = entity.isAggressive();
        state.isHoldingBow = entity.getMainHandItem().is(Items.BOW);
        // Every slot is rewritten on each call, in the order head, body, left arm, right arm, left
        // leg, right leg. That order is the one PurpleTintLayer indexes.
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
        // Matches the tint layer's texture, so the tinted pass lines up with the base skin.
        return TEXTURE;
    }
}
