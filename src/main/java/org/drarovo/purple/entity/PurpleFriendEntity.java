/*
 * Runs a tamed, owner-bound bowman that takes player commands, switches between work modes, fights
 * monsters and leaves a tombstone when it dies. Owner, name, guard flag, snowball flag, work mode
 * and six body-part tints live in synched entity data; the flatten area, assigned chest, heal
 * counter and worker inventory are plain fields. mobInteract is the command path: it changes that
 * state by the held item and, where the helmet or the guard flag changes, calls rebuildGoals,
 * which clears both goal selectors and refills them while keeping the one UberMineGoal instance.
 * aiStep does per-tick upkeep; the save methods write everything into one "PurpleData" compound
 * plus a "WorkerItems" list, and loading must rebuild goals before handing the uber-mine state
 * back.
 */
package org.drarovo.purple.entity;

import java.util.List;
import java.util.Optional;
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
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FleeSunGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RestrictSunGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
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
import org.drarovo.purple.entity.ai.ChopWoodGoal;
import org.drarovo.purple.entity.ai.CreateFarmGoal;
import org.drarovo.purple.entity.ai.FlattenAreaGoal;
import org.drarovo.purple.entity.ai.LightAreaGoal;
import org.drarovo.purple.entity.ai.PatrolGuardGoal;
import org.drarovo.purple.entity.ai.PurpleDefendOwnerGoal;
import org.drarovo.purple.entity.ai.PurpleFollowOwnerGoal;
import org.drarovo.purple.entity.ai.PurpleRangedAttackGoal;
import org.drarovo.purple.entity.ai.RecruitGoal;
import org.drarovo.purple.entity.ai.WorkerInventory;
import org.drarovo.purple.entity.ai.ubermining.UberMineGoal;
import org.drarovo.purple.init.ModSounds;
import org.drarovo.purple.platform.Platform;

/**
 * Purple friend: what a purple skeleton becomes once tamed. Always tamed and owned, never a
 * Monster, so monsters and wild skeletons hunt it while other mobs leave it alone.
 */
public class PurpleFriendEntity extends PathfinderMob implements RangedAttackMob, OwnableEntity, IPurpleFriend {

    // -----------------------------------------------------------------------
    // Synched data
    // -----------------------------------------------------------------------
    private static final EntityDataAccessor<Optional<EntityReference<LivingEntity>>> DATA_OWNER_UUID =
            SynchedEntityData.defineId(PurpleFriendEntity.class, EntityDataSerializers.OPTIONAL_LIVING_ENTITY_REFERENCE);
    /**
     * Name kept in synched data so both sides read the same value; setFriendName also mirrors it
     * into the visible custom name, and chat prefixes and the tombstone sign use it.
     */
    private static final EntityDataAccessor<String> DATA_FRIEND_NAME =
            SynchedEntityData.defineId(PurpleFriendEntity.class, EntityDataSerializers.STRING);
    /**
     * Guard flag, flipped by an empty-hand click and by the war whistle; setting it does not
     * rebuild goals by itself, so each of those callers calls rebuildGoals right after.
     */
    private static final EntityDataAccessor<Boolean> DATA_GUARDING =
            SynchedEntityData.defineId(PurpleFriendEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Selects the ranged branch in performRangedAttack; setSnowballMode also swaps the main-hand
     * item, while loading sets only this flag.
     */
    private static final EntityDataAccessor<Boolean> DATA_SNOWBALL_MODE =
            SynchedEntityData.defineId(PurpleFriendEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Work-mode string; the values this class writes are "none", "chop_wood", "uber_mine",
     * "flatten", "farm", "patrol", "light" and "recruit".
     */
    private static final EntityDataAccessor<String> DATA_CURRENT_MODE =
            SynchedEntityData.defineId(PurpleFriendEntity.class, EntityDataSerializers.STRING);
    /**
     * One packed colour per body part; six accessors, each defined with its own random value and
     * read back by the getTint methods.
     */
    private static final EntityDataAccessor<Integer> DATA_TINT_HEAD =
            SynchedEntityData.defineId(PurpleFriendEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_TINT_BODY =
            SynchedEntityData.defineId(PurpleFriendEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_TINT_LEFT_ARM =
            SynchedEntityData.defineId(PurpleFriendEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_TINT_RIGHT_ARM =
            SynchedEntityData.defineId(PurpleFriendEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_TINT_LEFT_LEG =
            SynchedEntityData.defineId(PurpleFriendEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_TINT_RIGHT_LEG =
            SynchedEntityData.defineId(PurpleFriendEntity.class, EntityDataSerializers.INT);

    // -----------------------------------------------------------------------
    // Non-synched state
    // -----------------------------------------------------------------------
    /** Shared by every worker goal of this friend (PurpleWorkerGoal.getInventory). */
    public WorkerInventory workerInventory = new WorkerInventory();
    /** Set when the flatten mode is given, cleared when that mode ends (FlattenAreaGoal). */
    @Nullable public BlockPos flattenAreaCenter;
    /**
     * Y level the flatten job works down to, set one below flattenAreaCenter when flatten mode
     * starts; saved only while a centre exists.
     */
    public int flattenTargetY;

    /**
     * Counts server aiStep calls toward the next auto-heal; reset to zero each time the interval
     * is reached.
     */
    private int autoHealTicker = 0;
    /**
     * Chest assigned by giving the friend a chest; aiStep clears it once the block there stops
     * being a chest.
     */
    @Nullable private BlockPos chestPos = null;
    /**
     * Guard state captured by warWhistleActivate so checkWarWhistleRestore can switch guarding
     * back on exactly once.
     */
    private boolean wasGuardingBeforeWarWhistle = false;
    /**
     * Created once, during the first registerGoals (no initialiser, so the value set then stays),
     * and kept across rebuildGoals, so its tunnel state survives a guard toggle or a new helmet.
     */
    private UberMineGoal uberMineGoal;

    // -----------------------------------------------------------------------
    // Construction
    // -----------------------------------------------------------------------

    public PurpleFriendEntity(EntityType<? extends PurpleFriendEntity> type, Level level) {
        // The host constructor builds the attributes first, so the tamed health can only be
        // applied after it.
        super(type, level);
        // Sets the base value rather than adding a modifier, so calling it again (as loading does)
        // replaces the old maximum instead of stacking.
        applyTamedHealth();
        // The health the host constructor gave was taken from the earlier maximum; with a
        // configured tamed HP of 40 it would otherwise start at 20 out of 40.
        setHealth(getMaxHealth());
    }

    /**
     * Monster defaults plus four values; the 20 max health here is only a starting base, replaced
     * by the configured tamed HP in applyTamedHealth.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH,      20.0)
                .add(Attributes.MOVEMENT_SPEED,  0.25)
                .add(Attributes.FOLLOW_RANGE,    40.0)
                .add(Attributes.ATTACK_DAMAGE,   3.0);
    }

    /**
     * Called by the host entity during construction, so every new friend gets fresh random tints
     * before any tag is read.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // No owner until setOwnerUUID is called; getOwnerUUID maps the empty value to null.
        builder.define(DATA_OWNER_UUID,     Optional.empty());
        builder.define(DATA_FRIEND_NAME,    "");
        builder.define(DATA_GUARDING,       false);
        builder.define(DATA_SNOWBALL_MODE,  false);
        // "none" is the idle mode and also the value getToolMode returns for items that are not
        // tools.
        builder.define(DATA_CURRENT_MODE,   "none");
        // Random tints until the taming skeleton hands over its own through readTintsFromTag.
        builder.define(DATA_TINT_HEAD,      PurpleSkeletonEntity.generateRandomTint());
        builder.define(DATA_TINT_BODY,      PurpleSkeletonEntity.generateRandomTint());
        builder.define(DATA_TINT_LEFT_ARM,  PurpleSkeletonEntity.generateRandomTint());
        builder.define(DATA_TINT_RIGHT_ARM, PurpleSkeletonEntity.generateRandomTint());
        builder.define(DATA_TINT_LEFT_LEG,  PurpleSkeletonEntity.generateRandomTint());
        builder.define(DATA_TINT_RIGHT_LEG, PurpleSkeletonEntity.generateRandomTint());
    }

    /**
     * getAttribute is used without a null check here; MAX_HEALTH is among the attributes
     * createAttributes registers.
     */
    private void applyTamedHealth() {
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(PurpleConfig.TAMED_HP.get());
    }

    // -----------------------------------------------------------------------
    // Goal registration
    // -----------------------------------------------------------------------

    @Override
    protected void registerGoals() {
        // Goal setup goes through the same path that helmet and guard changes use, so the first
        // set of goals matches any later rebuild.
        rebuildGoals();
    }

    public void rebuildGoals() {
        // Clearing both selectors first keeps repeated rebuilds from stacking duplicate goals; the
        // predicate accepts every goal.
        goalSelector.removeAllGoals(goal -> true);
        targetSelector.removeAllGoals(goal -> true);
        // Created only on the first call; later rebuilds add the same object again so its tunnel
        // progress is kept.
        if (uberMineGoal == null) uberMineGoal = new UberMineGoal(this);

        // Lower numbers win: floating beats following the owner, which beats the priority-3 work
        // goals, then ranged combat, strolling and looking.
        goalSelector.addGoal(1, new FloatGoal(this));
        // Speed factor 1.0, the configured follow distance as the range at which following starts,
        // and 2 blocks as the stopping distance.
        goalSelector.addGoal(2, new PurpleFollowOwnerGoal(this, 1.0,
                PurpleConfig.FOLLOW_DISTANCE.get().floatValue(), 2f));

        // Priority 3: mode-based work goals
        goalSelector.addGoal(3, new ChopWoodGoal(this));
        // The kept instance, unlike the other work goals, which are created anew on every rebuild
        // and so restart their state.
        goalSelector.addGoal(3, uberMineGoal);
        goalSelector.addGoal(3, new FlattenAreaGoal(this));
        goalSelector.addGoal(3, new CreateFarmGoal(this));
        goalSelector.addGoal(3, new LightAreaGoal(this));
        goalSelector.addGoal(3, new RecruitGoal(this));
        goalSelector.addGoal(3, new PatrolGuardGoal(this));

        // Speed factor 1.0, 20 ticks between shots, and the configured arrow range as the attack
        // range.
        goalSelector.addGoal(4, new PurpleRangedAttackGoal(this, 1.0, 20,
                PurpleConfig.ARROW_RANGE.get().floatValue()));

        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 1.0));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0f));
        goalSelector.addGoal(6, new RandomLookAroundGoal(this));

        // Without a helmet, avoid sunlight
        if (!hasHelmet()) {
            // The helmet check runs at rebuild time, which is why equipping a helmet and loading
            // both rebuild the goals.
            goalSelector.addGoal(2, new RestrictSunGoal(this));
            goalSelector.addGoal(3, new FleeSunGoal(this, 1.0));
        }

        // Retaliation goal narrowed by an anonymous subclass so some attackers never become
        // targets even after hurting this friend.
        targetSelector.addGoal(1, new HurtByTargetGoal(this) {
            @Override
            public boolean canUse() {
                if (!super.canUse()) return false;
                // mob is the goal's own entity; the host's check has already found a last
                // attacker.
                LivingEntity attacker = mob.getLastHurtByMob();
                // Never the owner, never a purple mob
                if (attacker instanceof Player p && isOwnedBy(p)) return false;
                // Any IPurpleFriend and any purple creeper, tamed or not, are excluded from
                // retaliation.
                if (attacker instanceof IPurpleFriend || attacker instanceof PurpleCreeperEntity) return false;
                return true;
            }
        });
        // Second target goal, below retaliation in priority.
        targetSelector.addGoal(2, new PurpleDefendOwnerGoal(this));
    }

    // -----------------------------------------------------------------------
    // Owner
    // -----------------------------------------------------------------------

    /** A friend is tamed from the moment it exists. */
    @Override
    public boolean isTamed() { return true; }

    @Nullable @Override
    public UUID getOwnerUUID() {
        // Empty reference becomes null, so callers only need a null check.
        return entityData.get(DATA_OWNER_UUID).map(EntityReference::getUUID).orElse(null);
    }

    public void setOwnerUUID(@Nullable UUID uuid) {
        // null clears the owner; any other UUID is wrapped in an entity reference for syncing.
        entityData.set(DATA_OWNER_UUID,
                uuid == null ? Optional.empty() : Optional.of(EntityReference.of(uuid)));
    }

    @Nullable @Override
    public LivingEntity getOwner() {
        // Owner lookup goes through getOwnerUUID, so no stored owner means no lookup.
        UUID uuid = getOwnerUUID();
        if (uuid == null) return null;
        // Only players in this level are searched; an owner who is offline or in another dimension
        // yields null, and every message to the owner is then skipped.
        return level().getPlayerByUUID(uuid);
    }

    /**
     * Compares UUIDs rather than player objects, so it also matches after the owner relogs.
     */
    private boolean isOwnedBy(Player player) {
        UUID ownerUUID = getOwnerUUID();
        // With no owner set no player counts as the owner.
        return ownerUUID != null && ownerUUID.equals(player.getUUID());
    }

    // -----------------------------------------------------------------------
    // IPurpleFriend implementation
    // -----------------------------------------------------------------------

    @Override public String getFriendName()           { return entityData.get(DATA_FRIEND_NAME); }
    /**
     * Storing the name in synched data and the custom name together keeps chat prefixes and the
     * floating name tag in step.
     */
    public void setFriendName(String name) {
        entityData.set(DATA_FRIEND_NAME, name);
        setCustomName(Component.literal(name));
        // Makes the name tag show at all times, not only when the friend is looked at.
        setCustomNameVisible(true);
    }

    /**
     * Plain read of the synched flag.
     */
    @Override public boolean isGuarding()             { return entityData.get(DATA_GUARDING); }
    /**
     * Callers must call rebuildGoals themselves after a change.
     */
    public void setGuarding(boolean guarding)         { entityData.set(DATA_GUARDING, guarding); }

    @Override public boolean isSnowballMode()         { return entityData.get(DATA_SNOWBALL_MODE); }
    /**
     * Setting the flag alone would leave the wrong item in hand; the swap below keeps the visible
     * weapon in step.
     */
    public void setSnowballMode(boolean snowball) {
        entityData.set(DATA_SNOWBALL_MODE, snowball);
        // Places a new single bow or snowball in the main hand, replacing whatever stack was
        // there.
        setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(snowball ? Items.SNOWBALL : Items.BOW));
    }

    @Override public String getCurrentMode()          { return entityData.get(DATA_CURRENT_MODE); }
    @Override
    public void setCurrentMode(String mode) {
        // Written before the check below, so the mode is stored even when the flatten area is
        // cleared.
        entityData.set(DATA_CURRENT_MODE, mode);
        // The flatten area lives only as long as the flatten mode.
        if (!"flatten".equals(mode)) flattenAreaCenter = null;
    }

    /**
     * Any item in the head slot counts, not only armour.
     */
    public boolean hasHelmet() {
        return !getItemBySlot(EquipmentSlot.HEAD).isEmpty();
    }

    /**
     * Stores the current guard state so the whistle fight can later be undone.
     */
    public void warWhistleActivate() {
        wasGuardingBeforeWarWhistle = isGuarding();
        // Rebuilds only when guarding was on; a friend that was not guarding keeps its goals.
        if (isGuarding()) { setGuarding(false); rebuildGoals(); }
    }

    /** Restores guard mode once the war-whistle fight has no target left. */
    public void checkWarWhistleRestore() {
        // Needs the saved flag and no current target; clearing the flag below makes the restore
        // happen once.
        if (wasGuardingBeforeWarWhistle && getTarget() == null) {
            setGuarding(true);
            wasGuardingBeforeWarWhistle = false;
            // Goals rebuilt so they match the restored guard flag.
            rebuildGoals();
        }
    }

    /** Purple whistle: the rally spot becomes the home its worker inventory deposits at. */
    public void rallyDeposit(BlockPos pos) {
        // Only the worker inventory's home changes; mode and goals stay as they are.
        workerInventory.setHomePos(pos);
    }

    /**
     * Plain reads of the six synched tints written in defineSynchedData or readTintsFromTag.
     */
    public int getTintHead()     { return entityData.get(DATA_TINT_HEAD); }
    public int getTintBody()     { return entityData.get(DATA_TINT_BODY); }
    public int getTintLeftArm()  { return entityData.get(DATA_TINT_LEFT_ARM); }
    public int getTintRightArm() { return entityData.get(DATA_TINT_RIGHT_ARM); }
    public int getTintLeftLeg()  { return entityData.get(DATA_TINT_LEFT_LEG); }
    public int getTintRightLeg() { return entityData.get(DATA_TINT_RIGHT_LEG); }

    /** Takes the six Tint* keys (as PurpleSkeletonEntity.tame writes them); without TintHead nothing changes. */
    public void readTintsFromTag(CompoundTag tag) {
        // A tag without TintHead leaves all six random tints in place; with it, the other five
        // keys are read without their own checks.
        if (!tag.contains("TintHead")) return;
        // Writing into synched data sends the new tints to clients as well.
        entityData.set(DATA_TINT_HEAD,      Platform.getInt(tag, "TintHead"));
        entityData.set(DATA_TINT_BODY,      Platform.getInt(tag, "TintBody"));
        entityData.set(DATA_TINT_LEFT_ARM,  Platform.getInt(tag, "TintLeftArm"));
        entityData.set(DATA_TINT_RIGHT_ARM, Platform.getInt(tag, "TintRightArm"));
        entityData.set(DATA_TINT_LEFT_LEG,  Platform.getInt(tag, "TintLeftLeg"));
        entityData.set(DATA_TINT_RIGHT_LEG, Platform.getInt(tag, "TintRightLeg"));
    }

    @Nullable @Override
    public BlockPos getChestPos() { return chestPos; }
    /**
     * No check that a chest is there; aiStep drops a position whose block is not a chest.
     */
    public void setChestPos(@Nullable BlockPos pos) { this.chestPos = pos; }

    // -----------------------------------------------------------------------
    // Armour effects
    // -----------------------------------------------------------------------

    /** After equipment changed: boot speed on or off, goals rebuilt for the helmet. */
    public void applyArmorEffects() {
        // Empty feet remove the speed modifier; any item in the feet slot adds it.
        if (getItemBySlot(EquipmentSlot.FEET).isEmpty()) removeBootSpeedModifier();
        else applyBootSpeedModifier();
        // Rebuilt so sun avoidance follows the current head slot.
        rebuildGoals();
    }

    /** Host defaults of the water path maluses, given back when the farm job ends. */
    private static final float DEFAULT_WATER_MALUS = 8.0f;

    /** Water maluses back to their defaults, or none while it wears leggings (it walks the bottom). */
    public void updateWaterPathfinding() {
        // Leggings on gives 0, so water costs the pathfinder nothing extra; bare legs give back
        // the default 8.
        float malus = getItemBySlot(EquipmentSlot.LEGS).isEmpty() ? DEFAULT_WATER_MALUS : 0.0f;
        // The same value goes to open water and to water edges.
        Platform.setPathMalus(this, Platform.PathMalus.WATER, malus);
        Platform.setPathMalus(this, Platform.PathMalus.WATER_BORDER, malus);
    }

    /**
     * One fixed id lets the modifier be found and removed again.
     */
    private static final Identifier BOOT_SPEED_ID = Platform.id("purple", "boot_speed");

    private void applyBootSpeedModifier() {
        // Null attribute means nothing to change.
        var speedAttr = getAttribute(Attributes.MOVEMENT_SPEED);
        if (speedAttr == null) return;
        // Removed before adding, so repeated calls leave a single copy; with a config of 1.5 the
        // amount added below is 0.5.
        Platform.removeModifier(speedAttr, BOOT_SPEED_ID);
        // Same rule as the tamed skeleton: the config is a total factor, so 2.0 adds 1.0.
        double amount = PurpleConfig.BOOT_SPEED_MULTIPLIER.get() - 1.0;
        // Transient modifiers are not saved, which is why loading re-applies this through
        // applyArmorEffects.
        speedAttr.addTransientModifier(Platform.multiplyTotalModifier(BOOT_SPEED_ID, amount));
    }

    /**
     * Safe to call with no modifier present; the host only removes what is there.
     */
    private void removeBootSpeedModifier() {
        var speedAttr = getAttribute(Attributes.MOVEMENT_SPEED);
        // Leaves the rest of the speed attribute untouched.
        if (speedAttr != null) Platform.removeModifier(speedAttr, BOOT_SPEED_ID);
    }

    // -----------------------------------------------------------------------
    // Interaction
    // -----------------------------------------------------------------------

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Interaction fires once per hand; acting only for the main hand keeps one click from
        // being handled twice.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        // When FriendPermissions.canAccess refuses, the click is passed on and nothing changes.
        if (!FriendPermissions.canAccess(this, player)) return InteractionResult.PASS;
        // Branches below are tried in order and the first match returns, so an item that fits
        // several (a snowball is also checked as food first) takes the earliest branch.
        ItemStack stack = player.getItemInHand(hand);
        Item item = stack.getItem();

        // --- Empty hand: toggle guard mode ---
        if (stack.isEmpty()) {
            // Flips the flag and reports the new state to the clicking player.
            setGuarding(!isGuarding());
            sendFriendChat(isGuarding()
                    ? PurpleMessages.GUARD_ON.get()
                    : PurpleMessages.GUARD_OFF.get(), player);
            // Guard state changed, so goals are rebuilt.
            rebuildGoals();
            // Particles are sent only from the server side.
            if (level() instanceof ServerLevel serverLevel) {
                // Sixteen END_ROD particles on a ring of radius 1 around the friend, one every
                // 22.5 degrees.
                for (int i = 0; i < 16; i++) {
                    // Example: i = 4 gives angle pi/2, so that particle sits at x + 0, z + 1.
                    double angle = 2 * Math.PI * i / 16.0;
                    serverLevel.sendParticles(ParticleTypes.END_ROD, getX() + Math.cos(angle),
                            getY() + 1.0, getZ() + Math.sin(angle), 1, 0, 0.1, 0, 0);
                }
            }
            // SUCCESS ends handling for this click.
            return InteractionResult.SUCCESS;
        }

        // --- Valid taming food: heal (nothing used at full health) ---
        if (isValidTamingFood(item)) {
            // At full health the food is not used up and no message is sent, but the click still
            // returns SUCCESS.
            if (getHealth() < getMaxHealth()) {
                // Creative players keep their item.
                if (!player.getAbilities().instabuild) stack.shrink(1);
                // Any valid food heals fully, not by a food value.
                setHealth(getMaxHealth());
                // String.format without arguments passes the message through as it is.
                sendFriendChat(String.format(PurpleMessages.HEALED.get()), player);
                if (level() instanceof ServerLevel serverLevel) {
                    // Seven HEART particles scattered by a Gaussian of 0.3 around the friend, 1.5
                    // blocks up.
                    for (int i = 0; i < 7; i++) {
                        serverLevel.sendParticles(ParticleTypes.HEART,
                                getX() + random.nextGaussian() * 0.3, getY() + 1.5,
                                getZ() + random.nextGaussian() * 0.3, 1, 0, 0, 0, 0);
                    }
                }
            }
            // Returned whether healed or not, so food is never passed on to later branches.
            return InteractionResult.SUCCESS;
        }

        // --- Snowball: toggle snowball mode ---
        if (item == Items.SNOWBALL) {
            // The snowball is not used up; setSnowballMode also puts a bow or snowball in the main
            // hand.
            setSnowballMode(!isSnowballMode());
            sendFriendChat(isSnowballMode()
                    ? PurpleMessages.SNOWBALL_ON.get()
                    : PurpleMessages.SNOWBALL_OFF.get(), player);
            // Handled, so the snowball branch ends the click.
            return InteractionResult.SUCCESS;
        }

        // --- Bow/Arrow while snowball mode: back to the bow ---
        if (isSnowballMode() && (item == Items.BOW || item == Items.ARROW)) {
            // Brings the bow back into the main hand through setSnowballMode.
            setSnowballMode(false);
            sendFriendChat(PurpleMessages.SNOWBALL_OFF.get(), player);
            // Handled, so the click ends here.
            return InteractionResult.SUCCESS;
        }

        // --- Sign named on an anvil: rename ---
        if (item instanceof SignItem) {
            // Rename runs on the server only; the client still reports SUCCESS so the click counts
            // as handled.
            if (!level().isClientSide()) {
                // A sign with a custom hover name is required; without one the player gets
                // instructions and keeps the sign.
                if (Platform.hasCustomName(stack)) {
                    // The new name is the sign's display text.
                    String newName = stack.getHoverName().getString();
                    // The sign is used up only when the rename happens, and never for creative
                    // players.
                    if (!player.getAbilities().instabuild) stack.shrink(1);
                    // Also updates the visible custom name.
                    setFriendName(newName);
                    // Confirms with the new name filled into the message.
                    sendFriendChat(String.format(PurpleMessages.RENAMED.get(), newName), player);
                } else {
                    // Sent to the clicking player, not to the owner.
                    player.sendSystemMessage(Component.literal("[Purple] Rename " + getFriendName() + ": Use an anvil to name a sign, then give it to your friend."));
                }
            }
            // Any sign ends handling, named or not.
            return InteractionResult.SUCCESS;
        }

        // --- Armour pieces: equip, the old piece dropped ---
        EquipmentSlot slot = Platform.armorSlot(stack);
        // Non-null means the held item belongs in an armour slot.
        if (slot != null) {
            // The old piece goes to the ground before the new one goes in.
            ItemStack existing = getItemBySlot(slot);
            if (!existing.isEmpty()) {
                // The old boots' speed bonus is removed before they are dropped;
                // applyBootSpeedModifier below adds it back for the new pair.
                if (slot == EquipmentSlot.FEET) removeBootSpeedModifier();
                // Dropped into the world rather than handed to the player.
                Platform.dropItem(this, existing);
            }
            // split(1) takes one item off the player's stack even in creative, and equips that
            // one.
            setItemSlot(slot, stack.split(1));
            // Equipped armour always drops in the host's death drops; die also drops it itself.
            setDropChance(slot, 1.0f);
            // Only a helmet rebuilds the goals (sun avoidance); a rebuild restarts the worker goals
            if (slot == EquipmentSlot.HEAD) rebuildGoals();
            // New boots get the configured speed bonus.
            if (slot == EquipmentSlot.FEET) applyBootSpeedModifier();
            // New leggings make water cost nothing to the pathfinder.
            if (slot == EquipmentSlot.LEGS) updateWaterPathfinding();
            // Played once for any armour piece equipped.
            playSound(Platform.armorEquipSound());
            // Handled, so later branches never see armour.
            return InteractionResult.SUCCESS;
        }

        // --- Tools: switch work mode, the tool moved to the off hand ---
        String toolMode = getToolMode(item);
        // "none" means the item is not a tool, so handling moves on to torches and later.
        if (!toolMode.equals("none")) {
            // Giving the tool for the mode already running ends that mode.
            if (getCurrentMode().equals(toolMode)) {
                // The same tool again ends the mode and gives the tool back
                setCurrentMode("none");
                // The tool comes back from the off hand except for creative players, and the off
                // hand is emptied either way.
                if (!player.getAbilities().instabuild) player.addItem(getOffhandItem());
                // Off hand cleared so the friend no longer shows the old tool.
                setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
            } else {
                // A tool already in the off hand goes back to the player first, creative or not,
                // so it is not overwritten.
                if (!getOffhandItem().isEmpty()) player.addItem(getOffhandItem());
                // The mode is set before the flatten centre is assigned, because setCurrentMode
                // clears that centre for any mode other than "flatten".
                setCurrentMode(toolMode);
                // Only flatten needs an area; the other tool modes keep none.
                if (toolMode.equals("flatten")) {
                    // Level the area around the owner, one below its feet
                    LivingEntity owner = getOwner();
                    // Centred on the owner if the owner is found, else on the clicking player.
                    flattenAreaCenter = (owner != null ? owner : player).blockPosition();
                    // Example: an owner standing at y 64 gives a target level of 63.
                    flattenTargetY = flattenAreaCenter.getY() - 1;
                }
                // One tool is taken off the player's stack into the off hand, even in creative.
                setItemInHand(InteractionHand.OFF_HAND, stack.split(1));
                // Green particles mark the new mode.
                spawnModeActivationParticles();
            }
            // Handled whether the mode started or ended.
            return InteractionResult.SUCCESS;
        }

        // --- Torch: toggle light mode ---
        if (item == Items.TORCH) {
            // A torch toggles light mode; turning it off uses no torch.
            if (getCurrentMode().equals("light")) {
                setCurrentMode("none");
            } else {
                // One torch is used to start light mode, none for creative players.
                if (!player.getAbilities().instabuild) stack.shrink(1);
                setCurrentMode("light");
                // Particles only when the mode starts.
                spawnModeActivationParticles();
            }
            // Handled either way.
            return InteractionResult.SUCCESS;
        }

        // --- Rotten flesh: toggle recruit mode ---
        if (item == Items.ROTTEN_FLESH) {
            // Rotten flesh toggles recruit mode; stopping it uses no flesh.
            if (getCurrentMode().equals("recruit")) {
                setCurrentMode("none");
            } else {
                // One flesh is used to start the mode, none for creative players.
                if (!player.getAbilities().instabuild) stack.shrink(1);
                setCurrentMode("recruit");
                // Tells the player the search has begun.
                sendFriendChat(PurpleMessages.RECRUIT_SEARCHING.get(), player);
                spawnModeActivationParticles();
            }
            // Handled either way.
            return InteractionResult.SUCCESS;
        }

        // --- Chest: place one nearby and assign it ---
        if (item == Items.CHEST) {
            // The chest is taken before the spot search; when no spot is found the click still
            // returns SUCCESS.
            if (!player.getAbilities().instabuild) stack.shrink(1);
            // Searches the 7 by 7 area around the friend's feet; see findChestPlacement.
            BlockPos placePos = findChestPlacement();
            if (placePos != null) {
                // UPDATE_ALL notifies neighbours and sends the change to clients.
                level().setBlock(placePos, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
                // The new chest becomes the one aiStep watches.
                setChestPos(placePos);
                sendFriendChat(PurpleMessages.CHEST_ASSIGNED.get(), player);
            }
            // Handled whether a chest was placed or not.
            return InteractionResult.SUCCESS;
        }

        // Any other item is passed on to the host handling.
        return InteractionResult.PASS;
    }

    /** A pickaxe starts uber_mine and a sword patrol here, unlike the tamed skeleton. */
    private String getToolMode(Item item) {
        // The order of checks decides which mode an item gives if it matches more than one check.
        if (item instanceof AxeItem)    return "chop_wood";
        // The pickaxe test is done through Platform.isPickaxe, not through a class check.
        if (Platform.isPickaxe(item))   return "uber_mine";
        if (item instanceof ShovelItem) return "flatten";
        if (item instanceof HoeItem)    return "farm";
        if (Platform.isSword(item))                               return "patrol";
        // "none" is the caller's signal that the item is not a tool.
        return "none";
    }

    @Nullable
    private BlockPos findChestPlacement() {
        // Searches at the friend's own block level only, never above or below it.
        BlockPos base = blockPosition();
        // x runs outer and z inner, so the first spot tried is base + (-3, 0, -3) and the first
        // match in that order wins.
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                BlockPos pos = base.offset(dx, 0, dz);
                // The spot must be air and the block below must render solid, so the chest sits on
                // a full block.
                if (level().getBlockState(pos).isAir()
                        && Platform.isSolidRender(level().getBlockState(pos.below()), level(), pos.below())) {
                    // The first match wins; no closer spot is preferred.
                    return pos;
                }
            }
        }
        // No free spot in the 49 positions gives null, and nothing is placed.
        return null;
    }

    private boolean isValidTamingFood(Item item) {
        // An item with no registry key never counts as food.
        Identifier key = Platform.itemKey(item);
        if (key == null) return false;
        // The config list holds item ids as "namespace:path" strings, matched exactly.
        return PurpleConfig.VALID_TAMING_FOODS.get().contains(key.toString());
    }

    /**
     * Shared by every branch that starts a mode.
     */
    private void spawnModeActivationParticles() {
        if (level() instanceof ServerLevel serverLevel) {
            // Fifteen HAPPY_VILLAGER particles, spread by a Gaussian of 0.5 sideways and 0.5 to 2
            // blocks up.
            for (int i = 0; i < 15; i++) {
                serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                        getX() + random.nextGaussian() * 0.5,
                        getY() + 0.5 + random.nextDouble() * 1.5,
                        getZ() + random.nextGaussian() * 0.5, 1, 0, 0, 0, 0.1);
            }
        }
    }

    // -----------------------------------------------------------------------
    // Combat
    // -----------------------------------------------------------------------

    @Override
    public void performRangedAttack(LivingEntity target, float velocity) {
        // The synched flag picks the projectile on every shot.
        if (isSnowballMode()) {
            performSnowballAttack(target);
        } else {
            performArrowAttack(target, velocity);
        }
    }

    private void performArrowAttack(LivingEntity target, float velocity) {
        // The arrow is made through Platform.mobArrow from a plain arrow stack and the given
        // velocity.
        AbstractArrow arrow = Platform.mobArrow(this, new ItemStack(Items.ARROW), velocity);
        double dx = target.getX() - getX();
        // Aims at one third of the target's height, measured from the arrow's own start height.
        double dy = target.getY(0.3333333333) - arrow.getY();
        double dz = target.getZ() - getZ();
        // Horizontal distance only, used for lift below.
        double dist = Math.sqrt(dx * dx + dz * dz);
        // Adds 0.2 of the horizontal distance to the aim height to make up for the drop;
        // inaccuracy is 14 minus 4 times the difficulty id, so peaceful gives 14, easy 10, normal
        // 6 and hard 2.
        arrow.shoot(dx, dy + dist * 0.2, dz, 1.6f, 14 - level().getDifficulty().getId() * 4);
        // Halved, as for the skeleton
        arrow.setBaseDamage(PurpleConfig.ARROW_DAMAGE.get() / 2.0);
        // Pitch is 1 divided by a random value from 0.8 to 1.2.
        playSound(SoundEvents.SKELETON_SHOOT, 1.0f, 1.0f / (getRandom().nextFloat() * 0.4f + 0.8f));
        // The arrow exists in the world only once added here.
        level().addFreshEntity(arrow);
    }

    private void performSnowballAttack(LivingEntity target) {
        // The snowball is a DamagingSnowball, owned by this friend.
        DamagingSnowball snowball = new DamagingSnowball(level(), this);
        double dx = target.getX() - getX();
        // Aims 1.1 below the target's eyes, measured from the snowball's own start height.
        double dy = target.getEyeY() - 1.1 - snowball.getY();
        double dz = target.getZ() - getZ();
        // Horizontal distance, used for lift.
        double dist = Math.sqrt(dx * dx + dz * dz);
        // Same lift as arrows but a fixed inaccuracy of 8, so difficulty does not change it.
        snowball.shoot(dx, dy + dist * 0.2, dz, 1.6f, 8.0f);
        // Pitch varies like the arrow shot.
        playSound(SoundEvents.SNOW_GOLEM_SHOOT, 1.0f, 1.0f / (getRandom().nextFloat() * 0.4f + 0.8f));
        // The snowball exists in the world only once added here.
        level().addFreshEntity(snowball);
    }

    /** Returns true if a friendly entity stands between this friend and the target. */
    @Override
    public boolean hasFriendlyInLineOfFire(LivingEntity target) {
        // With the check turned off in the config, no shot is ever held back.
        if (!PurpleConfig.FRIENDLY_FIRE_CHECK.get()) return false;

        // Checks the segment from this friend's eyes to the target's eyes.
        Vec3 start     = getEyePosition();
        Vec3 end       = target.getEyePosition();
        Vec3 direction = end.subtract(start);
        // length sets both the search box and the sampling limit.
        double length  = direction.length();
        // Unit direction, so t below is a distance in blocks.
        Vec3 normalized = direction.normalize();

        // The box is this friend's own box grown by the full shot length, which holds the whole
        // segment; getEntities leaves out this friend itself, and the filter leaves out the
        // target.
        List<Entity> nearby = level().getEntities(this,
                getBoundingBox().inflate(length),
                e -> e != target && isFriendly(e));

        // Each friendly entity is tested on its own; the first hit ends the search.
        for (Entity entity : nearby) {
            // Grown by 0.3 so a shot brushing an entity's edge also counts.
            AABB box = entity.getBoundingBox().inflate(0.3);
            // Samples the segment every 0.2 blocks, as the skeleton does
            for (double t = 0; t < length; t += 0.2) {
                // Any sampled point inside the grown box counts as blocked.
                if (box.contains(start.add(normalized.scale(t)))) return true;
            }
        }
        // No friendly entity on the path.
        return false;
    }

    private boolean isFriendly(Entity entity) {
        // Any player, owner or not, is friendly here.
        if (entity instanceof Player) return true;
        // Tamed animals only; wild ones are not.
        if (entity instanceof TamableAnimal tamable && tamable.isTame()) return true;
        // IPurpleFriend and purple creepers count only when tamed.
        if (entity instanceof IPurpleFriend purple && purple.isTamed()) return true;
        if (entity instanceof PurpleCreeperEntity creeper && creeper.isTamed()) return true;
        // All villagers count as friendly.
        if (entity instanceof AbstractVillager) return true;
        // Anything else may be shot through.
        return false;
    }

    /** Never its owner; only monsters. */
    @Override
    public boolean canAttack(LivingEntity target) {
        // The owner is refused first, before any other check.
        if (target instanceof Player player && isOwnedBy(player)) return false;
        // Only Monster subclasses can be attacked; everything else is refused.
        if (!(target instanceof Monster)) return false;
        // The host's own checks still apply to monsters.
        return super.canAttack(target);
    }

    // -----------------------------------------------------------------------
    // Tick
    // -----------------------------------------------------------------------

    @Override
    public void aiStep() {
        // Burn in sunlight if not wearing helmet
        if (level().isBrightOutside() && level().canSeeSky(blockPosition()) && !hasHelmet()) {
            // Runs before super.aiStep and on both sides; Platform.ignite is given 8 as the burn
            // amount.
            Platform.ignite(this, 8);
        }

        // Host movement and AI run between the burn check and the server-only upkeep below.
        super.aiStep();

        // Everything below changes state, so it runs on the server only.
        if (level().isClientSide()) return;

        // War whistle restore
        if (wasGuardingBeforeWarWhistle && (getTarget() == null || !getTarget().isAlive())) {
            // Called when the target is gone or dead; checkWarWhistleRestore itself restores only
            // once getTarget() returns null.
            checkWarWhistleRestore();
        }

        // Auto-heal
        autoHealTicker++;
        // Seconds turned into ticks: a 10-second interval gives 200.
        int healInterval = PurpleConfig.AUTO_HEAL_INTERVAL_SECONDS.get() * 20;
        // Zero or negative intervals heal on every tick.
        if (autoHealTicker >= healInterval) {
            // Reset when the interval is reached, even at full health, so the next heal is a full
            // interval away.
            autoHealTicker = 0;
            // Heals only when damaged.
            if (getHealth() < getMaxHealth()) {
                // Capped at the maximum: 18 health plus 4 becomes 20, not 22.
                setHealth(Math.min(getHealth() + PurpleConfig.AUTO_HEAL_AMOUNT.get().floatValue(), getMaxHealth()));
                // The owner is told only on the tick the heal reaches full health.
                if (getHealth() >= getMaxHealth()) {
                    // getOwner returns only a player or null, so this cast holds.
                    Player owner = (Player) getOwner();
                    // No owner online means no message.
                    if (owner != null) sendFriendChat(PurpleMessages.FULL_HEALTH.get(), owner);
                }
            }
        }

        // Unbreakable armour: undo any damage to equipped items
        if (!PurpleConfig.ARMOR_HAS_DURABILITY.get()) {
            // Every equipment slot, hands included, is repaired each server tick.
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack armor = getItemBySlot(slot);
                // Damaged items go back to zero damage.
                if (!armor.isEmpty() && armor.isDamaged()) armor.setDamageValue(0);
            }
        }

        // Assigned chest check
        if (chestPos != null && !(level().getBlockEntity(chestPos) instanceof ChestBlockEntity)) {
            // Cleared first, so the owner is told only once.
            chestPos = null;
            Player owner = (Player) getOwner();
            // Skipped when the owner is not found.
            if (owner != null) sendFriendChat(PurpleMessages.CHEST_DESTROYED.get(), owner);
        }
    }

    // -----------------------------------------------------------------------
    // Death
    // -----------------------------------------------------------------------

    @Override
    public void die(DamageSource source) {
        // The tombstone and drops are handled on the server only; super.die still runs on both
        // sides.
        if (!level().isClientSide()) {
            // Placed before the drops, so dropped items appear at the tombstone.
            placeTombstone();
            Player owner = (Player) getOwner();
            if (owner != null) {
                // The friend's name goes into the FALLEN message; the message goes straight to the
                // owner with no name prefix.
                owner.sendSystemMessage(Component.literal(String.format(PurpleMessages.FALLEN.get(), getFriendName())));
            }
            // Drop all equipment except the main-hand weapon
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                // Every slot except the main hand is checked.
                ItemStack item = getItemBySlot(slot);
                // Empty slots and the main hand are skipped.
                if (!item.isEmpty() && slot != EquipmentSlot.MAINHAND) {
                    // Dropped into the world by this method.
                    Platform.dropItem(this, item);
                    // Emptied after dropping so the host's death drops cannot drop the same item
                    // again.
                    setItemSlot(slot, ItemStack.EMPTY);
                }
            }
            // The main hand is kept from the host's death drops too
            setDropChance(EquipmentSlot.MAINHAND, 0.0f);
        }
        // Host death runs last, after the drops and the tombstone.
        super.die(source);
    }

    /** Cobblestone at its feet, a lantern above and an oak wall sign on the north side. */
    private void placeTombstone() {
        // The tombstone is built at the block where the friend died.
        BlockPos base = blockPosition();
        Level lvl = level();
        // A solid, non-replaceable block there stops the whole tombstone: no cobblestone, lantern
        // or sign.
        if (!lvl.getBlockState(base).isAir() && !lvl.getBlockState(base).canBeReplaced()) return;
        // UPDATE_ALL notifies neighbours and sends the change to clients.
        lvl.setBlock(base, Blocks.COBBLESTONE.defaultBlockState(), Block.UPDATE_ALL);

        // The lantern goes on top of the cobblestone, only into air.
        BlockPos lanternPos = base.above();
        if (lvl.getBlockState(lanternPos).isAir())
            lvl.setBlock(lanternPos, Blocks.LANTERN.defaultBlockState(), Block.UPDATE_ALL);

        // The sign spot is the block north of the cobblestone, only when it is air.
        BlockPos signPos = base.north();
        if (lvl.getBlockState(signPos).isAir()) {
            // Facing north, a wall sign hangs on the block to its south, which is the cobblestone.
            BlockState signState = Blocks.OAK_WALL_SIGN.defaultBlockState()
                    .setValue(WallSignBlock.FACING, Direction.NORTH);
            // The sign block entity is created when the block is placed.
            lvl.setBlock(signPos, signState, Block.UPDATE_ALL);
            // The sign is only written when its block entity is actually there.
            if (lvl.getBlockEntity(signPos) instanceof SignBlockEntity sign) {
                // Front lines "R.I.P." and the friend's name, blank back, black dye, not glowing;
                // true writes the front side.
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

    // -----------------------------------------------------------------------
    // Chat and sounds
    // -----------------------------------------------------------------------

    @Override
    public void sendFriendChat(String message, Player player) {
        // Name in brackets as a prefix, so with several friends the player can tell who speaks.
        player.sendSystemMessage(Component.literal("[" + getFriendName() + "] " + message));
    }

    /**
     * The three sound methods use this mod's own purple-friend sounds.
     */
    @Override
    protected SoundEvent getAmbientSound()            { return ModSounds.PURPLE_FRIEND_AMBIENT.get(); }
    @Override
    protected SoundEvent getHurtSound(DamageSource s) { return ModSounds.PURPLE_FRIEND_HURT.get(); }
    @Override
    protected SoundEvent getDeathSound()              { return ModSounds.PURPLE_FRIEND_DEATH.get(); }

    // -----------------------------------------------------------------------
    // NBT save / load
    // -----------------------------------------------------------------------

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        // Host data first, then this class's own compound.
        super.addAdditionalSaveData(out);
        // Holds all friend state under one "PurpleData" key.
        CompoundTag tag = new CompoundTag();
        // Mode and flags saved as their synched values.
        tag.putString( "FriendName",    getFriendName());
        tag.putBoolean("Guarding",      isGuarding());
        tag.putBoolean("SnowballMode",  isSnowballMode());
        tag.putString( "CurrentMode",   getCurrentMode());
        // All six tints saved so the friend looks the same after loading.
        tag.putInt("TintHead",     getTintHead());
        tag.putInt("TintBody",     getTintBody());
        tag.putInt("TintLeftArm",  getTintLeftArm());
        tag.putInt("TintRightArm", getTintRightArm());
        tag.putInt("TintLeftLeg",  getTintLeftLeg());
        tag.putInt("TintRightLeg", getTintRightLeg());
        // Owner and chest saved only when set; loading checks for the same keys.
        UUID ownerUUID = getOwnerUUID();
        if (ownerUUID != null) Platform.putUUID(tag, "OwnerUUID", ownerUUID);
        if (chestPos != null) {
            // Stored as three ints; loading checks only ChestX before reading all three.
            tag.putInt("ChestX", chestPos.getX());
            tag.putInt("ChestY", chestPos.getY());
            tag.putInt("ChestZ", chestPos.getZ());
        }
        if (flattenAreaCenter != null) {
            // The flatten centre and its target level are saved together, only while the centre is
            // set.
            tag.putInt("FlattenX", flattenAreaCenter.getX());
            tag.putInt("FlattenY", flattenAreaCenter.getY());
            tag.putInt("FlattenZ", flattenAreaCenter.getZ());
            tag.putInt("FlattenTargetY", flattenTargetY);
        }
        // Ids and counts only; the full stacks are stored separately below.
        tag.put("WorkerInventory", workerInventory.save());
        // uberMineGoal is always set by this point, because the host constructor already called
        // registerGoals.
        tag.put("UberMine", uberMineGoal.saveState());
        // A single compound under one key holds all the fields above.
        out.store("PurpleData", CompoundTag.CODEC, tag);
        // The carried stacks whole (damage, enchantments, names) through the host's item codec;
        // the tag above keeps their ids and counts only
        out.store("WorkerItems", ItemStack.OPTIONAL_CODEC.listOf(), workerInventory.getItems());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        // A save without PurpleData reads as an empty compound.
        CompoundTag tag = in.read("PurpleData", CompoundTag.CODEC).orElseGet(CompoundTag::new);
        // Also rebuilds the visible custom name from the saved name.
        setFriendName(Platform.getString(tag, "FriendName"));
        // The flag only; the goals are rebuilt further down.
        setGuarding(Platform.getBoolean(tag, "Guarding"));
        // The flag only: the saved main hand stays as loaded
        entityData.set(DATA_SNOWBALL_MODE, Platform.getBoolean(tag, "SnowballMode"));
        // An empty saved mode is read as "none".
        String mode = Platform.getString(tag, "CurrentMode");
        // The mode is set before the flatten centre is read below, so clearing the centre for a
        // non-flatten mode cannot wipe the saved centre.
        setCurrentMode(mode.isEmpty() ? "none" : mode);
        // A save without TintHead keeps the tints from construction.
        readTintsFromTag(tag);
        // Owner restored only when the key holds a UUID.
        if (Platform.hasUUID(tag, "OwnerUUID")) setOwnerUUID(Platform.getUUID(tag, "OwnerUUID"));
        // ChestX alone decides whether a chest is restored.
        if (tag.contains("ChestX")) {
            chestPos = new BlockPos(Platform.getInt(tag, "ChestX"), Platform.getInt(tag, "ChestY"), Platform.getInt(tag, "ChestZ"));
        }
        // FlattenX alone decides whether the flatten area is restored.
        if (tag.contains("FlattenX")) {
            flattenAreaCenter = new BlockPos(Platform.getInt(tag, "FlattenX"), Platform.getInt(tag, "FlattenY"), Platform.getInt(tag, "FlattenZ"));
            flattenTargetY = Platform.getInt(tag, "FlattenTargetY");
        }
        // Ids and counts first, from the compound.
        workerInventory.load(Platform.getCompound(tag, "WorkerInventory"));
        // When WorkerItems is present, the full stacks replace what was loaded from the compound.
        in.read("WorkerItems", ItemStack.OPTIONAL_CODEC.listOf()).ifPresent(workerInventory::setItems);

        // Tamed max health from the config on every load; the boot modifier is transient
        applyTamedHealth();
        // Goals first (the helmet decides on sun avoidance), then the uber-mine state into the
        // goal that stays
        applyArmorEffects();
        // Done after the goal rebuild inside applyArmorEffects; the rebuild reuses this same
        // instance, so the loaded state stays in it.
        uberMineGoal.loadState(Platform.getCompound(tag, "UberMine"));
        // Water costs follow the legs slot as loaded.
        updateWaterPathfinding();
    }

    // -----------------------------------------------------------------------
    // Swim override: sink when wearing leg armour
    // -----------------------------------------------------------------------

    @Override
    public boolean isPushedByFluid() { return getItemBySlot(EquipmentSlot.LEGS).isEmpty() && super.isPushedByFluid(); }

    /**
     * Leggings in water replace normal movement with a sinking walk; in any other case the host's
     * travel runs.
     */
    @Override
    public void travel(Vec3 travelVector) {
        // Both leggings and being in water are needed.
        if (!getItemBySlot(EquipmentSlot.LEGS).isEmpty() && isInWater()) {
            // 0.12 is the input acceleration along the travel vector.
            moveRelative(0.12f, travelVector);
            // Moves by the current velocity before it is damped.
            move(MoverType.SELF, getDeltaMovement());
            // Damping by 0.8 each tick.
            setDeltaMovement(getDeltaMovement().scale(0.8));
            // Adding -0.08 each tick after damping by 0.8 makes the downward speed settle at 0.4
            // blocks per tick, since 0.8 * -0.4 - 0.08 = -0.4.
            setDeltaMovement(getDeltaMovement().add(0, -0.08, 0));
        } else {
            // Without leggings, or out of water, the host's movement runs unchanged.
            super.travel(travelVector);
        }
    }

    // A friend never despawns
    @Override
    public boolean removeWhenFarAway(double dist) { return false; }

    /**
     * Along with removeWhenFarAway, keeps the friend from despawning.
     */
    @Override
    public boolean requiresCustomPersistence() { return true; }
}
