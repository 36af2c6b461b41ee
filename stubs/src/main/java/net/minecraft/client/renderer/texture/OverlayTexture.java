// Stand-in for the host's OverlayTexture: the "no overlay" value (no hurt or white flash).
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int NO_OVERLAY = 0;
}
