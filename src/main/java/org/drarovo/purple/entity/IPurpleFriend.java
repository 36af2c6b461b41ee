package org.drarovo.purple.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Shared surface of the Purple-family combat-helper entities.
 */
public interface IPurpleFriend {

    boolean isTamed();

    @Nullable UUID getOwnerUUID();

    /** Display name of this friend. */
    String getFriendName();

    String getCurrentMode();

    void setCurrentMode(String mode);

    /** True when the friend is in its snowball-throwing mode. */
    boolean isSnowballMode();

    boolean isGuarding();

    /**
     * Returns the chest anchor position for this friend, if any.
     */
    @Nullable BlockPos getChestPos();

    /**
     * Show a chat line from this friend's perspective.
     */
    void sendFriendChat(String message, Player player);

    /**
     * Returns true if there is any friendly along the line
     * from the shooter to the target.
     */
    boolean hasFriendlyInLineOfFire(LivingEntity target);
}
