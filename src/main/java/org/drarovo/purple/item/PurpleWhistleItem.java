/*
 * Implements a handheld whistle that works only on the server side. When used, it finds every
 * friend entity within a 256-block box that the user passes the FriendPermissions check for. Each
 * one is moved to the user, its path is stopped, the user's block position is stored as its rally
 * point, its mode and guarding flag are cleared, and it speaks a chat line. The same call then
 * spawns note particles, plays a high bell sound and starts a configured cooldown, converting
 * seconds to ticks at 20 per tick-second (5 s becomes 100 ticks).
 */
package org.drarovo.purple.item;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.drarovo.purple.config.PurpleConfig;
import org.drarovo.purple.config.PurpleMessages;
import org.drarovo.purple.entity.FriendPermissions;
import org.drarovo.purple.entity.PurpleFriendEntity;
import org.drarovo.purple.platform.Platform;

public class PurpleWhistleItem extends Item {

    public PurpleWhistleItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // The client side skips all of this and only returns SUCCESS, so the world is changed
        // solely by the server.
        if (!level.isClientSide()) {
            // Find all PurpleFriendEntities within 256 blocks that the player may access
            List<PurpleFriendEntity> friends = level.getEntitiesOfClass(
                    PurpleFriendEntity.class,
                    new AABB(player.blockPosition()).inflate(256.0),
                    entity -> FriendPermissions.canAccess(entity, player)
            );

            // An empty list is fine here: no friend is moved, but the particles, sound and
            // cooldown below still happen.
            for (PurpleFriendEntity friend : friends) {
                // Teleport friend to player
                Platform.teleportTo(friend, player.getX(), player.getY(), player.getZ(),
                        friend.getYRot(), friend.getXRot());
                // The path is stopped after the move, so the friend does not resume a route
                // planned from its old position.
                friend.getNavigation().stop();
                // Set rally point
                friend.rallyDeposit(player.blockPosition());
                // Turn off guarding
                friend.setCurrentMode("none");
                friend.setGuarding(false);
                friend.sendFriendChat(PurpleMessages.PURPLE_WHISTLE.get(), player);
            }

            // Particle effect
            if (level instanceof ServerLevel serverLevel) {
                // Ten single particles are placed two blocks above the user's feet, each offset on
                // X and Z by a Gaussian with a standard deviation of 0.5 blocks. Zero spread and
                // speed keep each particle exactly where it is placed.
                for (int i = 0; i < 10; i++) {
                    serverLevel.sendParticles(ParticleTypes.NOTE,
                            player.getX() + player.getRandom().nextGaussian() * 0.5,
                            player.getY() + 2.0,
                            player.getZ() + player.getRandom().nextGaussian() * 0.5,
                            1, 0.0, 0.0, 0.0, 0.0);
                }
            }

            // Sound for everyone near, the user too (the player's own playSound leaves the user out)
            level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.NOTE_BLOCK_BELL.value(),
                    SoundSource.PLAYERS, 1.0f, 1.5f);

            // Set cooldown
            player.getCooldowns().addCooldown(stack,
                    PurpleConfig.PURPLE_WHISTLE_COOLDOWN_SECONDS.get() * 20);
        }

        // SUCCESS is returned on both sides even when no friend was found, so the use always
        // counts as performed.
        return InteractionResult.SUCCESS;
    }
}
