// Stand-in for the host's RenderTypes: the entity render types the renderers use, each with its texture.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public class RenderTypes {
    public static RenderType entityCutoutNoCull(Identifier texture) {
        return new RenderType("entity_cutout_no_cull", texture);
    }

    public static RenderType entityTranslucent(Identifier texture) {
        return new RenderType("entity_translucent", texture);
    }

    public static RenderType armorCutoutNoCull(Identifier texture) {
        return new RenderType("armor_cutout_no_cull", texture);
    }

    /** Drawn at full brightness whatever the light around the entity. */
    public static RenderType eyes(Identifier texture) {
        return new RenderType("eyes", texture);
    }
}
