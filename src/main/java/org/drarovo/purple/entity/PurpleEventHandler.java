package org.drarovo.purple.entity;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/**
 * Purple-specific NeoForge event subscribers.
 */
@EventBusSubscriber(modid = "purple")
public class PurpleEventHandler {

    // ── Prevent non-monsters from targeting PurpleFriends ───────────────────

    /**
     * Prevent non-monster entities from targeting PurpleFriends.
     * Monsters are still allowed.
     */
    @SubscribeEvent
    public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
        LivingEntity target = newTargetOf(event);
        if (target instanceof PurpleFriendEntity) {
            LivingEntity attacker = event.getEntity();
            if (!(attacker instanceof Monster)) {
                event.setCanceled(true);
            }
        }
    }

    // ── Draw nearby mobs to close PurpleFriends ──────────────────────────────

    /**
     * When a monster (other than a Purple Skeleton) is about to clear its target,
     * redirect it to the closest living PurpleFriend within 16 blocks.
     */
    @SubscribeEvent
    public static void onMobTarget(LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof Monster mob)) return;

        // Purple Skeletons, tamed purple creepers and endermen are left alone.
        if (mob instanceof PurpleSkeletonEntity || mob instanceof PurpleCreeperEntity pc && pc.isTamed()) return;
        if (mob instanceof EnderMan) return;

        LivingEntity newTarget = newTargetOf(event);
        if (newTarget != null) return; // already getting a target

        // Search for nearby PurpleFriends
        List<PurpleFriendEntity> friends = mob.level().getEntitiesOfClass(
                PurpleFriendEntity.class,
                mob.getBoundingBox().inflate(16.0),
                PurpleFriendEntity::isAlive
        );
        if (friends.isEmpty()) return;

        // Pick the closest one
        PurpleFriendEntity closest = null;
        double closestDist = Double.MAX_VALUE;
        for (PurpleFriendEntity f : friends) {
            double d = mob.distanceToSqr(f);
            if (d < closestDist) {
                closest = f;
                closestDist = d;
            }
        }
        if (closest != null) {
            setNewTarget(event, closest);
        }
    }

    // ── Replace Purple Creeper explosions with the custom radius ─────────────

    /**
     * ExplosionEvent.Start cancel:
     * Tamed Purple Creepers never explode. An untamed Purple Creeper's first
     * explosion is cancelled and replaced by one with its effective radius.
     */
    @SubscribeEvent
    public static void onExplosionStart(ExplosionEvent.Start event) {
        if (event.getExplosion().getDirectSourceEntity() instanceof PurpleCreeperEntity pc) {
            if (pc.isTamed()) {
                // Tamed: never allow detonation
                event.setCanceled(true);
                return;
            }
            // Untamed Purple Creeper: cancel the vanilla explosion and re-trigger
            // it with the custom radius.
            if (!pc.purpleExplosionHandled) {
                event.setCanceled(true);
                pc.purpleExplosionHandled = true;
                Level level = event.getLevel();
                float power = pc.getEffectiveExplosionRadius();
                // Respect vanilla mobGriefing gamerule: when disabled, blocks are not destroyed
                level.explode(pc, pc.getX(), pc.getY(), pc.getZ(), power, Level.ExplosionInteraction.MOB);
            }
        }
    }

    // ── Enderman: never target PurpleFriends ─────────────────────────────────

    /**
     * Cancels any Enderman target acquisition on a PurpleFriend.
     */
    @SubscribeEvent
    public static void onEndermanTarget(LivingChangeTargetEvent event) {
        if (event.getEntity() instanceof EnderMan) {
            LivingEntity target = newTargetOf(event);
            if (target instanceof PurpleFriendEntity) {
                event.setCanceled(true);
            }
        }
    }

    // ── Prevent PurpleFriends from trampling farmland ────────────────────────

    @SubscribeEvent
    public static void onFarmlandTrample(BlockEvent.FarmlandTrampleEvent event) {
        if (event.getEntity() instanceof PurpleFriendEntity) {
            event.setCanceled(true);
        }
    }

    // ── Helper: read newTarget from event ────────────────────────────────────

    private static LivingEntity newTargetOf(LivingChangeTargetEvent event) {
        return event.getNewAboutToBeSetTarget();
    }

    private static void setNewTarget(LivingChangeTargetEvent event, LivingEntity target) {
        event.setNewAboutToBeSetTarget(target);
    }
}
