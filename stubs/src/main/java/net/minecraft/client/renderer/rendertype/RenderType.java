// Stand-in for the host's RenderType: its kind ("entity_translucent", "eyes", ...) and the texture it draws.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public record RenderType(String name, Identifier texture) {
}
