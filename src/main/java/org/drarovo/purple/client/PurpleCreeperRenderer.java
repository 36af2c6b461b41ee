package org.drarovo.purple.client;

import net.minecraft.client.renderer.entity.CreeperRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.CreeperRenderState;
import net.minecraft.resources.Identifier;

import org.drarovo.purple.PurpleMod;
import org.drarovo.purple.platform.Platform;

/**
 * Renderer for the Purple Creeper.
 * Reuses the vanilla CreeperRenderer; only the texture is replaced with our purple recolour.
 */
public class PurpleCreeperRenderer extends CreeperRenderer {

    /**
     * Built once and shared by every purple creeper, so all of them look the same.
     */
    private static final Identifier PURPLE_CREEPER_TEXTURE =
            Platform.id(PurpleMod.MODID, "textures/entity/purple_creeper.png");

    public PurpleCreeperRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Charge and swell come from the vanilla state; only the skin changes.
     */
    @Override
    public Identifier getTextureLocation(CreeperRenderState state) {
        return PURPLE_CREEPER_TEXTURE;
    }
}
