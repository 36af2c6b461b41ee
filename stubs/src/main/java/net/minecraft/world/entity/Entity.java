// Stand-in for the host's Entity: position, rotation, box, movement with gravity and a one-block step, fire, fluids, name, UUID, save and load.
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    /**
     * One set is shared by every entity, while the game takes damage sources from the entity's
     * level.
     */
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();
    protected static final double GRAVITY = 0.08;

    private final EntityType<?> type;
    private Level level;
    private final int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    protected final Random random = new Random();
    protected final SynchedEntityData entityData;
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    public boolean horizontalCollision;
    protected double fallDistance;
    /**
     * Every entity here steps up a whole block, while in the game living entities step 0.6 through
     * an attribute.
     */
    private float maxUpStep = 1.0f;
    private boolean removed;
    private int remainingFireTicks;
    public int tickCount;
    @Nullable private Component customName;
    private boolean customNameVisible;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    // ---- identity ----
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public Random getRandom() { return random; }
    public DamageSources damageSources() { return DAMAGE_SOURCES; }

    // ---- position and rotation ----
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double getY(double heightFraction) { return y + getBbHeight() * heightFraction; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    /**
     * Eyes sit at 85% of the height for every type here, while the game gives some types their own
     * eye height, so a player's eyes are at 1.62 rather than the 1.53 this gives.
     */
    public float getEyeHeight() { return getBbHeight() * 0.85f; }
    public double getEyeY() { return y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }
    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public void setYHeadRot(float rot) {}
    public void setYBodyRot(float rot) {}

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
        this.fallDistance = 0;
    }

    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.x, other.y, other.z); }
    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    // ---- movement ----
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { this.deltaMovement = v; }
    public void setDeltaMovement(double dx, double dy, double dz) { this.deltaMovement = new Vec3(dx, dy, dz); }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public float maxUpStep() { return maxUpStep; }

    /** Adds the input, turned by the body rotation and scaled to the speed, to the motion. */
    public void moveRelative(float speed, Vec3 input) {
        double len = input.lengthSqr();
        if (len < 1.0E-7) return;
        Vec3 v = (len > 1.0 ? input.normalize() : input).scale(speed);
        double sin = Math.sin(yRot * Math.PI / 180.0), cos = Math.cos(yRot * Math.PI / 180.0);
        deltaMovement = deltaMovement.add(v.x * cos - v.z * sin, v.y, v.z * cos + v.x * sin);
    }

    /** Moves by the vector, stopped by blocks that block motion, stepping up at most maxUpStep on the ground. */
    public void move(MoverType type, Vec3 motion) {
        AABB box = getBoundingBox();
        double dy = clipY(box, motion.y);
        AABB moved = box.move(0, dy, 0);
        double dx = clipX(moved, motion.x);
        moved = moved.move(dx, 0, 0);
        double dz = clipZ(moved, motion.z);
        boolean blocked = dx != motion.x || dz != motion.z;
        boolean stepped = false;
        if (blocked && (onGround || motion.y < 0 && dy != motion.y) && maxUpStep() > 0) {
            // Try the same move lifted by the step, then drop back down onto what is there.
            double up = clipY(box, maxUpStep());
            AABB lifted = box.move(0, up, 0);
            double sx = clipX(lifted, motion.x);
            lifted = lifted.move(sx, 0, 0);
            double sz = clipZ(lifted, motion.z);
            lifted = lifted.move(0, 0, sz);
            double down = clipY(lifted, -up);
            if (sx * sx + sz * sz > dx * dx + dz * dz) {
                dx = sx;
                dz = sz;
                dy = up + down;
                stepped = true;
            }
        }
        setPos(x + dx, y + dy, z + dz);
        horizontalCollision = dx != motion.x || dz != motion.z;
        boolean verticalClip = !stepped && dy != motion.y;
        onGround = stepped || verticalClip && motion.y < 0;
        if (onGround) {
            if (fallDistance > 0) {
                BlockPos below = BlockPos.containing(x, y - 0.2, z);
                BlockState state = level.getBlockState(below);
                state.getBlock().fallOn(level, state, below, this, fallDistance);
            }
            fallDistance = 0;
        } else if (dy < 0) {
            fallDistance -= dy;
        }
        deltaMovement = new Vec3(dx != motion.x ? 0 : deltaMovement.x, verticalClip || stepped ? 0 : deltaMovement.y,
                dz != motion.z ? 0 : deltaMovement.z);
    }

    /**
     * Treats each motion-blocking block as a full cube and ignores other entities, while the game
     * collides with each block's own shape.
     */
    private double clipY(AABB box, double d) {
        if (d == 0) return 0;
        AABB sweep = box.expandTowards(0, d, 0);
        for (BlockPos p : blocksIn(sweep)) {
            if (!blocks(p) || !overlapsXZ(box, p)) continue;
            if (d > 0 && p.getY() >= box.maxY - 1.0E-7) d = Math.min(d, p.getY() - box.maxY);
            else if (d < 0 && p.getY() + 1 <= box.minY + 1.0E-7) d = Math.max(d, p.getY() + 1 - box.minY);
        }
        return d;
    }

    private double clipX(AABB box, double d) {
        if (d == 0) return 0;
        AABB sweep = box.expandTowards(d, 0, 0);
        for (BlockPos p : blocksIn(sweep)) {
            if (!blocks(p) || !overlapsYZ(box, p)) continue;
            if (d > 0 && p.getX() >= box.maxX - 1.0E-7) d = Math.min(d, p.getX() - box.maxX);
            else if (d < 0 && p.getX() + 1 <= box.minX + 1.0E-7) d = Math.max(d, p.getX() + 1 - box.minX);
        }
        return d;
    }

    private double clipZ(AABB box, double d) {
        if (d == 0) return 0;
        AABB sweep = box.expandTowards(0, 0, d);
        for (BlockPos p : blocksIn(sweep)) {
            if (!blocks(p) || !overlapsXY(box, p)) continue;
            if (d > 0 && p.getZ() >= box.maxZ - 1.0E-7) d = Math.min(d, p.getZ() - box.maxZ);
            else if (d < 0 && p.getZ() + 1 <= box.minZ + 1.0E-7) d = Math.max(d, p.getZ() + 1 - box.minZ);
        }
        return d;
    }

    private static boolean overlapsXZ(AABB b, BlockPos p) {
        return b.minX < p.getX() + 1 && b.maxX > p.getX() && b.minZ < p.getZ() + 1 && b.maxZ > p.getZ();
    }
    private static boolean overlapsYZ(AABB b, BlockPos p) {
        return b.minY < p.getY() + 1 && b.maxY > p.getY() && b.minZ < p.getZ() + 1 && b.maxZ > p.getZ();
    }
    private static boolean overlapsXY(AABB b, BlockPos p) {
        return b.minX < p.getX() + 1 && b.maxX > p.getX() && b.minY < p.getY() + 1 && b.maxY > p.getY();
    }

    private boolean blocks(BlockPos p) {
        return level.getBlockState(p).blocksMotion();
    }

    private static Iterable<BlockPos> blocksIn(AABB box) {
        java.util.List<BlockPos> list = new java.util.ArrayList<>();
        for (int bx = (int) Math.floor(box.minX); bx < Math.ceil(box.maxX); bx++)
            for (int by = (int) Math.floor(box.minY); by < Math.ceil(box.maxY); by++)
                for (int bz = (int) Math.floor(box.minZ); bz < Math.ceil(box.maxZ); bz++)
                    list.add(new BlockPos(bx, by, bz));
        return list;
    }

    // ---- fluids and fire ----
    private boolean isInFluid(Fluid fluid) {
        AABB box = getBoundingBox();
        for (BlockPos p : blocksIn(box.inflate(-0.001))) {
            if (level.getBlockState(p).getFluidState().is(fluid)) return true;
        }
        return false;
    }

    public boolean isInWater() { return isInFluid(Fluids.WATER); }
    public boolean isInLava() { return isInFluid(Fluids.LAVA); }
    public boolean isPushedByFluid() { return true; }

    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20));
    }
    public boolean isOnFire() { return remainingFireTicks > 0; }

    // ---- life cycle ----
    public void tick() {
        baseTick();
    }

    public void baseTick() {
        tickCount++;
        // Lava only sets fire here, while the game also deals lava damage while the entity stays
        // in it.
        if (isInLava()) igniteForSeconds(15);
        if (remainingFireTicks > 0) {
            if (isInWater()) {
                remainingFireTicks = 0;
            } else {
                if (remainingFireTicks % 20 == 0) hurt(damageSources().onFire(), 1.0f);
                remainingFireTicks--;
            }
        }
        if (y < level.getMinY() - 64) discard();
    }

    public boolean hurt(DamageSource source, float amount) { return false; }

    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public void discard() { removed = true; }

    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    /**
     * Both are empty, unlike the game, which plays the sound at the entity for nearby players.
     */
    public void playSound(SoundEvent sound) {}
    public void playSound(SoundEvent sound, float volume, float pitch) {}

    @Nullable
    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack.copy());
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    // ---- name ----
    @Nullable public Component getCustomName() { return customName; }
    public void setCustomName(@Nullable Component name) { this.customName = name; }
    public boolean hasCustomName() { return customName != null; }
    public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }
    /**
     * Without a custom name this gives the id path, such as enderman, while the game gives the
     * type's translated name.
     */
    public Component getName() {
        return customName != null ? customName : Component.literal(type.key().identifier().getPath());
    }

    // ---- save and load ----
    public void saveWithoutId(ValueOutput out) {
        out.putDouble("X", x);
        out.putDouble("Y", y);
        out.putDouble("Z", z);
        out.putFloat("YRot", yRot);
        out.putFloat("XRot", xRot);
        out.store("UUID", UUIDUtil.CODEC, uuid);
        out.putInt("Fire", remainingFireTicks);
        if (customName != null) out.putString("CustomName", customName.getString());
        out.putBoolean("CustomNameVisible", customNameVisible);
        addAdditionalSaveData(out);
    }

    public void load(ValueInput in) {
        snapTo(in.getDoubleOr("X", 0), in.getDoubleOr("Y", 0), in.getDoubleOr("Z", 0),
                in.getFloatOr("YRot", 0), in.getFloatOr("XRot", 0));
        Optional<UUID> saved = in.read("UUID", UUIDUtil.CODEC);
        saved.ifPresent(this::setUUID);
        remainingFireTicks = in.getIntOr("Fire", 0);
        String name = in.getStringOr("CustomName", null);
        setCustomName(name == null ? null : Component.literal(name));
        setCustomNameVisible(in.getBooleanOr("CustomNameVisible", false));
        readAdditionalSaveData(in);
    }

    protected abstract void addAdditionalSaveData(ValueOutput out);

    protected abstract void readAdditionalSaveData(ValueInput in);

    @Override public String toString() {
        return getClass().getSimpleName() + "[" + getName().getString() + " #" + id + " at " + position() + "]";
    }
}
