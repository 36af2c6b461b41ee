// Stand-in for the host's SkeletonModel: the humanoid model, aiming the bow or raising the arms when aggressive.
package net.minecraft.client.model.monster.skeleton;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.SkeletonRenderState;

public class SkeletonModel<S extends SkeletonRenderState> extends HumanoidModel<S> {
    public SkeletonModel(ModelPart root) {
        super(root);
    }

    @Override
    public void setupAnim(S state) {
        super.setupAnim(state);
        if (!state.isAggressive) return;
        if (state.isHoldingBow) {
            aimBow();
        } else {
            rightArm.xRot = leftArm.xRot = -(float) (Math.PI / 2);
        }
    }
}
