// Stand-in for the host's LivingEntity: health from attributes, equipment, hurt and death with loot, walking and jumping, line of sight.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    protected boolean dead;
    public int deathTime;
    public int hurtTime;
    private int invulnerableTime;
    private float lastHurt;
    @Nullable private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    protected boolean jumping;
    private float speed;
    public float xxa, yya, zza;
    private float yHeadRot, yBodyRot;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        this.attributes = new AttributeMap(supplier != null ? supplier : createLivingAttributes().build());
        for (EquipmentSlot slot : EquipmentSlot.values()) equipment.put(slot, ItemStack.EMPTY);
        this.health = getMaxHealth();
    }

    /**
     * Only two attributes are added here, while the game's living set also holds armor, step
     * height, gravity and more.
     */
    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.MOVEMENT_SPEED);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    // ---- attributes and health ----
    @Nullable public AttributeInstance getAttribute(Attribute attribute) { return attributes.getInstance(attribute); }

    public double getAttributeValue(Attribute attribute) {
        AttributeInstance instance = getAttribute(attribute);
        return instance == null ? attribute.getDefaultValue() : instance.getValue();
    }

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0, Math.min(health, getMaxHealth())); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public boolean isDeadOrDying() { return health <= 0; }
    @Override public boolean isAlive() { return super.isAlive() && !isDeadOrDying(); }

    // ---- equipment ----
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.get(slot); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.EMPTY : stack); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    /**
     * Does nothing here, while the game sends the arm-swing animation to watching clients.
     */
    public void swing(InteractionHand hand) {}

    // ---- rotation ----
    @Override public void setYHeadRot(float rot) { this.yHeadRot = rot; }
    @Override public void setYBodyRot(float rot) { this.yBodyRot = rot; }

    // ---- combat ----
    @Nullable public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public void setLastHurtByMob(@Nullable LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    /** Whether this may attack the target at all; goals check it before taking a target. */
    public boolean canAttack(LivingEntity target) { return target.canBeSeenAsEnemy(); }

    public boolean canBeSeenAsEnemy() { return isAlive(); }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide() || isDeadOrDying() || amount <= 0) return false;
        if (invulnerableTime > 0 && amount <= lastHurt) return false;
        float dealt = invulnerableTime > 0 ? amount - lastHurt : amount;
        lastHurt = amount;
        invulnerableTime = 10;
        hurtTime = 10;
        if (source.getEntity() instanceof LivingEntity attacker && attacker != this) setLastHurtByMob(attacker);
        playSound(getHurtSound(source));
        // Damage comes straight off health here, with no armor, absorption, effects or knockback,
        // unlike the game.
        setHealth(getHealth() - dealt);
        if (isDeadOrDying()) die(source);
        return true;
    }

    public void die(DamageSource source) {
        if (dead) return;
        dead = true;
        playSound(getDeathSound());
        if (level() instanceof ServerLevel serverLevel) dropAllDeathLoot(serverLevel, source);
    }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        dropCustomDeathLoot(level, source, source.getEntity() instanceof Player);
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {}

    @Nullable protected SoundEvent getHurtSound(DamageSource source) { return null; }
    @Nullable protected SoundEvent getDeathSound() { return null; }

    /** Clear sight from eye to eye, through blocks that do not block motion, up to 128 blocks. */
    public boolean hasLineOfSight(Entity other) {
        // Samples a point every 0.1 blocks against whole-block motion blocking, while the game
        // traces the ray against block collision shapes.
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition();
        Vec3 to = other.getEyePosition();
        double length = from.distanceTo(to);
        if (length > 128) return false;
        Vec3 step = to.subtract(from).normalize().scale(0.1);
        Vec3 p = from;
        for (double t = 0; t < length; t += 0.1, p = p.add(step)) {
            if (level().getBlockState(BlockPos.containing(p)).blocksMotion()) return false;
        }
        return true;
    }

    // ---- ticking and moving ----
    @Override
    public void tick() {
        super.tick();
        if (isRemoved()) return;
        if (invulnerableTime > 0) invulnerableTime--;
        if (hurtTime > 0) hurtTime--;
        if (isDeadOrDying()) {
            if (++deathTime >= 20) discard();
            return;
        }
        aiStep();
    }

    public void aiStep() {
        if (jumping && (onGround() || isInWater())) jumpFromGround();
        serverAiStep();
        travel(new Vec3(xxa, yya, zza));
    }

    protected void serverAiStep() {}

    public void setJumping(boolean jumping) { this.jumping = jumping; }

    protected void jumpFromGround() {
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x, isInWater() ? v.y + 0.04 : 0.42, v.z);
        setOnGround(false);
    }

    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }

    /** Walks by the input at the mob's speed with ground friction, falling with gravity; slower and floating in water. */
    public void travel(Vec3 input) {
        if (isInWater()) {
            moveRelative(0.02f, input);
            move(MoverType.SELF, getDeltaMovement());
            Vec3 v = getDeltaMovement().scale(0.8);
            setDeltaMovement(v.x, v.y - (isPushedByFluid() ? 0.005 : 0.02), v.z);
            return;
        }
        moveRelative(onGround() ? getSpeed() * 1.33f : 0.02f, input);
        move(MoverType.SELF, getDeltaMovement());
        Vec3 v = getDeltaMovement();
        // One friction applies to all ground here, that of ordinary blocks, while the game uses
        // each block's own slipperiness, so ice slides further.
        double friction = onGround() ? 0.546 : 0.91;
        setDeltaMovement(v.x * friction, (v.y - GRAVITY) * 0.98, v.z * friction);
    }

    // ---- save and load ----
    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        // Saves under its own keys, such as Base_ plus the attribute name and Equip_ plus the slot
        // with only item id and count, not in the game's format.
        out.putFloat("Health", health);
        for (AttributeInstance instance : attributes.getInstances()) {
            out.putDouble("Base_" + instance.getAttribute().getName(), instance.getBaseValue());
        }
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            if (stack.isEmpty()) continue;
            ValueOutput item = out.child("Equip_" + slot.name());
            item.putString("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
            item.putInt("count", stack.getCount());
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        for (AttributeInstance instance : attributes.getInstances()) {
            instance.setBaseValue(in.getDoubleOr("Base_" + instance.getAttribute().getName(), instance.getBaseValue()));
        }
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ValueInput item = in.childOrEmpty("Equip_" + slot.name());
            Item it = BuiltInRegistries.ITEM.getValue(Identifier.parse(item.getStringOr("id", "minecraft:air")));
            int count = item.getIntOr("count", 0);
            setItemSlot(slot, it == null || count <= 0 ? ItemStack.EMPTY : new ItemStack(it, count));
        }
        health = in.getFloatOr("Health", getMaxHealth());
    }
}
