// Stand-in for the host's HumanoidModel: the seven humanoid parts, head turned and arms posed from the state.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public class HumanoidModel<S extends HumanoidRenderState> extends EntityModel<S> {
    public enum ArmPose { EMPTY, ITEM, BOW_AND_ARROW }

    private static final float DEG = (float) (Math.PI / 180.0);

    public final ModelPart head;
    public final ModelPart hat;
    public final ModelPart body;
    public final ModelPart rightArm;
    public final ModelPart leftArm;
    public final ModelPart rightLeg;
    public final ModelPart leftLeg;

    public HumanoidModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.hat = head.getChild("hat");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    @Override
    public void setupAnim(S state) {
        // Only the head and arm rotations are set here. The game's model also swings the arms and
        // legs with walking, so the legs here stay at rotation 0.
        head.yRot = state.yRot * DEG;
        head.xRot = state.xRot * DEG;
        rightArm.xRot = rightArm.yRot = 0.0F;
        leftArm.xRot = leftArm.yRot = 0.0F;
        if (state.rightArmPose == ArmPose.BOW_AND_ARROW || state.leftArmPose == ArmPose.BOW_AND_ARROW) {
            aimBow();
            return;
        }
        if (state.rightArmPose == ArmPose.ITEM) rightArm.xRot = -0.3F;
        if (state.leftArmPose == ArmPose.ITEM) leftArm.xRot = -0.3F;
    }

    /** Both arms held out along the line of sight, the drawing arm turned in toward the bow. */
    protected void aimBow() {
        rightArm.xRot = head.xRot - (float) (Math.PI / 2);
        leftArm.xRot = head.xRot - (float) (Math.PI / 2);
        rightArm.yRot = head.yRot - 0.1F;
        leftArm.yRot = head.yRot + 0.4F;
    }
}
