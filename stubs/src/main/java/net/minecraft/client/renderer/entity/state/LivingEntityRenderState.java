// Stand-in for the host's LivingEntityRenderState: the head's yaw and pitch in degrees.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    public float yRot;
    public float xRot;
}
