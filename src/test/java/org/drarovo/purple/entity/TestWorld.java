/*
 * A shared fixture that builds a server level with a stone floor at y 63 spanning x and z from -60
 * to 60, at day time 13000. It has helpers to add players and mobs standing on the floor at y 64,
 * to advance the level a number of ticks, and to read a player's chat as plain strings. Each test
 * makes its own TestWorld, and the box queries in the tests use the floor's bounds.
 */
package org.drarovo.purple.entity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;

import org.drarovo.purple.TestHost;
import org.drarovo.purple.init.ModEntities;

/** A flat stone world at night with the mod loaded, and the ways a player and the server reach the mobs. */
final class TestWorld {
    final ServerLevel level = new ServerLevel();

    TestWorld() {
        // Runs before any block or entity is made.
        TestHost.load();
        for (int x = -60; x <= 60; x++)
            for (int z = -60; z <= 60; z++) level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), 3);
        level.setDayTime(13000);
    }

    Player player(String name, double x, double z) {
        Player p = new Player(level, name);
        p.snapTo(x, 64, z, 0, 0);
        level.addFreshEntity(p);
        return p;
    }

    /** A mob made from the mod's type, spawned as a spawn egg does. */
    <T extends Mob> T spawn(EntityType<T> type, double x, double z) {
        // Placed first and then finalised, so the difficulty is read at the mob's own block.
        T mob = type.create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        mob.snapTo(x, 64, z, 0, 0);
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()), EntitySpawnReason.SPAWN_ITEM_USE, null);
        level.addFreshEntity(mob);
        return mob;
    }

    /**
     * The owner and name are set after spawning, on top of whatever finalizeSpawn gave the friend.
     */
    PurpleFriendEntity friend(Player owner, String name, double x, double z) {
        PurpleFriendEntity f = spawn(ModEntities.PURPLE_FRIEND.get(), x, z);
        f.setOwnerUUID(owner.getUUID());
        f.setFriendName(name);
        return f;
    }

    void tick(int n) {
        for (int i = 0; i < n; i++) level.tick();
    }

    /**
     * The messages as plain strings, in the order they were received.
     */
    static List<String> chat(Player p) {
        return p.getReceivedMessages().stream().map(Component::getString).toList();
    }
}
