// Stand-in for the host's Creeper: chases players, swells when near its target or once lit with flint and steel, and
// explodes through Level.explode.
package net.minecraft.world.entity.monster;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class Creeper extends Monster {
    private static final int MAX_SWELL = 30;

    private int oldSwell;
    private int swell;
    private int swellDir = -1;
    private boolean powered;
    private boolean ignited;
    private final int explosionRadius = 3;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.25);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new FloatGoal(this));
        goalSelector.addGoal(2, new SwellGoal());
        // The game runs its melee attack goal here and adds goals to flee ocelots and cats; this
        // stub has neither.
        goalSelector.addGoal(4, new ChaseGoal());
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0f));
        goalSelector.addGoal(6, new RandomLookAroundGoal(this));
        targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
        targetSelector.addGoal(2, new HurtByTargetGoal(this));
    }

    public void setSwellDir(int dir) { this.swellDir = dir; }
    public boolean isPowered() { return powered; }

    /** How far the fuse has burnt, 0 to 1. */
    public float getSwelling(float partialTick) {
        return (oldSwell + (swell - oldSwell) * partialTick) / (MAX_SWELL - 2);
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // The game also lights a creeper with fire charges and wears down the igniting item; here
        // only flint and steel counts and takes no wear.
        if (!player.getItemInHand(hand).is(Items.FLINT_AND_STEEL)) return super.mobInteract(player, hand);
        ignited = true;
        return InteractionResult.SUCCESS;
    }

    @Override
    public void tick() {
        if (isAlive()) {
            if (ignited) swellDir = 1;
            oldSwell = swell;
            // The game plays a fuse sound when swelling starts from zero; there is none here.
            swell = Math.max(0, swell + swellDir);
            if (swell >= MAX_SWELL) {
                swell = MAX_SWELL;
                explodeCreeper();
            }
        }
        super.tick();
    }

    private void explodeCreeper() {
        if (level().isClientSide()) return;
        dead = true;
        // The game also leaves a lingering cloud of the creeper's potion effects; there is none
        // here.
        level().explode(this, getX(), getY(), getZ(), explosionRadius * (powered ? 2.0f : 1.0f), Level.ExplosionInteraction.MOB);
        discard();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        // The game also saves the fuse length, explosion radius and ignited flag; only powered is
        // kept here.
        out.putBoolean("powered", powered);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        powered = in.getBooleanOr("powered", false);
    }

    /** Swells while its target is within 3 blocks to start and 7 to go on, in sight. */
    private class SwellGoal extends Goal {
        SwellGoal() {
            setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = getTarget();
            return swellDir > 0 || target != null && distanceToSqr(target) < 9.0;
        }

        @Override public void start() { getNavigation().stop(); }
        @Override public void stop() { setSwellDir(-1); }

        @Override
        public void tick() {
            LivingEntity target = getTarget();
            boolean keepOn = target != null && target.isAlive() && distanceToSqr(target) <= 49.0
                    && getSensing().hasLineOfSight(target);
            setSwellDir(keepOn ? 1 : -1);
        }
    }

    /** Walks after its target. */
    private class ChaseGoal extends Goal {
        private int recalc;

        ChaseGoal() {
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = getTarget();
            return target != null && target.isAlive();
        }

        @Override public void start() { recalc = 0; }
        @Override public void stop() { getNavigation().stop(); }

        @Override
        public void tick() {
            LivingEntity target = getTarget();
            if (target == null) return;
            getLookControl().setLookAt(target, 30.0f, 30.0f);
            if (--recalc <= 0) {
                recalc = 10;
                getNavigation().moveTo(target, 1.0);
            }
        }
    }
}
