/*
 * Defines a skeleton mob that starts hostile and, when a player feeds it a configured taming food,
 * may be replaced by a separate friend entity owned by that player; when its own tamed flag is
 * set, it acts as a companion instead. Synched entity data carries the tamed flag, owner, name,
 * guard and snowball flags, work mode string and six body tints. readPurpleData, the interaction
 * handlers and the war-whistle methods change that state and then call rebuildGoals to swap the
 * whole goal set. aiStep adds timers on top of the vanilla tick for sun burning, the truce
 * countdown, periodic healing, armor repair and chest checks. Saving nests all custom state in one
 * compound tag, and loading reads it back before rebuilding goals.
 */
package org.drarovo.purple.entity;

import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FleeSunGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedBowAttackGoal;
import net.minecraft.world.entity.ai.goal.RestrictSunGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SignItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.drarovo.purple.config.PurpleConfig;
import org.drarovo.purple.config.PurpleMessages;
import org.drarovo.purple.config.PurpleNames;
import org.drarovo.purple.entity.ai.ChopWoodGoal;
import org.drarovo.purple.entity.ai.CreateFarmGoal;
import org.drarovo.purple.entity.ai.FlattenAreaGoal;
import org.drarovo.purple.entity.ai.LightAreaGoal;
import org.drarovo.purple.entity.ai.MineOreGoal;
import org.drarovo.purple.entity.ai.PurpleDefendOwnerGoal;
import org.drarovo.purple.entity.ai.PurpleFollowOwnerGoal;
import org.drarovo.purple.entity.ai.PurpleRangedAttackGoal;
import org.drarovo.purple.entity.ai.PurpleSkeletonTargetGoal;
import org.drarovo.purple.entity.ai.RecruitGoal;
import org.drarovo.purple.init.ModEntities;
import org.drarovo.purple.platform.Platform;

/**
 * Purple skeleton mob.
 *
 * States:  Wild (hostile, 20 HP)  Tamed (friendly to its owner, HP from config)
 */
public class PurpleSkeletonEntity extends Monster implements RangedAttackMob, OwnableEntity, IPurpleFriend {

    // -----------------------------------------------------------------------
    // Synched data
    // -----------------------------------------------------------------------
    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.defineId(PurpleSkeletonEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Owner as an optional entity reference; getOwnerUUID maps it to a UUID, and getOwner resolves
     * that UUID only to a player in this level.
     */
    private static final EntityDataAccessor<Optional<EntityReference<LivingEntity>>> DATA_OWNER_UUID =
            SynchedEntityData.defineId(PurpleSkeletonEntity.class, EntityDataSerializers.OPTIONAL_LIVING_ENTITY_REFERENCE);
    /**
     * Name used as the chat prefix and on the tombstone sign; the empty default stays until
     * setFriendName replaces it.
     */
    private static final EntityDataAccessor<String> DATA_FRIEND_NAME =
            SynchedEntityData.defineId(PurpleSkeletonEntity.class, EntityDataSerializers.STRING);
    /**
     * Guard flag toggled by an empty-hand click from the owner and cleared for the duration of a
     * war-whistle fight.
     */
    private static final EntityDataAccessor<Boolean> DATA_GUARDING =
            SynchedEntityData.defineId(PurpleSkeletonEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * True when ranged attacks throw DamagingSnowball instead of arrows; setSnowballMode keeps the
     * main-hand item matched to it.
     */
    private static final EntityDataAccessor<Boolean> DATA_SNOWBALL_MODE =
            SynchedEntityData.defineId(PurpleSkeletonEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Work mode string; this file writes "none", "chop_wood", "mine_ore", "flatten", "farm",
     * "light" and "recruit", and getToolMode maps the four tool kinds to the middle four.
     */
    private static final EntityDataAccessor<String> DATA_CURRENT_MODE =
            SynchedEntityData.defineId(PurpleSkeletonEntity.class, EntityDataSerializers.STRING);
    // Per-part random tints
    private static final EntityDataAccessor<Integer> DATA_TINT_HEAD =
            SynchedEntityData.defineId(PurpleSkeletonEntity.class, EntityDataSerializers.INT);
    /**
     * Each tint is a packed 0xRRGGBB int picked from PURPLE_PALETTE when the data is defined, so
     * every new skeleton gets its own mix; saved data and tame() carry the six values on.
     */
    private static final EntityDataAccessor<Integer> DATA_TINT_BODY =
            SynchedEntityData.defineId(PurpleSkeletonEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_TINT_LEFT_ARM =
            SynchedEntityData.defineId(PurpleSkeletonEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_TINT_RIGHT_ARM =
            SynchedEntityData.defineId(PurpleSkeletonEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_TINT_LEFT_LEG =
            SynchedEntityData.defineId(PurpleSkeletonEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_TINT_RIGHT_LEG =
            SynchedEntityData.defineId(PurpleSkeletonEntity.class, EntityDataSerializers.INT);

    // -----------------------------------------------------------------------
    // Non-synched state
    // -----------------------------------------------------------------------
    private int truceTicks         = 0;
    /**
     * Player spared by canAttack while truceTicks counts down, cleared when the count reaches
     * zero. Neither truce field is written to the save tag, so a reload ends the truce.
     */
    private UUID trucePlayerUUID   = null;
    /**
     * Ticks since the last auto-heal check; reset to 0 each time it reaches the configured
     * interval.
     */
    private int autoHealTicker     = 0;
    /**
     * Position of the assigned chest; saved as ChestX/Y/Z and cleared by aiStep once no chest
     * block entity remains there.
     */
    @Nullable private BlockPos chestPos = null;
    /**
     * Guard flag as it stood when warWhistleActivate ran; it is not saved, so a reload during the
     * fight drops the pending restore.
     */
    private boolean wasGuardingBeforeWarWhistle = false;

    // -----------------------------------------------------------------------
    // Construction
    // -----------------------------------------------------------------------

    public PurpleSkeletonEntity(EntityType<? extends PurpleSkeletonEntity> type, Level level) {
        // The Mob superclass calls registerGoals during construction, while the tamed flag still
        // holds its default false, so the wild goal set is installed first.
        super(type, level);
    }

    /**
     * Base attributes for the wild form; a tamed skeleton's max-health base is overwritten in
     * readPurpleData.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH,      20.0)
                .add(Attributes.MOVEMENT_SPEED,  0.25)
                .add(Attributes.FOLLOW_RANGE,    40.0)
                .add(Attributes.ATTACK_DAMAGE,   3.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Tint defaults call generateRandomTint here, so each instance draws six independent
        // palette entries; readPurpleData overwrites them only when the save holds TintHead.
        super.defineSynchedData(builder);
        builder.define(DATA_TAMED,          false);
        builder.define(DATA_OWNER_UUID,     Optional.empty());
        builder.define(DATA_FRIEND_NAME,    "");
        builder.define(DATA_GUARDING,       false);
        builder.define(DATA_SNOWBALL_MODE,  false);
        builder.define(DATA_CURRENT_MODE,   "none");
        builder.define(DATA_TINT_HEAD,      generateRandomTint());
        builder.define(DATA_TINT_BODY,      generateRandomTint());
        builder.define(DATA_TINT_LEFT_ARM,  generateRandomTint());
        builder.define(DATA_TINT_RIGHT_ARM, generateRandomTint());
        builder.define(DATA_TINT_LEFT_LEG,  generateRandomTint());
        builder.define(DATA_TINT_RIGHT_LEG, generateRandomTint());
    }

    // -----------------------------------------------------------------------
    // Random-tint helpers
    // -----------------------------------------------------------------------

    private static final Random TINT_RNG    = new Random();
    /**
     * Six fixed colours that tints are drawn from, each packed once when the class loads.
     */
    private static final int[]  PURPLE_PALETTE = {
        packColor(0.75f, 0.40f, 0.90f),  // medium purple
        packColor(0.55f, 0.45f, 0.95f),  // blue-violet
        packColor(0.90f, 0.35f, 0.75f),  // pink-purple
        packColor(0.50f, 0.28f, 0.68f),  // deep purple
        packColor(0.82f, 0.60f, 0.92f),  // lavender
        packColor(0.45f, 0.32f, 0.85f),  // indigo
    };

    /**
     * Packs three 0..1 channels into 0xRRGGBB by truncating each scaled value: 0.75, 0.40 and 0.90
     * give 191, 102 and 229, which is 0xBF66E5. Inputs must stay within 0..1, or a channel's bits
     * spill into its neighbour.
     */
    private static int packColor(float r, float g, float b) {
        return ((int)(r * 255) << 16) | ((int)(g * 255) << 8) | (int)(b * 255);
    }

    /**
     * Uniform pick using the shared static Random, so each of the six colours has a one-in-six
     * chance per call.
     */
    public static int generateRandomTint() {
        return PURPLE_PALETTE[TINT_RNG.nextInt(PURPLE_PALETTE.length)];
    }

    // -----------------------------------------------------------------------
    // Goal registration
    // -----------------------------------------------------------------------

    // Goals depend on the tamed state; rebuildGoals() is called again whenever relevant state changes.
    @Override
    protected void registerGoals() {
        rebuildGoals();
    }

    /**
     * Called from registerGoals, readPurpleData, the guard, helmet and tamed handlers, and the
     * war-whistle methods.
     */
    public void rebuildGoals() {
        // Both selectors are emptied before adding goals, running goals stopped so none keeps its
        // flags, so calling this again replaces the goal set instead of adding duplicates. The helmet, guard and tamed handlers all depend on
        // this.
        goalSelector.removeAllGoals(goal -> true);
        targetSelector.removeAllGoals(goal -> true);
        // Only the tamed flag picks the set; guard, snowball and work mode are not read here, and
        // inside the tamed set only hasHelmet is checked.
        if (isTamed()) {
            registerTamedGoals();
        } else {
            registerWildGoals();
        }
    }

    /**
     * Wild set: sun and wolf avoidance, wandering, a vanilla bow attack, and targets that are
     * attackers, players chosen by PurpleSkeletonTargetGoal, and friend entities. Lower priority
     * numbers win when goals compete for the same flags.
     */
    private void registerWildGoals() {
        // Avoid sunlight and wolves
        goalSelector.addGoal(2, new RestrictSunGoal(this));
        goalSelector.addGoal(3, new FleeSunGoal(this, 1.0));
        goalSelector.addGoal(3, new AvoidEntityGoal<Wolf>(this, Wolf.class, 6.0f, 1.0, 1.2));

        // Idle wander + look around
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 1.0));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0f));
        goalSelector.addGoal(6, new RandomLookAroundGoal(this));

        // Combat
        goalSelector.addGoal(4, new RangedBowAttackGoal<>(this, 1.0, 20, 15.0f));

        // Target: fight back when hit, target non-Purple players
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // Player targeting ranks below revenge, so a skeleton that was hit answers its attacker
        // first.
        targetSelector.addGoal(2, new PurpleSkeletonTargetGoal(this));
        // Attack tamed friends
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this,
                PurpleFriendEntity.class, true));
    }

    /**
     * The six work goals share priority 3 and are all added whatever the current mode, so each
     * goal decides for itself whether it runs. Follow distance and arrow range are read from
     * config on every rebuild, so config changes take effect on the next rebuild.
     */
    private void registerTamedGoals() {
        // Priority 1: float
        goalSelector.addGoal(1, new FloatGoal(this));

        // Priority 2: follow owner
        goalSelector.addGoal(2, new PurpleFollowOwnerGoal(this, 1.0,
                PurpleConfig.FOLLOW_DISTANCE.get().floatValue(), 2f));

        // Priority 3: mode-based work goals
        goalSelector.addGoal(3, new ChopWoodGoal(this));
        goalSelector.addGoal(3, new MineOreGoal(this));
        goalSelector.addGoal(3, new FlattenAreaGoal(this));
        goalSelector.addGoal(3, new CreateFarmGoal(this));
        goalSelector.addGoal(3, new LightAreaGoal(this));
        goalSelector.addGoal(3, new RecruitGoal(this));

        // Priority 4: ranged attack
        goalSelector.addGoal(4, new PurpleRangedAttackGoal(this, 1.0, 20,
                PurpleConfig.ARROW_RANGE.get().floatValue()));

        // Priority 5-6: idle wander + look-at-player
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 1.0));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0f));
        goalSelector.addGoal(6, new RandomLookAroundGoal(this));

        // Without a helmet, avoid sunlight
        if (!hasHelmet()) {
            // These are added after the other goals but at priorities 2 and 3, so they compete
            // with following and work; equipping a helmet rebuilds the set without them.
            goalSelector.addGoal(2, new RestrictSunGoal(this));
            goalSelector.addGoal(3, new FleeSunGoal(this, 1.0));
        }

        // Targets
        targetSelector.addGoal(1, new HurtByTargetGoal(this) {
            @Override
            public boolean canUse() {
                // A hit from the owner or from another purple skeleton never starts revenge
                // targeting.
                if (!super.canUse()) return false;
                LivingEntity attacker = mob.getLastHurtByMob();
                // Don't target the owner
                if (attacker instanceof Player p && isOwnedBy(p)) return false;
                // Don't target other Purple skeletons
                if (attacker instanceof PurpleSkeletonEntity)     return false;
                return true;
            }
        });
        // Owner defence ranks below revenge on the skeleton's own attacker.
        targetSelector.addGoal(2, new PurpleDefendOwnerGoal(this));
    }

    // -----------------------------------------------------------------------
    // Owner / tame state
    // -----------------------------------------------------------------------

    @Override
    public boolean isTamed() { return entityData.get(DATA_TAMED); }
    /**
     * Changing the flag neither rebuilds goals nor adjusts health; callers such as readPurpleData
     * do that afterwards.
     */
    public void setTamed(boolean tamed) { entityData.set(DATA_TAMED, tamed); }

    @Nullable @Override
    public UUID getOwnerUUID() {
        // Null when no owner reference is set.
        return entityData.get(DATA_OWNER_UUID).map(EntityReference::getUUID).orElse(null);
    }

    public void setOwnerUUID(@Nullable UUID uuid) {
        // A null UUID clears the reference, so the synched Optional is empty instead of holding a
        // null.
        entityData.set(DATA_OWNER_UUID,
                uuid == null ? Optional.empty() : Optional.of(EntityReference.of(uuid)));
    }

    public EntityReference<LivingEntity> getOwnerReference() {
        // Returns null, not an empty Optional, when no owner is set.
        return entityData.get(DATA_OWNER_UUID).orElse(null);
    }

    @Nullable @Override
    public LivingEntity getOwner() {
        UUID uuid = getOwnerUUID();
        if (uuid == null) return null;
        // Only players in this entity's level resolve, so an owner who is offline or in another
        // dimension gives null; callers that cast the result to Player rely on this returning only
        // players.
        return level().getPlayerByUUID(uuid);
    }

    // -----------------------------------------------------------------------
    // IPurpleFriend implementation
    // -----------------------------------------------------------------------

    @Override public String getFriendName()           { return entityData.get(DATA_FRIEND_NAME); }
    /**
     * Sets both the synched friend name and the always-visible custom name in one call.
     */
    public void setFriendName(String name) {
        entityData.set(DATA_FRIEND_NAME, name);
        setCustomName(Component.literal(name));
        setCustomNameVisible(true);
    }

    @Override public boolean isGuarding()             { return entityData.get(DATA_GUARDING); }
    public void setGuarding(boolean guarding)         { entityData.set(DATA_GUARDING, guarding); }

    @Override public boolean isSnowballMode()         { return entityData.get(DATA_SNOWBALL_MODE); }
    /**
     * A new snowball or bow stack replaces whatever the main hand held; readPurpleData also calls
     * this, so a loaded skeleton always holds one of the two.
     */
    public void setSnowballMode(boolean snowball) {
        entityData.set(DATA_SNOWBALL_MODE, snowball);
        if (snowball) {
            setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SNOWBALL));
        } else {
            setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOW));
        }
    }

    @Override public String getCurrentMode()          { return entityData.get(DATA_CURRENT_MODE); }
    @Override public void setCurrentMode(String mode) { entityData.set(DATA_CURRENT_MODE, mode); }

    public boolean hasHelmet() {
        // Any non-empty head item counts, not only armor.
        return !getItemBySlot(EquipmentSlot.HEAD).isEmpty();
    }

    public void warWhistleActivate() {
        // Remembers the guard flag before clearing it; goals are rebuilt only when guarding
        // actually changed.
        wasGuardingBeforeWarWhistle = isGuarding();
        if (isGuarding()) { setGuarding(false); rebuildGoals(); }
    }

    /** Restores guard mode once the war-whistle fight has no target left. */
    public void checkWarWhistleRestore() {
        // Only a null target passes here; aiStep also lets a dead target through its own test, but
        // nothing changes until the target is cleared.
        if (wasGuardingBeforeWarWhistle && getTarget() == null) {
            setGuarding(true);
            wasGuardingBeforeWarWhistle = false;
            rebuildGoals();
        }
    }

    public int getTintHead()     { return entityData.get(DATA_TINT_HEAD); }
    public int getTintBody()     { return entityData.get(DATA_TINT_BODY); }
    public int getTintLeftArm()  { return entityData.get(DATA_TINT_LEFT_ARM); }
    public int getTintRightArm() { return entityData.get(DATA_TINT_RIGHT_ARM); }
    public int getTintLeftLeg()  { return entityData.get(DATA_TINT_LEFT_LEG); }
    public int getTintRightLeg() { return entityData.get(DATA_TINT_RIGHT_LEG); }

    @Nullable @Override
    public BlockPos getChestPos() { return chestPos; }
    /**
     * Not synched, so the client never sees the chest position.
     */
    public void setChestPos(@Nullable BlockPos pos) { this.chestPos = pos; }

    // -----------------------------------------------------------------------
    // Tame / interaction
    // -----------------------------------------------------------------------

    /**
     * Convert this entity to a PurpleFriendEntity (recruit).
     * The caller has already consumed the taming food; this method converts the entity.
     */
    public void tame(Player player) {
        // Conversion spawns and discards entities, so it runs only on the server.
        if (level().isClientSide()) return;

        String name = PurpleNames.generateName();
        // Created with the CONVERSION reason; if creation fails, the method returns before
        // anything is added or discarded, and this skeleton stays in place.
        PurpleFriendEntity friend = ModEntities.PURPLE_FRIEND.get().create(level(), EntitySpawnReason.CONVERSION);
        if (friend == null) return;

        Platform.teleportTo(friend, getX(), getY(), getZ(), getYRot(), getXRot());
        // Owner, name and bow are set before addFreshEntity, so the friend enters the world
        // already owned and armed.
        friend.setOwnerUUID(player.getUUID());
        friend.setFriendName(name);
        friend.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOW));

        // Transfer existing tints
        CompoundTag tintData = new CompoundTag();
        // Keys match those writePurpleData uses, so readTintsFromTag gives the friend the same six
        // colours and this skeleton's look.
        tintData.putInt("TintHead",     getTintHead());
        tintData.putInt("TintBody",     getTintBody());
        tintData.putInt("TintLeftArm",  getTintLeftArm());
        tintData.putInt("TintRightArm", getTintRightArm());
        tintData.putInt("TintLeftLeg",  getTintLeftLeg());
        tintData.putInt("TintRightLeg", getTintRightLeg());
        friend.readTintsFromTag(tintData);

        level().addFreshEntity(friend);
        // The success message goes through the friend, so its prefix comes from the friend's own
        // sendFriendChat.
        friend.sendFriendChat(String.format(PurpleMessages.TAME_SUCCESS.get(), name), player);

        if (level() instanceof ServerLevel serverLevel) {
            // Twenty hearts with a Gaussian spread of 0.5 around the body, followed by thirty
            // green sparks spread wider and up to two blocks high.
            for (int i = 0; i < 20; i++) {
                serverLevel.sendParticles(ParticleTypes.HEART,
                        getX() + random.nextGaussian() * 0.5,
                        getY() + 1.0 + random.nextDouble(),
                        getZ() + random.nextGaussian() * 0.5,
                        1, 0, 0, 0, 0);
            }
            for (int i = 0; i < 30; i++) {
                serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                        getX() + random.nextGaussian() * 0.8,
                        getY() + random.nextDouble() * 2.0,
                        getZ() + random.nextGaussian() * 0.8,
                        1, 0, 0, 0, 0);
            }
        }
        // Discarding comes last, after the friend is added and the particles are sent from this
        // position.
        discard();
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Off-hand clicks pass, so each right-click is handled once, using the main-hand stack.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        ItemStack stack = player.getItemInHand(hand);
        Item item = stack.getItem();

        // Wild skeletons react to any player; tamed ones react only to their owner, and other
        // players get PASS.
        if (!isTamed()) {
            return handleWildInteraction(player, hand, stack, item);
        }

        if (isOwnedBy(player)) {
            return handleTamedInteraction(player, hand, stack, item);
        }

        return InteractionResult.PASS;
    }

    /**
     * False when no owner is set.
     */
    private boolean isOwnedBy(Player player) {
        UUID ownerUUID = getOwnerUUID();
        return ownerUUID != null && ownerUUID.equals(player.getUUID());
    }

    private InteractionResult handleWildInteraction(Player player, InteractionHand hand,
                                                    ItemStack stack, Item item) {
        // Check for valid taming food
        if (isValidTamingFood(item)) {
            // Food is spent on both sides before the side check, so the client's stack count
            // matches the server's.
            if (!player.getAbilities().instabuild) stack.shrink(1);
            // The server rolls the chance and says the outcome; the client only reports success.
            if (level().isClientSide()) return InteractionResult.SUCCESS;

            // The player's purple friends within 256 blocks count towards this cap, as in
            // RecruitGoal.
            int maxTamed = PurpleConfig.MAX_TAMED_PER_PLAYER.get();
            // Only tamed PurpleFriendEntity instances are counted; at the cap the chat is sent and
            // no truce starts.
            if (countPlayerFriends(player) >= maxTamed) {
                sendFriendChat(PurpleMessages.TAME_CAP_REACHED.get(), player);
                return InteractionResult.SUCCESS;
            }

            // Set truce regardless of outcome
            truceTicks       = PurpleConfig.TRUCE_DURATION_SECONDS.get() * 20;
            // Truce length is seconds times 20 ticks, so 30 seconds gives 600. The target is
            // dropped so that a fight already under way with this player stops at once.
            trucePlayerUUID  = player.getUUID();
            setTarget(null);

            if (level() instanceof ServerLevel serverLevel) {
                for (int i = 0; i < 5; i++) {
                    serverLevel.sendParticles(ParticleTypes.HEART,
                            getX() + random.nextGaussian() * 0.3, getY() + 1.5,
                            getZ() + random.nextGaussian() * 0.3, 1, 0, 0, 0, 0);
                }
            }

            int chance = PurpleConfig.TAME_CHANCE_PERCENT.get();
            // nextInt(100) gives 0..99, so a chance of 25 succeeds on the 25 values 0..24; 0 never
            // tames, and 100 or more always does.
            if (random.nextInt(100) < chance) {
                tame(player);
            } else {
                sendFriendChat(PurpleMessages.TAME_TRUCE.get(), player);
            }
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    private InteractionResult handleTamedInteraction(Player player, InteractionHand hand,
                                                     ItemStack stack, Item item) {

        // --- Empty hand: toggle guard mode ---
        if (stack.isEmpty()) {
            // The flag flips first, so the chat below reports the new state.
            setGuarding(!isGuarding());
            sendFriendChat(isGuarding()
                    ? PurpleMessages.GUARD_ON.get()
                    : PurpleMessages.GUARD_OFF.get(), player);
            rebuildGoals();
            if (level() instanceof ServerLevel serverLevel) {
                // Sixteen end-rod particles at equal 22.5-degree steps on a circle of radius 1
                // around the skeleton, one block up.
                for (int i = 0; i < 16; i++) {
                    double angle = 2 * Math.PI * i / 16.0;
                    double px = getX() + Math.cos(angle) * 1.0;
                    double pz = getZ() + Math.sin(angle) * 1.0;
                    serverLevel.sendParticles(ParticleTypes.END_ROD, px, getY() + 1.0, pz, 1, 0, 0.1, 0, 0);
                }
            }
            return InteractionResult.SUCCESS;
        }

        // --- Valid taming food: heal ---
        if (isValidTamingFood(item)) {
            // At full health the food is kept and nothing happens, but SUCCESS is still returned.
            if (getHealth() < getMaxHealth()) {
                if (!player.getAbilities().instabuild) stack.shrink(1);
                // Heals straight to the max, however much was missing.
                setHealth(getMaxHealth());
                sendFriendChat(String.format(PurpleMessages.HEALED.get()), player);
                if (level() instanceof ServerLevel serverLevel) {
                    for (int i = 0; i < 7; i++) {
                        serverLevel.sendParticles(ParticleTypes.HEART,
                                getX() + random.nextGaussian() * 0.3, getY() + 1.5,
                                getZ() + random.nextGaussian() * 0.3, 1, 0, 0, 0, 0);
                    }
                }
            }
            return InteractionResult.SUCCESS;
        }

        // --- Snowball: toggle snowball mode ---
        if (item == Items.SNOWBALL) {
            // The snowball toggle never consumes the snowball.
            if (isSnowballMode()) {
                setSnowballMode(false);
                sendFriendChat(PurpleMessages.SNOWBALL_OFF.get(), player);
            } else {
                setSnowballMode(true);
                sendFriendChat(PurpleMessages.SNOWBALL_ON.get(), player);
            }
            if (level() instanceof ServerLevel serverLevel) {
                for (int i = 0; i < 10; i++) {
                    serverLevel.sendParticles(ParticleTypes.SNOWFLAKE,
                            getX() + random.nextGaussian() * 0.5, getY() + 1.0 + random.nextDouble(),
                            getZ() + random.nextGaussian() * 0.5, 1, 0, 0, 0, 0.05);
                }
            }
            return InteractionResult.SUCCESS;
        }

        // --- Bow/Arrow while snowball mode: revert to arrow mode ---
        if (isSnowballMode() && (item == Items.BOW || item == Items.ARROW)) {
            setSnowballMode(false);
            sendFriendChat(PurpleMessages.SNOWBALL_OFF.get(), player);
            return InteractionResult.SUCCESS;
        }

        // --- Sign item with custom name: rename ---
        if (item instanceof SignItem) {
            // Renaming runs only on the server, but both sides return SUCCESS.
            if (!level().isClientSide()) {
                // Only a sign named beforehand is accepted; its hover name becomes both the friend
                // name and the custom name.
                if (Platform.hasCustomName(stack)) {
                    String newName = stack.getHoverName().getString();
                    if (!player.getAbilities().instabuild) stack.shrink(1);
                    setFriendName(newName);
                    sendFriendChat(String.format(PurpleMessages.RENAMED.get(), newName), player);
                } else {
                    player.sendSystemMessage(Component.literal("[Purple] Rename " + getFriendName() + ": Use an anvil to name a sign, then give it to your friend."));
                }
            }
            return InteractionResult.SUCCESS;
        }

        // --- Armor pieces: equip (handle swaps automatically) ---
        EquipmentSlot slot = Platform.armorSlot(stack);
        // A non-null slot marks wearable gear; any item already in that slot is dropped into the
        // world before one item is split off the player's stack.
        if (slot != null) {
            ItemStack existing = getItemBySlot(slot);
            if (!existing.isEmpty()) {
                // Boot speed is removed before the old boots drop and added back after the new
                // pair is set, so only one boot modifier exists at a time.
                if (slot == EquipmentSlot.FEET) removeBootSpeedModifier();
                Platform.dropItem(this, existing);
            }
            setItemSlot(slot, stack.split(1));
            // A drop chance of 1 makes the equipped item drop in full when the entity dies.
            setDropChance(slot, 1.0f);
            if (slot == EquipmentSlot.HEAD) rebuildGoals(); // sun-avoidance goals depend on helmet
            if (slot == EquipmentSlot.FEET) applyBootSpeedModifier();
            playSound(Platform.armorEquipSound());
            return InteractionResult.SUCCESS;
        }

        // --- Tool items: switch work mode (swap tool into offhand) ---
        if (item instanceof AxeItem
                || Platform.isPickaxe(item)
                || item instanceof ShovelItem
                || item instanceof HoeItem) {
            // Clicking with the tool kind of the current mode turns that mode off; any other tool
            // kind replaces the mode.
            String toolMode = getToolMode(item);
            if (getCurrentMode().equals(toolMode)) {
                setCurrentMode("none");
                // Outside creative the off-hand tool goes back to the player; in creative it is
                // only cleared.
                if (!player.getAbilities().instabuild) player.addItem(getOffhandItem());
                setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
            } else {
                // Give the old offhand tool back to the player
                if (!getOffhandItem().isEmpty()) player.addItem(getOffhandItem());
                setCurrentMode(toolMode);
                setItemInHand(InteractionHand.OFF_HAND, stack.split(1));
                spawnModeActivationParticles();
            }
            return InteractionResult.SUCCESS;
        }

        // --- Torch: toggle light mode ---
        if (item == Items.TORCH) {
            // Turning light mode off returns nothing; turning it on costs one torch outside
            // creative.
            if (getCurrentMode().equals("light")) {
                setCurrentMode("none");
            } else {
                if (!player.getAbilities().instabuild) stack.shrink(1);
                setCurrentMode("light");
                spawnModeActivationParticles();
            }
            return InteractionResult.SUCCESS;
        }

        // --- Rotten flesh: toggle recruit mode ---
        if (item == Items.ROTTEN_FLESH) {
            // Same rule as the torch: leaving recruit mode is free, and entering it costs one
            // rotten flesh outside creative.
            if (getCurrentMode().equals("recruit")) {
                setCurrentMode("none");
            } else {
                if (!player.getAbilities().instabuild) stack.shrink(1);
                setCurrentMode("recruit");
                sendFriendChat(PurpleMessages.RECRUIT_SEARCHING.get(), player);
                spawnModeActivationParticles();
            }
            return InteractionResult.SUCCESS;
        }

        // --- Chest: assign personal chest ---
        if (item == Items.CHEST) {
            // The chest item is spent before the search, so it is gone even when no spot is found;
            // in that case no chat is sent.
            if (!player.getAbilities().instabuild) stack.shrink(1);
            BlockPos placePos = findChestPlacement();
            if (placePos != null) {
                // Places a new chest and records its position, overwriting any earlier chest
                // position; the earlier chest block stays in the world.
                level().setBlock(placePos, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
                setChestPos(placePos);
                sendFriendChat(PurpleMessages.CHEST_ASSIGNED.get(), player);
            }
            return InteractionResult.SUCCESS;
        }

        return InteractionResult.PASS;
    }

    private String getToolMode(Item item) {
        // Checks run in the same order as the tool test in handleTamedInteraction; "none" is only
        // a fallback for items that match no check.
        if (item instanceof AxeItem)     return "chop_wood";
        if (Platform.isPickaxe(item))    return "mine_ore";
        if (item instanceof ShovelItem)  return "flatten";
        if (item instanceof HoeItem)     return "farm";
        return "none";
    }

    @Nullable
    private BlockPos findChestPlacement() {
        // Scans a 7 by 7 square at the skeleton's own height, lowest x first and then lowest z,
        // and returns the first air block over a solid block, or null if there is none.
        BlockPos base = blockPosition();
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                BlockPos pos = base.offset(dx, 0, dz);
                if (level().getBlockState(pos).isAir()
                        && Platform.isSolidRender(level().getBlockState(pos.below()), level(), pos.below())) {
                    return pos;
                }
            }
        }
        return null;
    }

    private boolean isValidTamingFood(Item item) {
        // Compares the item id, in namespace:path form, against the configured list; an item with
        // no key is never food.
        Identifier key = Platform.itemKey(item);
        if (key == null) return false;
        return PurpleConfig.VALID_TAMING_FOODS.get().contains(key.toString());
    }

    private int countPlayerFriends(Player player) {
        // Searches a box reaching 256 blocks in every direction from the player's block and counts
        // friends whose owner UUID equals the player's.
        return level().getEntitiesOfClass(PurpleFriendEntity.class,
                new AABB(player.blockPosition()).inflate(256),
                e -> e.isTamed() && player.getUUID().equals(e.getOwnerUUID()))
                .size();
    }

    // -----------------------------------------------------------------------
    // Combat
    // -----------------------------------------------------------------------

    @Override
    public void performRangedAttack(LivingEntity target, float velocity) {
        // Called by the ranged goals; only the snowball flag picks the projectile.
        if (isSnowballMode()) {
            performSnowballAttack(target);
        } else {
            performArrowAttack(target, velocity);
        }
    }

    private void performArrowAttack(LivingEntity target, float velocity) {
        ItemStack arrowStack = new ItemStack(Items.ARROW);
        AbstractArrow arrow = Platform.mobArrow(this, arrowStack, velocity);
        double dx = target.getX() - getX();
        // Aims at one third of the target's height, measured from the arrow's spawn height.
        double dy = target.getY(0.3333333333) - arrow.getY();
        double dz = target.getZ() - getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        // Adds 0.2 blocks of lift per block of horizontal distance, so a target 10 blocks away is
        // aimed 2 blocks higher. Spread is 14 minus 4 per difficulty id: 14 on peaceful, 10 on
        // easy, 6 on normal and 2 on hard.
        arrow.shoot(dx, dy + dist * 0.2, dz, 1.6f, 14 - level().getDifficulty().getId() * 4);
        double arrowDamage = PurpleConfig.ARROW_DAMAGE.get();
        // Base damage is half the configured value, so 6 gives 3.
        arrow.setBaseDamage(arrowDamage / 2.0);
        playSound(SoundEvents.SKELETON_SHOOT, 1.0f, 1.0f / (getRandom().nextFloat() * 0.4f + 0.8f));
        level().addFreshEntity(arrow);
    }

    private void performSnowballAttack(LivingEntity target) {
        DamagingSnowball snowball = new DamagingSnowball(level(), this);
        double dx = target.getX() - getX();
        // Aims 1.1 below the target's eyes; spread is fixed at 8 whatever the difficulty, and
        // damage is left to DamagingSnowball.
        double dy = target.getEyeY() - 1.1 - snowball.getY();
        double dz = target.getZ() - getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        snowball.shoot(dx, dy + dist * 0.2, dz, 1.6f, 8.0f);
        playSound(SoundEvents.SNOW_GOLEM_SHOOT, 1.0f, 1.0f / (getRandom().nextFloat() * 0.4f + 0.8f));
        level().addFreshEntity(snowball);
    }

    /** Returns true if a friendly entity stands between this mob and the target. */
    @Override
    public boolean hasFriendlyInLineOfFire(LivingEntity target) {
        // With the config check off, or for a wild skeleton, the line of fire is always reported
        // clear.
        if (!PurpleConfig.FRIENDLY_FIRE_CHECK.get()) return false;
        if (!isTamed()) return false;

        Vec3 start     = getEyePosition();
        Vec3 end       = target.getEyePosition();
        Vec3 direction = end.subtract(start);
        double length  = direction.length();
        Vec3 normalized = direction.normalize();

        // The search box grows by the full ray length around this mob, so it covers every point of
        // the ray; the shooter and the target are excluded.
        List<Entity> nearby = level().getEntities(this,
                getBoundingBox().inflate(length),
                e -> e != target && isFriendly(e));

        for (Entity entity : nearby) {
            AABB box = entity.getBoundingBox().inflate(0.3);
            double t = 0;
            // Samples the ray every 0.2 blocks against a box inflated by 0.3, so a 10-block ray
            // tests 50 points per entity; a zero-length ray tests none and returns false.
            while (t < length) {
                Vec3 point = start.add(normalized.scale(t));
                if (box.contains(point)) return true;
                t += 0.2;
            }
        }
        return false;
    }

    /**
     * Decides which entities the line-of-fire check must avoid hitting.
     */
    private boolean isFriendly(Entity entity) {
        // Any player counts, owner or not, as do villagers, tamed pets and tamed purple mobs.
        if (entity instanceof Player) return true;
        if (entity instanceof TamableAnimal tamable && tamable.isTame()) return true;
        if (entity instanceof IPurpleFriend purple && purple.isTamed()) return true;
        if (entity instanceof PurpleCreeperEntity creeper && creeper.isTamed()) return true;
        if (entity instanceof AbstractVillager) return true;
        return false;
    }

    // -----------------------------------------------------------------------
    // Tick
    // -----------------------------------------------------------------------

    @Override
    public void aiStep() {
        // Burn in sunlight if not wearing helmet
        if (level().isBrightOutside() && level().canSeeSky(blockPosition()) && !hasHelmet()) {
            // Runs before super.aiStep and applies to wild and tamed skeletons alike; a helmet is
            // the only protection checked here.
            Platform.ignite(this, 8);
        }

        super.aiStep();

        // War whistle restore
        if (isTamed() && !level().isClientSide()) {
            // Tested every tick on the server; checkWarWhistleRestore then applies its stricter
            // null-target rule.
            if (wasGuardingBeforeWarWhistle && (getTarget() == null || !getTarget().isAlive())) {
                checkWarWhistleRestore();
            }
        }

        // Truce timer
        if (truceTicks > 0) {
            // Counts down on both sides; at zero the spared player is forgotten, and canAttack no
            // longer exempts them.
            truceTicks--;
            if (truceTicks == 0) trucePlayerUUID = null;
        }

        // Auto-heal
        if (isTamed() && !level().isClientSide()) {
            autoHealTicker++;
            // The interval in ticks is seconds times 20, so 5 seconds gives 100; the ticker
            // advances and resets even at full health.
            int healInterval = PurpleConfig.AUTO_HEAL_INTERVAL_SECONDS.get() * 20;
            if (autoHealTicker >= healInterval) {
                autoHealTicker = 0;
                if (getHealth() < getMaxHealth()) {
                    // Capped at max health, so 18 of 20 with an amount of 4 becomes 20. The
                    // full-health chat and sparks fire only on the heal that reaches the max.
                    float newHealth = Math.min(getHealth() + PurpleConfig.AUTO_HEAL_AMOUNT.get().floatValue(), getMaxHealth());
                    setHealth(newHealth);
                    if (getHealth() >= getMaxHealth()) {
                        Player owner = (Player) getOwner();
                        if (owner != null) sendFriendChat(PurpleMessages.FULL_HEALTH.get(), owner);
                        if (level() instanceof ServerLevel serverLevel) {
                            for (int i = 0; i < 8; i++) {
                                serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                                        getX() + random.nextGaussian() * 0.4,
                                        getY() + 0.5 + random.nextDouble(),
                                        getZ() + random.nextGaussian() * 0.4, 1, 0, 0, 0, 0);
                            }
                        }
                    }
                }
            }
        }

        // Idle ambient happy particles
        if (level().isClientSide() && random.nextInt(10) == 0) {
            // A one-in-ten chance per client tick gives about two sparks a second at 20 ticks per
            // second.
            level().addParticle(ParticleTypes.HAPPY_VILLAGER,
                    getX() + random.nextGaussian() * 0.3,
                    getY() + random.nextDouble() * 1.8,
                    getZ() + random.nextGaussian() * 0.3,
                    0, 0.05, 0);
        }

        // Unbreakable armor enforcement: restore any damaged armor to full durability
        if (isTamed() && !level().isClientSide() && !PurpleConfig.ARMOR_HAS_DURABILITY.get()) {
            // Loops over every equipment slot, hands included, so held tools and bows are also
            // reset to zero damage.
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack armor = getItemBySlot(slot);
                if (!armor.isEmpty() && armor.isDamaged()) {
                    armor.setDamageValue(0);
                }
            }
        }

        // Chest validity check (every tick while assigned)
        if (isTamed() && !level().isClientSide() && chestPos != null) {
            // Checked every tick; once no chest block entity is at the position, chestPos becomes
            // null, so the owner is told only once.
            if (!(level().getBlockEntity(chestPos) instanceof ChestBlockEntity)) {
                chestPos = null;
                Player owner = (Player) getOwner();
                if (owner != null) sendFriendChat(PurpleMessages.CHEST_DESTROYED.get(), owner);
            }
        }
    }

    // -----------------------------------------------------------------------
    // Truce / attack guard
    // -----------------------------------------------------------------------

    @Override
    public boolean canAttack(LivingEntity target) {
        // Never attack the owner, a player under truce or other Purple skeletons
        if (target instanceof Player player) {
            // The truce spares its player whether or not this skeleton is tamed.
            if (isTamed() && isOwnedBy(player)) return false;
            if (trucePlayerUUID != null && trucePlayerUUID.equals(player.getUUID())) return false;
        }
        if (target instanceof PurpleSkeletonEntity) return false;
        // A tamed skeleton may only target monsters, which rules out players, animals and
        // villagers; wild ones fall through to the vanilla rules.
        if (isTamed() && !(target instanceof Monster)) return false;
        return super.canAttack(target);
    }

    // -----------------------------------------------------------------------
    // Death
    // -----------------------------------------------------------------------

    @Override
    public void die(DamageSource source) {
        // The tamed path runs before super.die: first the tombstone, then the owner message, then
        // the equipment drops.
        if (isTamed() && !level().isClientSide()) {
            placeTombstone();
            Player owner = (Player) getOwner();
            if (owner != null) {
                // The message reaches the owner only if getOwner finds them in this level.
                String msg = String.format(PurpleMessages.FALLEN.get(), getFriendName());
                owner.sendSystemMessage(Component.literal(msg));
            }
            // Drop all equipment except the main-hand weapon
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                // Every slot except the main hand is dropped and emptied here, so off-hand tools
                // and armor leave the body while the main-hand bow or snowball stays.
                ItemStack item = getItemBySlot(slot);
                if (!item.isEmpty() && slot != EquipmentSlot.MAINHAND) {
                    Platform.dropItem(this, item);
                    setItemSlot(slot, ItemStack.EMPTY);
                }
            }
            // Death particle burst
            if (level() instanceof ServerLevel serverLevel) {
                for (int i = 0; i < 30; i++) {
                    serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                            getX() + random.nextGaussian() * 0.8,
                            getY() + random.nextDouble() * 2.0,
                            getZ() + random.nextGaussian() * 0.8, 1, 0, 0, 0, 0.1);
                }
                for (int i = 0; i < 15; i++) {
                    serverLevel.sendParticles(ParticleTypes.SMOKE,
                            getX() + random.nextGaussian() * 0.5,
                            getY() + random.nextDouble() * 1.5,
                            getZ() + random.nextGaussian() * 0.5, 1, 0, 0.05, 0, 0.02);
                }
            }
        }
        super.die(source);
    }

    private void placeTombstone() {
        // Uses the death block position; if it is neither air nor replaceable, no tombstone part
        // is placed at all.
        BlockPos base = blockPosition();
        Level lvl = level();

        // Cobblestone block
        if (lvl.getBlockState(base).isAir() || lvl.getBlockState(base).canBeReplaced()) {
            lvl.setBlock(base, Blocks.COBBLESTONE.defaultBlockState(), Block.UPDATE_ALL);

            // Lantern above
            BlockPos lanternPos = base.above();
            // The lantern and the sign each need plain air and are skipped independently.
            if (lvl.getBlockState(lanternPos).isAir())
                lvl.setBlock(lanternPos, Blocks.LANTERN.defaultBlockState(), Block.UPDATE_ALL);

            // Sign at base.north()
            BlockPos signPos = base.north();
            if (lvl.getBlockState(signPos).isAir()) {
                // A wall sign facing north, one block north of the cobblestone, so it hangs on the
                // cobblestone's north face.
                BlockState signState = Blocks.OAK_WALL_SIGN.defaultBlockState()
                        .setValue(WallSignBlock.FACING, Direction.NORTH);
                lvl.setBlock(signPos, signState, Block.UPDATE_ALL);
                if (lvl.getBlockEntity(signPos) instanceof SignBlockEntity sign) {
                    // The front shows R.I.P. and the friend name on its first two lines, in black
                    // without glow, and the back is blank; the final true selects the front side.
                    sign.setText(new SignText(
                        new Component[]{
                            Component.literal("R.I.P."),
                            Component.literal(getFriendName()),
                            Component.empty(),
                            Component.empty()
                        },
                        new Component[]{
                            Component.empty(), Component.empty(),
                            Component.empty(), Component.empty()
                        },
                        DyeColor.BLACK,
                        false
                    ), true);
                }
            }
        }
    }

    // -----------------------------------------------------------------------
    // Purple chat
    // -----------------------------------------------------------------------

    @Override
    public void sendFriendChat(String message, Player player) {
        // Tamed skeletons prefix messages with their name, wild ones with a fixed label.
        String prefix = isTamed() ? "[" + getFriendName() + "] " : "[Purple Skeleton] ";
        player.sendSystemMessage(Component.literal(prefix + message));
    }

    // -----------------------------------------------------------------------
    // Particles on mode change
    // -----------------------------------------------------------------------

    private void spawnModeActivationParticles() {
        // Fifteen green sparks spread around the body and five end rods rising from head height,
        // sent only from the server.
        if (level() instanceof ServerLevel serverLevel) {
            for (int i = 0; i < 15; i++) {
                serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                        getX() + random.nextGaussian() * 0.5,
                        getY() + 0.5 + random.nextDouble() * 1.5,
                        getZ() + random.nextGaussian() * 0.5, 1, 0, 0, 0, 0.1);
            }
            for (int i = 0; i < 5; i++) {
                serverLevel.sendParticles(ParticleTypes.END_ROD,
                        getX() + random.nextGaussian() * 0.3,
                        getY() + 1.0 + random.nextDouble(),
                        getZ() + random.nextGaussian() * 0.3, 1, 0, 0.1, 0, 0.02);
            }
        }
    }

    // -----------------------------------------------------------------------
    // Spawn finalization
    // -----------------------------------------------------------------------

    @Nullable
    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        EntitySpawnReason reason, @Nullable SpawnGroupData groupData) {
        // Runs for new spawns, not on load; the bow is set after super, so it overrides anything
        // the superclass left in the main hand.
        groupData = super.finalizeSpawn(level, difficulty, reason, groupData);
        setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOW));
        return groupData;
    }

    // -----------------------------------------------------------------------
    // NBT save / load
    // -----------------------------------------------------------------------

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        // All custom state is nested in one compound under PurpleData, alongside the vanilla
        // fields.
        CompoundTag tag = new CompoundTag();
        writePurpleData(tag);
        out.store("PurpleData", CompoundTag.CODEC, tag);
    }

    /**
     * Writes every synched field plus the optional owner and chest; the tint key names are shared
     * with readPurpleData and tame().
     */
    private void writePurpleData(CompoundTag tag) {
        tag.putBoolean("Tamed",         isTamed());
        tag.putString( "FriendName",    getFriendName());
        tag.putBoolean("Guarding",      isGuarding());
        tag.putBoolean("SnowballMode",  isSnowballMode());
        tag.putString( "CurrentMode",   getCurrentMode());
        tag.putInt("TintHead",     getTintHead());
        tag.putInt("TintBody",     getTintBody());
        tag.putInt("TintLeftArm",  getTintLeftArm());
        tag.putInt("TintRightArm", getTintRightArm());
        tag.putInt("TintLeftLeg",  getTintLeftLeg());
        tag.putInt("TintRightLeg", getTintRightLeg());
        UUID ownerUUID = getOwnerUUID();
        // Owner and chest keys are written only when set, and readPurpleData tests for them before
        // reading.
        if (ownerUUID != null) Platform.putUUID(tag, "OwnerUUID", ownerUUID);
        if (chestPos != null) {
            tag.putInt("ChestX", chestPos.getX());
            tag.putInt("ChestY", chestPos.getY());
            tag.putInt("ChestZ", chestPos.getZ());
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        // A save without PurpleData is read as an empty tag.
        readPurpleData(in.read("PurpleData", CompoundTag.CODEC).orElseGet(CompoundTag::new));
    }

    private void readPurpleData(CompoundTag tag) {
        // Tamed is read first because the name, max health and goal set below all depend on it.
        setTamed(Platform.getBoolean(tag, "Tamed"));
        // setFriendName also shows the name, which only a tamed skeleton wears
        if (isTamed()) setFriendName(Platform.getString(tag, "FriendName"));
        setGuarding(Platform.getBoolean(tag, "Guarding"));
        // This also replaces the main-hand item with a new bow or snowball.
        setSnowballMode(Platform.getBoolean(tag, "SnowballMode"));
        setCurrentMode(Platform.getString(tag, "CurrentMode"));
        // Tints are restored only if the save has TintHead, otherwise the random defaults stay;
        // the other five keys are read together with it.
        if (tag.contains("TintHead")) {
            entityData.set(DATA_TINT_HEAD,      Platform.getInt(tag, "TintHead"));
            entityData.set(DATA_TINT_BODY,      Platform.getInt(tag, "TintBody"));
            entityData.set(DATA_TINT_LEFT_ARM,  Platform.getInt(tag, "TintLeftArm"));
            entityData.set(DATA_TINT_RIGHT_ARM, Platform.getInt(tag, "TintRightArm"));
            entityData.set(DATA_TINT_LEFT_LEG,  Platform.getInt(tag, "TintLeftLeg"));
            entityData.set(DATA_TINT_RIGHT_LEG, Platform.getInt(tag, "TintRightLeg"));
        }
        if (Platform.hasUUID(tag, "OwnerUUID")) {
            setOwnerUUID(Platform.getUUID(tag, "OwnerUUID"));
        }
        // ChestX alone marks a saved chest, and Y and Z are read with it.
        if (tag.contains("ChestX")) {
            chestPos = new BlockPos(
                    Platform.getInt(tag, "ChestX"),
                    Platform.getInt(tag, "ChestY"),
                    Platform.getInt(tag, "ChestZ"));
        }
        // Re-apply tamed HP and boot speed
        if (isTamed()) {
            // Tamed max health is set only here, on load; this line does not raise current health
            // to the new max.
            getAttribute(Attributes.MAX_HEALTH).setBaseValue(PurpleConfig.TAMED_HP.get());
            // The boot modifier is transient, so it must be reapplied after loading whenever boots
            // are worn.
            if (!getItemBySlot(EquipmentSlot.FEET).isEmpty()) applyBootSpeedModifier();
        }
        // Rebuild goals in case tamed state changed
        rebuildGoals();
    }

    // Boot speed modifier
    private static final Identifier BOOT_SPEED_ID =
            Platform.id("purple", "boot_speed");

    private void applyBootSpeedModifier() {
        var speedAttr = getAttribute(Attributes.MOVEMENT_SPEED);
        // Returns without change if the entity has no speed attribute.
        if (speedAttr == null) return;
        // Clear any previous boot modifier before adding the new one
        Platform.removeModifier(speedAttr, BOOT_SPEED_ID);
        // The amount is the configured multiplier minus 1, so 1.3 gives 0.3, and a multiplier of 1
        // adds a zero modifier.
        double amount = PurpleConfig.BOOT_SPEED_MULTIPLIER.get() - 1.0;
        // Transient modifiers are not saved with the attribute, which is why readPurpleData
        // reapplies this one.
        speedAttr.addTransientModifier(Platform.multiplyTotalModifier(BOOT_SPEED_ID, amount));
    }

    private void removeBootSpeedModifier() {
        var speedAttr = getAttribute(Attributes.MOVEMENT_SPEED);
        if (speedAttr != null) Platform.removeModifier(speedAttr, BOOT_SPEED_ID);
    }

    // -----------------------------------------------------------------------
    // Swim override: sink when wearing leg armor
    // -----------------------------------------------------------------------

    @Override
    public boolean isPushedByFluid() { return !isTamed() || getItemBySlot(EquipmentSlot.LEGS).isEmpty() ? super.isPushedByFluid() : false; }

    @Override
    public void travel(Vec3 travelVector) {
        // A tamed skeleton in water with leg armor takes this sinking path; every other case uses
        // vanilla travel.
        if (isTamed() && !getItemBySlot(EquipmentSlot.LEGS).isEmpty() && isInWater()) {
            // Sink
            moveRelative(0.12f, travelVector);
            // Moves first, then damps speed to 80% and adds 0.08 downward, so falling speed
            // settles where v = 0.8v - 0.08, at about 0.4 blocks per tick.
            move(MoverType.SELF, getDeltaMovement());
            setDeltaMovement(getDeltaMovement().scale(0.8));
            setDeltaMovement(getDeltaMovement().add(0, -0.08, 0));
        } else {
            super.travel(travelVector);
        }
    }

    // Wild skeletons may despawn; tamed ones persist
    @Override
    public boolean removeWhenFarAway(double dist) { return !isTamed(); }

    /**
     * Persistence follows the tamed flag, matching removeWhenFarAway above.
     */
    @Override
    public boolean requiresCustomPersistence() { return isTamed(); }
}
