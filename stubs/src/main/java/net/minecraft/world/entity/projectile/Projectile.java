// Stand-in for the host's Projectile: flies with gravity and drag and hits the first living entity or solid block in its path.
package net.minecraft.world.entity.projectile;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    @Nullable private Entity owner;
    @Nullable private UUID ownerUUID;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    public void setOwner(@Nullable Entity owner) {
        this.owner = owner;
        this.ownerUUID = owner == null ? null : owner.getUUID();
    }

    @Nullable public Entity getOwner() { return owner; }

    protected double getDefaultGravity() { return 0.03; }

    /** Sets off in the direction at the speed, spread by the inaccuracy. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).normalize().add(
                random.nextGaussian() * 0.0075 * inaccuracy,
                random.nextGaussian() * 0.0075 * inaccuracy,
                random.nextGaussian() * 0.0075 * inaccuracy).scale(velocity);
        setDeltaMovement(dir);
        setYRot((float) (Math.atan2(dir.x, dir.z) * 180 / Math.PI));
        setXRot((float) (Math.atan2(dir.y, dir.horizontalDistance()) * 180 / Math.PI));
    }

    @Override
    public void tick() {
        super.tick();
        if (isRemoved()) return;
        Vec3 from = position();
        Vec3 motion = getDeltaMovement();
        HitResult hit = findHit(from, motion);
        if (hit != null) {
            setPos(hit.getLocation().x, hit.getLocation().y, hit.getLocation().z);
            onHit(hit);
        } else {
            setPos(from.x + motion.x, from.y + motion.y, from.z + motion.z);
        }
        // Water drag is 0.8 for every projectile here, while the game's arrows slow to 0.6 per
        // tick in water.
        Vec3 v = getDeltaMovement().scale(isInWater() ? 0.8 : 0.99);
        setDeltaMovement(v.x, v.y - getDefaultGravity(), v.z);
    }

    @Nullable
    private HitResult findHit(Vec3 from, Vec3 motion) {
        // Samples points 0.1 blocks apart and treats any block that blocks motion as a full cube,
        // where the game clips the path against the blocks' collision shapes.
        int steps = Math.max(1, (int) Math.ceil(motion.length() / 0.1));
        // Only living entities are found here, while the game's projectiles can hit other kinds of
        // entity too.
        List<LivingEntity> near = level().getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().expandTowards(motion).inflate(1.0), this::canHitEntity);
        for (int i = 1; i <= steps; i++) {
            Vec3 p = from.add(motion.scale((double) i / steps));
            for (LivingEntity e : near) {
                if (e.getBoundingBox().inflate(0.3).contains(p)) return new EntityHitResult(e, p);
            }
            BlockPos pos = BlockPos.containing(p);
            if (level().getBlockState(pos).blocksMotion()) return new BlockHitResult(p, faceHit(motion), pos, false);
        }
        return null;
    }

    private static Direction faceHit(Vec3 m) {
        double ax = Math.abs(m.x), ay = Math.abs(m.y), az = Math.abs(m.z);
        if (ax >= ay && ax >= az) return m.x > 0 ? Direction.WEST : Direction.EAST;
        if (ay >= az) return m.y > 0 ? Direction.DOWN : Direction.UP;
        return m.z > 0 ? Direction.NORTH : Direction.SOUTH;
    }

    protected boolean canHitEntity(Entity target) {
        return target != this && target.isAlive() && target != owner;
    }

    protected void onHit(HitResult result) {
        if (result instanceof EntityHitResult e) onHitEntity(e);
        else if (result instanceof BlockHitResult b) onHitBlock(b);
    }

    protected void onHitEntity(EntityHitResult result) {}

    protected void onHitBlock(BlockHitResult result) {}

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        if (ownerUUID != null) out.store("Owner", UUIDUtil.CODEC, ownerUUID);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        ownerUUID = in.read("Owner", UUIDUtil.CODEC).orElse(null);
    }
}
