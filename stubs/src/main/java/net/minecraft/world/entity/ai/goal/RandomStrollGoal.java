// Stand-in for the host's RandomStrollGoal: now and then walks to a random standing spot nearby.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class RandomStrollGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;
    private final int interval;
    private Vec3 wanted;

    public RandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this(mob, speedModifier, 120);
    }

    public RandomStrollGoal(PathfinderMob mob, double speedModifier, int interval) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.interval = interval;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // Unlike the game's goal, there is no check of the mob's idle time or of a rider before
        // this roll; only the roll decides.
        if (mob.getRandom().nextInt(interval) != 0) return false;
        wanted = getPosition();
        return wanted != null;
    }

    @Nullable
    protected Vec3 getPosition() {
        return findSpot(mob, 10, 7, pos -> true);
    }

    @Override public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }
    @Override public void start() { mob.getNavigation().moveTo(wanted.x, wanted.y, wanted.z, speedModifier); }
    @Override public void stop() { mob.getNavigation().stop(); }

    /** A random spot within the ranges where the mob can stand (solid below, two free blocks) and the test holds. */
    @Nullable
    static Vec3 findSpot(PathfinderMob mob, int horizontal, int vertical, Predicate<BlockPos> test) {
        Level level = mob.level();
        BlockPos origin = mob.blockPosition();
        // The game scores its candidate spots by walk-target value and takes the best; this
        // returns the first standing spot found.
        for (int attempt = 0; attempt < 10; attempt++) {
            int dx = mob.getRandom().nextInt(2 * horizontal + 1) - horizontal;
            int dz = mob.getRandom().nextInt(2 * horizontal + 1) - horizontal;
            for (int dy = vertical; dy >= -vertical; dy--) {
                BlockPos pos = origin.offset(dx, dy, dz);
                if (level.getBlockState(pos.below()).blocksMotion() && !level.getBlockState(pos).blocksMotion()
                        && !level.getBlockState(pos.above()).blocksMotion() && test.test(pos)) {
                    return Vec3.atBottomCenterOf(pos);
                }
            }
        }
        return null;
    }
}
