/*
 * Implements a whistle that, on the server, sends each accessible friend within 256 blocks to
 * attack the hostile monster nearest to that friend. The candidate monsters are those within a
 * configured radius of the user. The hostile list is built once and shared by all friends, so
 * several friends can pick the same target. Activation, chat and angry particles happen only when
 * at least one hostile was found. The low bell sound and the cooldown (seconds times 20 ticks)
 * apply on every server-side use.
 */
package org.drarovo.purple.item;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.drarovo.purple.config.PurpleConfig;
import org.drarovo.purple.config.PurpleMessages;
import org.drarovo.purple.entity.FriendPermissions;
import org.drarovo.purple.entity.PurpleFriendEntity;
import org.drarovo.purple.entity.PurpleSkeletonEntity;

public class WarWhistleItem extends Item {

    public WarWhistleItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        if (!level.isClientSide()) {
            // This radius is in blocks and grows the one-block box at the user's position on every
            // side, so 16 gives a cube 33 blocks wide. PurpleSkeletonEntity monsters are filtered
            // out of the targets.
            int radius = PurpleConfig.WAR_WHISTLE_ATTACK_RADIUS.get();

            // Find hostile mobs within radius of player
            List<Monster> hostiles = level.getEntitiesOfClass(
                    Monster.class,
                    new AABB(player.blockPosition()).inflate(radius),
                    entity -> !(entity instanceof PurpleSkeletonEntity)
            );

            // Find all friends the player may access
            List<PurpleFriendEntity> friends = level.getEntitiesOfClass(
                    PurpleFriendEntity.class,
                    new AABB(player.blockPosition()).inflate(256.0),
                    entity -> FriendPermissions.canAccess(entity, player)
            );

            // With no hostile in range, friends are left untouched and get no chat or particles,
            // but the sound and cooldown still apply.
            if (!hostiles.isEmpty()) {
                for (PurpleFriendEntity friend : friends) {
                    // Find closest hostile to this friend
                    Monster closest = null;
                    // Starting from Double.MAX_VALUE lets the first hostile at any finite distance
                    // win the first comparison. Squared distances avoid square roots and keep the
                    // same order.
                    double closestDist = Double.MAX_VALUE;
                    for (Monster hostile : hostiles) {
                        double dist = friend.distanceToSqr(hostile);
                        // The comparison is strict, so on a tie the earlier hostile in the list is
                        // kept. For example, squared distances of 25 then 9 end with the second
                        // hostile chosen.
                        if (dist < closestDist) {
                            closestDist = dist;
                            closest = hostile;
                        }
                    }
                    // Combat preparation runs before the target is assigned, and this order is
                    // kept.
                    if (closest != null) {
                        // Prepare for combat, then attack
                        friend.warWhistleActivate();
                        friend.setTarget(closest);
                    }
                    // The chat line is sent to every friend in the list once hostiles exist,
                    // regardless of the null check above.
                    friend.sendFriendChat(PurpleMessages.WAR_WHISTLE.get(), player);

                    // Angry particle burst on each friend
                    if (level instanceof ServerLevel serverLevel) {
                        // Three particles per friend are spread by 0.3, 0.2 and 0.3 around a point
                        // two blocks above its feet.
                        serverLevel.sendParticles(ParticleTypes.ANGRY_VILLAGER,
                                friend.getX(), friend.getY() + 2.0, friend.getZ(),
                                3, 0.3, 0.2, 0.3, 0.0);
                    }
                }
            }

            // Sound (always plays) for everyone near, the user too (the player's own playSound leaves the user out)
            level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.NOTE_BLOCK_BELL.value(),
                    SoundSource.PLAYERS, 1.0f, 0.7f);

            // Set cooldown
            player.getCooldowns().addCooldown(stack,
                    PurpleConfig.WAR_WHISTLE_COOLDOWN_SECONDS.get() * 20);
        }

        // SUCCESS is returned on both sides, and also when nothing was in range.
        return InteractionResult.SUCCESS;
    }
}
