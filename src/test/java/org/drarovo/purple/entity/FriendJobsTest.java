/*
 * Checks that right-clicking the owner's friend with an item starts a job. Rotten flesh starts
 * recruit mode: the friend walks to a wild purple skeleton and turns it into a new owned friend
 * wearing a turtle helmet. An iron sword starts patrol mode, which fights monsters with the sword
 * in the off hand and carries the loot it picks up. Each test builds a fresh TestWorld with the
 * owner 11 blocks along z from the friend. Each test then advances the world tick by tick, and
 * every wait loop has a limit, so a stuck job fails an assertion instead of hanging.
 */
package org.drarovo.purple.entity;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.drarovo.purple.TestHost;
import org.drarovo.purple.init.ModEntities;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J18 and J19: recruit and patrol, given by the owner's right-click. */
class FriendJobsTest {
    private TestWorld w;
    private Player owner;
    private PurpleFriendEntity friend;

    @BeforeEach
    void setUp() {
        // Called before the world is built, so the mobs below are spawned under the reset config.
        TestHost.resetConfig();
        w = new TestWorld();
        owner = w.player("Alex", 0.5, -10.5);
        friend = w.friend(owner, "Happy Owl", 0.5, 0.5);
    }

    /**
     * Puts a single item in the owner's main hand, replacing whatever was there, and right-clicks
     * the friend with it; every job in these tests is started this way.
     */
    private void give(Item item) {
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        owner.interactOn(friend, InteractionHand.MAIN_HAND);
    }

    @Test
    void recruitWalksToAWildSkeletonAndTamesItInAHelmet() {
        PurpleSkeletonEntity wild = w.spawn(ModEntities.PURPLE_SKELETON.get(), 12.5, 0.5);
        give(Items.ROTTEN_FLESH);
        assertEquals("recruit", friend.getCurrentMode());
        // Waits up to 400 ticks for the friend to come within 3 blocks of the skeleton, which
        // starts 12 blocks away.
        for (int i = 0; i < 400 && friend.distanceTo(wild) > 3; i++) w.tick(1);
        // A bare-headed friend of the owner's standing by when the skeleton is tamed
        PurpleFriendEntity bystander = w.friend(owner, "Brave Fox", wild.getX() + 1, wild.getZ());
        bystander.setGuarding(true);
        for (int i = 0; i < 400 && !wild.isRemoved(); i++) w.tick(1);
        assertTrue(wild.isRemoved());
        // The box spans the whole stone floor, and the filter drops both existing friends, so
        // whatever is left was made from the skeleton.
        List<PurpleFriendEntity> recruits = w.level.getEntitiesOfClass(PurpleFriendEntity.class,
                new AABB(-60, 0, -60, 60, 300, 60), f -> f != friend && f != bystander);
        assertEquals(1, recruits.size());
        PurpleFriendEntity recruit = recruits.get(0);
        assertEquals(owner, recruit.getOwner());
        // The helmet has to be on the recruit, not on the bare-headed bystander beside it.
        assertTrue(recruit.getItemBySlot(EquipmentSlot.HEAD).is(Items.TURTLE_HELMET));
        // The welcome comes from the recruiting friend; the whole chat is printed if the line is
        // missing.
        assertTrue(TestWorld.chat(owner).contains("[Happy Owl] Welcome " + recruit.getFriendName() + " to the team!"),
                TestWorld.chat(owner).toString());
    }

    @Test
    void patrolFightsHostilesWithTheSwordInTheOffHand() {
        give(Items.IRON_SWORD);
        assertEquals("patrol", friend.getCurrentMode());
        assertTrue(friend.getOffhandItem().is(Items.IRON_SWORD));
        PurpleCreeperEntity creeper = w.spawn(ModEntities.PURPLE_CREEPER.get(), 14.5, 0.5);
        float before = creeper.getHealth();
        // The loop stops on the first tick the creeper's health changes, so the assertion below
        // sees exactly one hit from a creeper 14 blocks away.
        for (int i = 0; i < 100 && creeper.getHealth() == before; i++) w.tick(1);
        assertEquals(before - 6, creeper.getHealth(), "one iron sword hit");
    }

    @Test
    void patrolThrowsItsLootToTheOwnerWhenNoChestIsNear() {
        // A bone is dropped onto the friend's spot before patrol starts, so it is the only loot
        // there is.
        w.level.addFreshEntity(new ItemEntity(w.level, 0.5, 64, 0.5, new ItemStack(Items.BONE)));
        give(Items.IRON_SWORD);
        AABB world = new AABB(-60, 0, -60, 60, 300, 60);
        w.tick(5);
        assertTrue(w.level.getEntitiesOfClass(ItemEntity.class, world).isEmpty(), "the bone picked up");
        List<ItemEntity> thrown = List.of();
        // Waits up to 300 ticks for any item entity to show up, which can only be the bone thrown
        // towards the owner, since no chest has been set.
        for (int i = 0; i < 300 && thrown.isEmpty(); i++) {
            w.tick(1);
            thrown = w.level.getEntitiesOfClass(ItemEntity.class, world);
        }
        // Three more ticks: the thrown bone must still be in the world, so the patrolling friend
        // has not picked it up again.
        w.tick(3);
        assertTrue(thrown.get(0).isAlive(), "not taken back by the friend");
    }

    /**
     * Every bone item entity lying anywhere over the floor.
     */
    private List<ItemEntity> bones() {
        return w.level.getEntitiesOfClass(ItemEntity.class, new AABB(-60, 0, -60, 60, 300, 60), e -> e.getItem().is(Items.BONE));
    }

    @Test
    void patrolCalledOffAndGivenAgainKeepsItsLoot() {
        w.level.addFreshEntity(new ItemEntity(w.level, 0.5, 64, 0.5, new ItemStack(Items.BONE)));
        give(Items.IRON_SWORD);
        w.tick(5);
        assertTrue(bones().isEmpty(), "the bone picked up");
        // The second sword calls patrol off and the third starts it again; the bone must come out
        // as exactly one item on the ground, neither kept nor lost.
        give(Items.IRON_SWORD);
        w.tick(1);
        give(Items.IRON_SWORD);
        w.tick(3);
        assertEquals(1, bones().size(), "the bone thrown to the owner, not lost");
    }

    @Test
    void patrolDropsItsLootWhenTheOwnerIsAway() {
        w.level.addFreshEntity(new ItemEntity(w.level, 0.5, 64, 0.5, new ItemStack(Items.BONE)));
        give(Items.IRON_SWORD);
        w.tick(5);
        // With the owner gone there is no one to throw to, so the friend has up to 300 ticks to
        // drop the bone instead.
        owner.discard();
        for (int i = 0; i < 300 && bones().isEmpty(); i++) w.tick(1);
        assertEquals(1, bones().size(), "the bone dropped, not lost");
    }
}
