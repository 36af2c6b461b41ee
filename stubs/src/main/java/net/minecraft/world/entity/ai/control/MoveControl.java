// Stand-in for the host's MoveControl: turns the mob toward a wanted spot and walks it there at a speed.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    protected final Mob mob;
    private boolean hasWanted;
    private double wantedX, wantedY, wantedZ;
    private double speedModifier;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void setWantedPosition(double x, double y, double z, double speed) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        speedModifier = speed;
        hasWanted = true;
    }

    public boolean hasWanted() { return hasWanted; }
    public void stop() { hasWanted = false; }

    public void tick() {
        if (!hasWanted) {
            mob.setSpeed(0);
            return;
        }
        hasWanted = false;
        double dx = wantedX - mob.getX(), dy = wantedY - mob.getY(), dz = wantedZ - mob.getZ();
        if (dx * dx + dz * dz < 1.0E-4) {
            mob.setSpeed(0);
            return;
        }
        float yaw = (float) (Math.atan2(dz, dx) * 180 / Math.PI) - 90f;
        // The stub faces the spot at once; the host's control turns the mob at most 90 degrees a
        // tick.
        mob.setYRot(yaw);
        mob.setYBodyRot(yaw);
        mob.setSpeed((float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        // A wall taller than the step needs a jump.
        if (dy > mob.maxUpStep() && dx * dx + dz * dz < Math.max(1.0, mob.getBbWidth() * mob.getBbWidth())) {
            mob.getJumpControl().jump();
        }
    }
}
