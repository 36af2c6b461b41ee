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
 * Re-draws the parent model with an eyes texture at full brightness, so the eyes glow in the
 * dark. The texture is blank except for the eyes. Last layer of both humanoid renderers, so no
 * later pass darkens it.
 */
public class GlowingEyesLayer<S extends HumanoidRenderState, M extends HumanoidModel<S>>
        extends RenderLayer<S, M> {

    /** Packed light with block and sky light both at 15. */
    private static final int FULL_BRIGHT = 0xF000F0;
    /** Opaque white: the texture's own colours. */
    private static final int WHITE = 0xFFFFFFFF;

    private final RenderType renderType;

    public GlowingEyesLayer(RenderLayerParent<S, M> parent, Identifier texture) {
        super(parent);
        this.renderType = RenderTypes.eyes(texture);
    }

    @Override
    public void submit(PoseStack ps, SubmitNodeCollector collector, int light,
                       S state, float yRot, float xRot) {
        // The world light is ignored: every part goes at full brightness.
        M model = getParentModel();
        part(collector, ps, model.head);
        part(collector, ps, model.hat);
        part(collector, ps, model.body);
        part(collector, ps, model.leftArm);
        part(collector, ps, model.rightArm);
        part(collector, ps, model.leftLeg);
        part(collector, ps, model.rightLeg);
    }

    private void part(SubmitNodeCollector collector, PoseStack ps, ModelPart part) {
        collector.submitModelPart(part, ps, renderType, FULL_BRIGHT,
                OverlayTexture.NO_OVERLAY, null, WHITE, null);
    }
}
