package org.drarovo.purple.entity;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.Team;

/** Purple-family-only shared-ownership check (team or UUID match). */
public class FriendPermissions {

    /**
     * Returns true if player may access the friend.
     * Allowed if:
     * - friend has no owner (untamed)
     * - player is the owner (UUID match)
     * - the owner is not in the player's level
     * - the owner has no team
     * - owner and player are on the same named scoreboard team
     */
    public static boolean canAccess(PurpleFriendEntity friend, Player player) {
        UUID ownerUUID = friend.getOwnerUUID();
        if (ownerUUID == null) return true;
        if (ownerUUID.equals(player.getUUID())) return true;

        Player owner = player.level().getPlayerByUUID(ownerUUID);
        if (owner == null) return true; // owner offline → don't lock out

        Team ownerTeam = owner.getTeam();
        if (ownerTeam == null) return true;
        Team playerTeam = player.getTeam();
        return playerTeam != null && playerTeam.getName().equals(ownerTeam.getName());
    }
}
