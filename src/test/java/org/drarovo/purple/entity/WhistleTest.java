/*
 * Tests the purple whistle and the war whistle. setUp puts the player on team red with two friends
 * 40 blocks away on different axes, one flattening and one guarding. It also places a blue
 * stranger's friend 40 blocks the other way, which neither whistle may touch. The purple whistle
 * pulls each reachable friend onto the player, clears its mode, guard and path, and sets its home
 * to the player's block. The war whistle sets each friend on the creeper nearest to it; with no
 * monster around, it only starts the cooldown.
 */
package org.drarovo.purple.entity;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.Team;

import org.drarovo.purple.TestHost;
import org.drarovo.purple.init.ModEntities;
import org.drarovo.purple.init.ModItems;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J6 and J7: the two whistles, used by a player. */
class WhistleTest {
    private TestWorld w;
    private Player player;
    private PurpleFriendEntity first, second, foreign;

    @BeforeEach
    void setUp() {
        TestHost.resetConfig();
        w = new TestWorld();
        player = w.player("Alex", 0.5, 0.5);
        player.setTeam(new Team("red"));
        Player stranger = w.player("Sam", -30.5, 0.5);
        stranger.setTeam(new Team("blue"));
        first = w.friend(player, "Happy Owl", 40.5, 0.5);
        second = w.friend(player, "Brave Fox", 0.5, 40.5);
        foreign = w.friend(stranger, "Quiet Eel", -40.5, 0.5);
        first.setCurrentMode("flatten");
        second.setGuarding(true);
    }

    /**
     * The item comes as a supplier; the stack is returned so its cooldown can be read.
     */
    private ItemStack use(Supplier<Item> item) {
        ItemStack stack = new ItemStack(item.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        stack.use(w.level, player, InteractionHand.MAIN_HAND);
        return stack;
    }

    @Test
    void purpleWhistleBringsTheAccessibleFriends() {
        // A path is set first, so the test can see the whistle clear it.
        first.getNavigation().moveTo(50.5, 64, 0.5, 1.0);
        ItemStack whistle = use(ModItems.PURPLE_WHISTLE);
        for (PurpleFriendEntity f : List.of(first, second)) {
            // A squared distance under 1e-6 means the friend was moved right onto the player.
            assertTrue(f.distanceToSqr(player) < 1.0e-6, f.getFriendName());
            assertEquals("none", f.getCurrentMode());
            assertFalse(f.isGuarding());
            assertEquals(player.blockPosition(), f.workerInventory.getHomePos());
        }
        assertTrue(first.getNavigation().isDone());
        assertEquals(-40.5, foreign.getX());
        assertEquals(List.of("[Happy Owl] Coming!", "[Brave Fox] Coming!"), TestWorld.chat(player));
        // 30 times 20 gives a 600-tick cooldown.
        assertEquals(30 * 20, player.getCooldowns().getRemainingTicks(whistle));
    }

    @Test
    void warWhistleSendsEachFriendAtTheMonsterNearestToIt() {
        ItemStack whistle = use(ModItems.WAR_WHISTLE);
        assertNull(first.getTarget());
        assertTrue(second.isGuarding(), "no monsters, no change");
        assertTrue(TestWorld.chat(player).isEmpty());
        assertTrue(player.getCooldowns().isOnCooldown(whistle));

        player.getCooldowns().tick();
        // Each creeper is 10 blocks from one friend and 50 from the other, so each friend has a
        // different nearest target.
        PurpleCreeperEntity nearFirst = w.spawn(ModEntities.PURPLE_CREEPER.get(), 30.5, 0.5);
        PurpleCreeperEntity nearSecond = w.spawn(ModEntities.PURPLE_CREEPER.get(), 0.5, 30.5);
        whistle = use(ModItems.WAR_WHISTLE);
        assertSame(nearFirst, first.getTarget());
        assertSame(nearSecond, second.getTarget());
        assertNull(foreign.getTarget());
        assertEquals(List.of("[Happy Owl] To battle!", "[Brave Fox] To battle!"), TestWorld.chat(player));
        // 60 times 20 gives 1200 ticks.
        assertEquals(60 * 20, player.getCooldowns().getRemainingTicks(whistle));

        assertFalse(second.isGuarding());
        // Once both creepers are gone, the friend that was guarding takes up guard again within 2
        // ticks; the other friend never guarded and stays off guard.
        nearSecond.discard();
        nearFirst.discard();
        w.tick(2);
        assertTrue(second.isGuarding(), "guard is taken up again once the fight is over");
        assertFalse(first.isGuarding());
    }
}
