// Stand-in for the host's EntityRenderer: makes a render state, fills it from an entity, and draws a state.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LightLayer;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    public abstract S createRenderState();

    public final S createRenderState(T entity, float partialTick) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTick);
        return state;
    }

    public void extractRenderState(T entity, S state, float partialTick) {
        // Packed light: block light in bits 4-7, sky light in bits 20-23.
        BlockPos pos = entity.blockPosition();
        state.lightCoords = entity.level().getBrightness(LightLayer.BLOCK, pos) << 4
                | entity.level().getBrightness(LightLayer.SKY, pos) << 20;
    }

    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector) {
    }
}
