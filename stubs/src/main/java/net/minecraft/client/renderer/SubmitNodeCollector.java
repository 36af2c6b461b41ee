// Stand-in for the host's SubmitNodeCollector: keeps each submitted part with its render type, light and colour.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;

public class SubmitNodeCollector {
    /** One draw; a whole model is kept as its root part. */
    public record Submit(ModelPart part, RenderType renderType, int light, int color) {
    }

    private final List<Submit> submits = new ArrayList<>();

    // sprite and crumbling overlay are always null in the stand-in (no atlases, no block breaking).
    public void submitModelPart(ModelPart part, PoseStack poseStack, RenderType renderType, int light,
                                int overlay, Object sprite, int color, Object crumblingOverlay) {
        submits.add(new Submit(part, renderType, light, color));
    }

    public <S extends EntityRenderState> void submitModel(EntityModel<? super S> model, S state, PoseStack poseStack,
                                                          RenderType renderType, int light, int overlay, int color,
                                                          Object sprite, int outlineColor, Object crumblingOverlay) {
        submits.add(new Submit(model.root(), renderType, light, color));
    }

    public List<Submit> submits() {
        return Collections.unmodifiableList(submits);
    }
}
