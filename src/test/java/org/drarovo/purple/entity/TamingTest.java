/*
 * Tests feeding beef to a wild purple skeleton. With a 100 percent chance, the skeleton is
 * replaced on its spot by an owned friend that keeps its tint and greets the player. A missed roll
 * gives a truce that is over by 201 ticks. In a client world, feeding returns success with no roll
 * and no message. At the per-player cap, the food is used and nothing else happens. setUp gives
 * the player five beef and places the skeleton 2 blocks away.
 */
package org.drarovo.purple.entity;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.drarovo.purple.TestHost;
import org.drarovo.purple.init.ModEntities;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J4: feeding a wild skeleton. */
class TamingTest {
    private TestWorld w;
    private Player player;
    private PurpleSkeletonEntity skeleton;

    @BeforeEach
    void setUp() {
        TestHost.resetConfig();
        w = new TestWorld();
        player = w.player("Alex", 0.5, 0.5);
        skeleton = w.spawn(ModEntities.PURPLE_SKELETON.get(), 2.5, 0.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BEEF, 5));
    }

    @Test
    void aSureTameReplacesTheSkeletonWithAFriendOnItsSpot() {
        TestHost.setConfig("purple-common.toml", "taming.tame_chance_percent", 100);
        // The tint is read before taming, so it can be compared with the friend's.
        int tint = skeleton.getTintLeftLeg();
        assertEquals(InteractionResult.SUCCESS, player.interactOn(skeleton, InteractionHand.MAIN_HAND));
        w.tick(1);
        assertTrue(skeleton.isRemoved());
        // One beef of the five is used.
        assertEquals(4, player.getMainHandItem().getCount());
        List<PurpleFriendEntity> friends = w.level.getEntitiesOfClass(PurpleFriendEntity.class, new AABB(2, 63, 0, 3, 66, 1));
        assertEquals(1, friends.size());
        PurpleFriendEntity friend = friends.get(0);
        assertEquals(player, friend.getOwner());
        assertEquals(tint, friend.getTintLeftLeg());
        assertTrue(friend.getMainHandItem().is(Items.BOW));
        String name = friend.getFriendName();
        assertTrue(name.matches("\\S+ \\S+"), name);
        // The greeting is the only chat line.
        assertEquals(List.of("[" + name + "] Hi! I'm " + name + ", nice to meet you!"), TestWorld.chat(player));
    }

    @Test
    void aMissGivesATruceAndOtherItemsPass() {
        // With a 1 percent chance, the seeded roll misses.
        TestHost.setConfig("purple-common.toml", "taming.tame_chance_percent", 1);
        skeleton.getRandom().setSeed(3);   // after the heart particles its roll, nextInt(100), is 70
        player.interactOn(skeleton, InteractionHand.MAIN_HAND);
        assertEquals(List.of("[Purple Skeleton] Hmm, that smells good..."), TestWorld.chat(player));
        assertFalse(skeleton.isRemoved());
        // During the truce the skeleton may not attack the player.
        assertFalse(skeleton.canAttack(player));
        // After 100 ticks it still has no target; after 201 ticks in total the truce has ended.
        w.tick(100);
        assertNull(skeleton.getTarget());
        w.tick(101);
        assertTrue(skeleton.canAttack(player), "the truce is over");

        // A bone is not food, so the click passes and nothing is taken.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BONE));
        assertEquals(InteractionResult.PASS, player.interactOn(skeleton, InteractionHand.MAIN_HAND));
    }

    @Test
    void onTheClientFeedingLeavesTheOutcomeToTheServer() {
        TestHost.setConfig("purple-common.toml", "taming.tame_chance_percent", 0);
        // An anonymous level built as client-side, with a player of its own.
        Level client = new Level(true) {};
        Player mirror = new Player(client, "Alex");
        mirror.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BEEF));
        // SUCCESS even though the chance is 0, because the client side does not roll.
        assertEquals(InteractionResult.SUCCESS, mirror.interactOn(
                ModEntities.PURPLE_SKELETON.get().create(client, EntitySpawnReason.SPAWN_ITEM_USE), InteractionHand.MAIN_HAND));
        assertEquals(List.of(), TestWorld.chat(mirror), "no roll and no line of its own");
    }

    @Test
    void atTheCapTheFoodIsUsedAndNothingElseHappens() {
        // A cap of 1, so taming the first skeleton fills it.
        TestHost.setConfig("purple-common.toml", "taming.max_tamed_per_player", 1);
        TestHost.setConfig("purple-common.toml", "taming.tame_chance_percent", 100);
        PurpleSkeletonEntity first = w.spawn(ModEntities.PURPLE_SKELETON.get(), 5.5, 0.5);
        player.interactOn(first, InteractionHand.MAIN_HAND);
        w.tick(1);
        player.getReceivedMessages().clear();
        player.interactOn(skeleton, InteractionHand.MAIN_HAND);
        assertEquals(List.of("[Purple Skeleton] You have too many friends already!"), TestWorld.chat(player));
        // 5 beef, minus 1 for the first tame and 1 for this refused feed, leaves 3.
        assertEquals(3, player.getMainHandItem().getCount());
        assertFalse(skeleton.isRemoved());
        assertTrue(skeleton.canAttack(player), "no truce at the cap");
    }
}
