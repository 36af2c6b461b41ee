/*
 * Untamed purple skeletons target the nearest player as usual; once tamed, canUse refuses, so the
 * goal picks no new player target.
 */
package org.drarovo.purple.entity.ai;

import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;

import org.drarovo.purple.entity.PurpleSkeletonEntity;

public class PurpleSkeletonTargetGoal extends NearestAttackableTargetGoal<Player> {
    private final PurpleSkeletonEntity skeleton;

    public PurpleSkeletonTargetGoal(PurpleSkeletonEntity skeleton) {
        // True is the mustSee flag, so only players the skeleton can see are chosen.
        super(skeleton, Player.class, true);
        this.skeleton = skeleton;
    }

    @Override
    public boolean canUse() {
        if (skeleton.isTamed()) return false;
        return super.canUse();
    }
}
