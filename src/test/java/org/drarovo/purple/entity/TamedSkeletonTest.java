/*
 * Tests a purple skeleton that was tamed, saved and loaded back. It must keep its owner and name,
 * obey right-click commands, aim at a monster but not at its owner's friend, and follow its owner
 * past the configured distance. loaded builds the tamed skeleton, writes it to a tag, discards it
 * and loads a fresh one from that tag, so each test works only with the reloaded copy.
 */
package org.drarovo.purple.entity;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.drarovo.purple.TestHost;
import org.drarovo.purple.init.ModEntities;
import org.junit.jupiter.api.Test;

/** J5 and J8 for a tamed purple skeleton that comes back from a save. */
class TamedSkeletonTest {
    /**
     * Set up as a field initialiser, so each test method gets its own world under JUnit's default
     * of one instance per method; with no shared setup, each test sets its own config before
     * calling loaded.
     */
    private final TestWorld w = new TestWorld();
    private Player owner;

    /**
     * Also creates the owner at (0.5, 0.5), so it must run before owner is used; x is where the
     * skeleton is spawned.
     */
    private PurpleSkeletonEntity loaded(double x) {
        owner = w.player("Alex", 0.5, 0.5);
        PurpleSkeletonEntity saved = w.spawn(ModEntities.PURPLE_SKELETON.get(), x, 0.5);
        saved.setTamed(true);
        saved.setOwnerUUID(owner.getUUID());
        saved.setFriendName("Old Bones");
        CompoundTag tag = new CompoundTag();
        saved.saveWithoutId(new ValueOutput(tag));
        saved.discard();

        PurpleSkeletonEntity skeleton = ModEntities.PURPLE_SKELETON.get().create(w.level, null);
        skeleton.load(new ValueInput(tag));
        w.level.addFreshEntity(skeleton);
        return skeleton;
    }

    @Test
    void aLoadedTamedSkeletonTakesItsOwnersCommands() {
        TestHost.resetConfig();
        PurpleSkeletonEntity skeleton = loaded(2.5);
        w.tick(1);
        assertEquals(40.0f, skeleton.getMaxHealth());
        assertEquals(owner, skeleton.getOwner());

        // The owner's hand is still empty, and this click puts the skeleton on guard.
        owner.interactOn(skeleton, InteractionHand.MAIN_HAND);
        assertTrue(skeleton.isGuarding());
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SNOWBALL));
        owner.interactOn(skeleton, InteractionHand.MAIN_HAND);
        assertTrue(skeleton.getMainHandItem().is(Items.SNOWBALL));
        // A stack of two, so the hand still holds an axe for the next click, which ends chop_wood
        // and gives the axe back.
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_AXE, 2));
        owner.interactOn(skeleton, InteractionHand.MAIN_HAND);
        assertEquals("chop_wood", skeleton.getCurrentMode());
        assertTrue(skeleton.getOffhandItem().is(Items.IRON_AXE));
        owner.interactOn(skeleton, InteractionHand.MAIN_HAND);
        assertEquals("none", skeleton.getCurrentMode());
        assertEquals(1, owner.getInventory().countItem(Items.IRON_AXE), "the axe given back");
        // Health is lowered to 10 so the beef heals it.
        skeleton.setHealth(10);
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BEEF));
        owner.interactOn(skeleton, InteractionHand.MAIN_HAND);
        // The first two lines are checked in order; the refreshing line is only required somewhere
        // later, because the mode changes in between also talk.
        assertEquals(List.of("[Old Bones] Standing guard!", "[Old Bones] Snowball time!"),
                TestWorld.chat(owner).subList(0, 2));
        assertTrue(TestWorld.chat(owner).contains("[Old Bones] Ahhh, refreshing! [100%]"), TestWorld.chat(owner).toString());
    }

    @Test
    void itTargetsAMonsterNotItselfNorTheOwnersFriendAndHoldsFireWhileTheFriendIsInTheLine() {
        TestHost.resetConfig();
        PurpleSkeletonEntity skeleton = loaded(2.5);
        // The friend at x 5.5 stands on the same z line, between the skeleton at 2.5 and the
        // creeper at 10.5.
        PurpleFriendEntity friend = w.friend(owner, "Happy Owl", 5.5, 0.5);
        PurpleCreeperEntity creeper = w.spawn(ModEntities.PURPLE_CREEPER.get(), 10.5, 0.5);
        w.tick(10);
        assertSame(creeper, skeleton.getTarget());
        assertSame(creeper, friend.getTarget());
        assertTrue(skeleton.hasFriendlyInLineOfFire(creeper));
    }

    @Test
    void itFollowsItsOwnerPastTheConfiguredFollowDistance() {
        // Follow distance 5; the skeleton starts 8 blocks from the owner and must be within 4
        // after 40 ticks.
        TestHost.setConfig("purple-common.toml", "follow.follow_distance", 5.0);
        PurpleSkeletonEntity skeleton = loaded(8.5);
        w.tick(40);
        assertTrue(skeleton.distanceTo(owner) < 4, "followed: " + skeleton.distanceTo(owner));
    }
}
