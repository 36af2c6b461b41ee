package org.drarovo.purple.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

/**
 * Re-draws a model with a tinted recolour pass over the base texture.
 *
 * Each humanoid body part is submitted separately (head / body / arms / legs),
 * each carrying its own packed-ARGB colour — the alpha byte sets this pass's
 * opacity over the untinted base layer and the colour components recolour the
 * limb. The layer texture is a normal same-layout model texture and every texel
 * is tinted.
 *
 * <p>Works against the common {@link HumanoidModel} field layout, so it serves
 * both the bipedal skeleton and the humanoid purple friend.
 */
public class PurpleTintLayer<S extends HumanoidRenderState & PurpleTints,
                             M extends HumanoidModel<S>> extends RenderLayer<S, M> {

    private final RenderType renderType;
    /** Constant alpha bits for this tint layer (already shifted to bits 24-31). */
    private final int alphaBits;

    /**
     * @param alpha tint opacity over the base texture: 1.0 = fully opaque;
     *              lower values let the base skin show through
     */
    public PurpleTintLayer(RenderLayerParent<S, M> parent, Identifier texture, float alpha) {
        super(parent);
        this.renderType = RenderTypes.entityTranslucent(texture);
        // The fraction is truncated and masked to one byte: 1.0 becomes 0xFF000000 and 0.4 becomes
        // 0x66000000. Values outside 0 to 1 wrap instead of clamping.
        this.alphaBits = ((int) (alpha * 255.0F) & 0xFF) << 24;
    }

    @Override
    public void submit(PoseStack ps, SubmitNodeCollector collector, int light,
                       S state, float yRot, float xRot) {
        // The array must hold at least six entries; fewer would throw an out-of-bounds error.
        int[] t = state.purpleTints();
        M model = getParentModel();
        part(collector, ps, light, model.head, t[0]);
        // The hat reuses the head tint, so the outer head layer always matches the head.
        part(collector, ps, light, model.hat, t[0]); // hat layer follows the head
        part(collector, ps, light, model.body, t[1]);
        part(collector, ps, light, model.leftArm, t[2]);
        part(collector, ps, light, model.rightArm, t[3]);
        part(collector, ps, light, model.leftLeg, t[4]);
        part(collector, ps, light, model.rightLeg, t[5]);
    }

    private void part(SubmitNodeCollector collector, PoseStack ps, int light,
                      ModelPart part, int tint) {
        // The top byte of the tint is masked off, so opacity always comes from the layer and never
        // from the entity colour.
        collector.submitModelPart(part, ps, renderType, light,
                OverlayTexture.NO_OVERLAY, null, alphaBits | (tint & 0xFFFFFF), null);
    }
}
