/*
 * A creeper that a player tames by using a bone on it; once tamed it never swells, follows its
 * owner, shows its explosion radius as a red nameplate and skips the extra death drops. Tamed
 * state, owner and explosion multiplier live in synced entity data, are saved inside a nested
 * "PurpleData" compound, and feed getEffectiveExplosionRadius, which both the nameplate and the
 * explosion event handler read. Goals are chosen from the tamed flag, so taming and loading a
 * tamed creeper clear and re-register them. The public purpleExplosionHandled flag lets the
 * explosion handler swap in the custom-radius blast only once.
 */
package org.drarovo.purple.entity;

import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.drarovo.purple.init.ModSounds;
import org.drarovo.purple.platform.Platform;

/**
 * Tamed Purple Creeper.
 *
 * TAMING:  Right-click with a Bone → becomes a tamed creeper.
 *
 * TAMED:
 *   - Never fuses.
 *   - Follows its owner.
 *   - Right-click with a Bone → explosion radius × 1.5 (cumulative per click).
 */
public class PurpleCreeperEntity extends Creeper implements OwnableEntity {

    private static final EntityDataAccessor<Boolean> DATA_TAMED           =
            SynchedEntityData.defineId(PurpleCreeperEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Empty while untamed; setOwnerUUID wraps a UUID into an entity reference.
     */
    private static final EntityDataAccessor<Optional<EntityReference<LivingEntity>>> DATA_OWNER_UUID =
            SynchedEntityData.defineId(PurpleCreeperEntity.class, EntityDataSerializers.OPTIONAL_LIVING_ENTITY_REFERENCE);
    /**
     * Starts at 1.0 and is multiplied by 1.5 for each bone after taming.
     */
    private static final EntityDataAccessor<Float> DATA_EXPLOSION_MULTIPLIER =
            SynchedEntityData.defineId(PurpleCreeperEntity.class, EntityDataSerializers.FLOAT);

    // Set once the custom-radius explosion has been triggered, so ExplosionEvent.Start
    // does not replace it again.
    public boolean purpleExplosionHandled = false;

    public PurpleCreeperEntity(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    // ── Data sync ─────────────────────────────────────────────────────────────

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // These defaults give a fresh creeper radius 15, or 30 if powered.
        builder.define(DATA_TAMED, false);
        builder.define(DATA_OWNER_UUID, Optional.empty());
        builder.define(DATA_EXPLOSION_MULTIPLIER, 1.0f);
    }

    // ── Public accessors ──────────────────────────────────────────────────────

    public boolean isTamed() { return entityData.get(DATA_TAMED); }
    public void setTamed(boolean tamed) { entityData.set(DATA_TAMED, tamed); }

    @Nullable
    public UUID getOwnerUUID() {
        // Null when no owner is stored.
        return entityData.get(DATA_OWNER_UUID).map(ref -> ref.getUUID()).orElse(null);
    }

    public void setOwnerUUID(@Nullable UUID uuid) {
        entityData.set(DATA_OWNER_UUID, uuid == null ? Optional.empty() : Optional.of(EntityReference.of(uuid)));
    }

    public EntityReference<LivingEntity> getOwnerReference() {
        // Returns null, not an empty reference, when there is no owner.
        return entityData.get(DATA_OWNER_UUID).orElse(null);
    }

    @Nullable
    @Override
    public LivingEntity getOwner() {
        UUID uuid = getOwnerUUID();
        // Only players in this creeper's level are searched, so an owner who is offline or
        // elsewhere yields null and the follow goal stays idle.
        return uuid != null ? level().getPlayerByUUID(uuid) : null;
    }

    public float getExplosionMultiplier() { return entityData.get(DATA_EXPLOSION_MULTIPLIER); }
    public void setExplosionMultiplier(float multiplier) { entityData.set(DATA_EXPLOSION_MULTIPLIER, multiplier); }

    /**
     * Returns the real explosion radius for this creeper after applying the multiplier.
     * Base value: 15, or 30 if powered.
     */
    public float getEffectiveExplosionRadius() {
        float base = isPowered() ? 30.0f : 15.0f;
        // Example: after two bones the multiplier is 2.25, giving 15 × 2.25 = 33.75, or 67.5 when
        // powered.
        return base * getExplosionMultiplier();
    }

    /** Display radius rounded to the nearest integer for the nameplate. */
    public int getDisplayRadius() {
        // Math.round rounds halves up: 33.75 shows as 34 and 22.5 as 23.
        return Math.round(getEffectiveExplosionRadius());
    }

    // ── Goals ─────────────────────────────────────────────────────────────────

    @Override
    protected void registerGoals() {
        // The host goals are added first, so the clear below removes its targeting goals too.
        super.registerGoals();
        // A tamed creeper takes no target: the host's player and hurt-by targeting are left out.
        if (isTamed()) targetSelector.getAvailableGoals().clear();

        // Untamed creepers also hunt Purple friends.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<PurpleFriendEntity>(
                this, PurpleFriendEntity.class, true) {
            @Override
            public boolean canUse() {
                // This goal is added even for a tamed creeper, so the tamed check here is what
                // keeps it from picking a friend as target.
                return !isTamed() && super.canUse();
            }
        });

        // Move to owner (teleport if too far).
        goalSelector.addGoal(3, new FollowOwnerGoal());
    }

    /** Follow owner when > 10 blocks away; teleport to them when > 30 blocks away. */
    private class FollowOwnerGoal extends Goal {
        public boolean canUse() {
            if (!isTamed()) return false;
            LivingEntity owner = getOwner();
            if (owner == null) return false;
            // 100 is 10 squared: the goal starts only when the owner is more than 10 blocks away.
            return distanceToSqr(owner) > 100.0;
        }
        public boolean canContinueToUse() {
            if (!isTamed()) return false;
            LivingEntity owner = getOwner();
            if (owner == null) return false;
            // Once started it keeps running until the creeper is within 3 blocks (9 squared),
            // giving a gap between the start and stop distances.
            return distanceToSqr(owner) > 9.0;
        }
        public void tick() {
            LivingEntity owner = getOwner();
            if (owner == null) return;
            getLookControl().setLookAt(owner, 10.0f, getMaxHeadXRot());
            double distSqr = distanceToSqr(owner);
            // Beyond 30 blocks (900 squared) it teleports, but only while the owner stands on the
            // ground; otherwise it keeps walking.
            if (distSqr > 900.0 && owner.onGround()) {
                Platform.teleportTo(PurpleCreeperEntity.this, owner.getX(), owner.getY(), owner.getZ(),
                        getYRot(), getXRot());
                // Stopping the navigation drops the path computed from the old position.
                getNavigation().stop();
            } else if (getNavigation().isDone()) {
                getNavigation().moveTo(owner, 1.0);
            }
        }
    }

    // ── Creeper mechanics ─────────────────────────────────────────────────────

    @Override
    public void tick() {
        if (isTamed()) {
            // Keep swellDir pinned at -1 so Creeper.tick() never increments
            // swelling.
            setSwellDir(-1);
        }

        // The swell direction is set before the host tick runs, so that tick never sees it raised
        // for a tamed creeper.
        super.tick();

        // Only the server sets the name; the custom name reaches clients through entity data.
        if (!level().isClientSide()) {
            updateDisplayName();
        }
    }

    private void updateDisplayName() {
        if (isTamed()) {
            // Rewritten every server tick, so any other custom name on a tamed creeper is
            // replaced; an untamed one has its name cleared each tick.
            setCustomName(Component.literal(String.valueOf(getDisplayRadius()))
                    .withStyle(s -> s.withColor(0xFF4444)));
            setCustomNameVisible(true);
        } else {
            setCustomName(null);
            setCustomNameVisible(false);
        }
    }

    // ── Interaction ───────────────────────────────────────────────────────────

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);

        if (held.is(Items.BONE)) {
            // On the client this branch only returns SUCCESS; all state changes happen on the
            // server.
            if (!isTamed()) {
                // First feed → tame
                if (!level().isClientSide()) {
                    setTamed(true);
                    setOwnerUUID(player.getUUID());
                    // Keeps the tamed creeper from despawning.
                    setPersistenceRequired();
                    // Drop the current target
                    setTarget(null);
                    // Re-running registerGoals now that the tamed flag is set removes its
                    // targeting goals and leaves the follow goal in charge.
                    rebuildGoals();
                    level().broadcastEntityEvent(this, (byte) 7);
                }
                return InteractionResult.SUCCESS;
            } else {
                if (!level().isClientSide()) {
                    // Cumulative multiplier
                    setExplosionMultiplier(getExplosionMultiplier() * 1.5f);
                    player.sendSystemMessage(
                            Component.literal("Explosion radius: " + getDisplayRadius() + " blocks"));
                    level().broadcastEntityEvent(this, (byte) 7);
                }
                return InteractionResult.SUCCESS;
            }
        }
        // A tamed creeper is not lit (flint and steel): the host's ignition would swell it anyway.
        return isTamed() ? InteractionResult.PASS : super.mobInteract(player, hand);
    }

    /** Rebuild all goals (e.g., after taming). */
    private void rebuildGoals() {
        // Every goal is removed before re-registering, so the goals registerGoals adds are not
        // doubled up.
        this.goalSelector.removeAllGoals(goal -> true);
        this.targetSelector.removeAllGoals(goal -> true);
        registerGoals();
    }

    // ── Sounds ────────────────────────────────────────────────────────────────

    @Override
    protected SoundEvent getAmbientSound()            { return ModSounds.PURPLE_CREEPER_AMBIENT.get(); }
    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return ModSounds.PURPLE_CREEPER_HURT.get(); }
    @Override
    protected SoundEvent getDeathSound()                   { return ModSounds.PURPLE_CREEPER_DEATH.get(); }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        // A tamed creeper drops neither the host's custom loot nor the TNT.
        if (!isTamed()) {
            super.dropCustomDeathLoot(level, source, recentlyHit);
            // nextInt(3) returns 0 to 2, so 3 to 5 TNT drop.
            int count = 3 + random.nextInt(3);
            Platform.dropItem(this, new ItemStack(Items.TNT, count));
        }
    }

    // ── NBT ───────────────────────────────────────────────────────────────────

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        // Custom fields go into their own compound stored under one key, apart from the host's
        // save data.
        CompoundTag tag = new CompoundTag();
        writePurpleData(tag);
        out.store("PurpleData", CompoundTag.CODEC, tag);
    }

    private void writePurpleData(CompoundTag tag) {
        tag.putBoolean("Tamed", isTamed());
        tag.putFloat("ExplosionMultiplier", getExplosionMultiplier());
        UUID ownerUUID = getOwnerUUID();
        // The owner key is written only when an owner exists.
        if (ownerUUID != null) Platform.putUUID(tag, "OwnerUUID", ownerUUID);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        // A missing compound is read as empty, so none of the optional keys below are applied.
        readPurpleData(in.read("PurpleData", CompoundTag.CODEC).orElseGet(CompoundTag::new));
    }

    private void readPurpleData(CompoundTag tag) {
        setTamed(Platform.getBoolean(tag, "Tamed"));
        // Without the key the multiplier keeps its current value, 1.0 for a newly created creeper.
        if (tag.contains("ExplosionMultiplier")) {
            setExplosionMultiplier(Platform.getFloat(tag, "ExplosionMultiplier"));
        }
        if (Platform.hasUUID(tag, "OwnerUUID")) {
            setOwnerUUID(Platform.getUUID(tag, "OwnerUUID"));
        }
        // Goals were registered when the creeper was constructed, before the saved tamed flag was
        // read, so they are rebuilt for a tamed creeper.
        if (isTamed()) rebuildGoals();
    }

    // ── Spawn ─────────────────────────────────────────────────────────────────

    @Nullable
    @Override
    public SpawnGroupData finalizeSpawn(
            ServerLevelAccessor level,
            DifficultyInstance difficulty,
            EntitySpawnReason reason,
            @Nullable SpawnGroupData data) {
        // Plays at volume 1.5 and pitch 0.8 on every finalizeSpawn call, before the host's spawn
        // setup runs.
        playSound(ModSounds.PURPLE_CREEPER_SPAWN.get(), 1.5f, 0.8f);
        return super.finalizeSpawn(level, difficulty, reason, data);
    }
}
