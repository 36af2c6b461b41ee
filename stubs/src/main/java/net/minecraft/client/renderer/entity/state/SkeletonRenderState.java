// Stand-in for the host's SkeletonRenderState: the two flags the skeleton model poses its arms from.
package net.minecraft.client.renderer.entity.state;

public class SkeletonRenderState extends HumanoidRenderState {
    public boolean isAggressive;
    public boolean isHoldingBow;
}
