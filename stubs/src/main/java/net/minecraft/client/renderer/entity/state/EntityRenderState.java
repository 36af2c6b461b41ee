// Stand-in for the host's EntityRenderState: what a frame draws of an entity; here its packed light.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    public int lightCoords;
}
