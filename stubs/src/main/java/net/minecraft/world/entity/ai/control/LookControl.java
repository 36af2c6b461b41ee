// Stand-in for the host's LookControl: turns the mob's head toward a spot or an entity.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob mob;
    private boolean lookAtWanted;
    private double wantedX, wantedY, wantedZ;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /**
     * The limits are ignored, so tick snaps the head at once, while the host turns it at most this
     * far each tick.
     */
    public void setLookAt(Entity entity, float yMaxRot, float xMaxRot) {
        setLookAt(entity.getX(), entity.getEyeY(), entity.getZ());
    }

    public void setLookAt(double x, double y, double z) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        lookAtWanted = true;
    }

    public void tick() {
        if (!lookAtWanted) return;
        lookAtWanted = false;
        double dx = wantedX - mob.getX(), dy = wantedY - mob.getEyeY(), dz = wantedZ - mob.getZ();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal > 1.0E-5) mob.setYHeadRot((float) (Math.atan2(dz, dx) * 180 / Math.PI) - 90f);
        mob.setXRot((float) -(Math.atan2(dy, horizontal) * 180 / Math.PI));
    }
}
