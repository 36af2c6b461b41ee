/*
 * Runs a guarding, bow-holding friend owned by a player through ticks of a TestWorld with default
 * config. It checks targeting and shooting, snowball damage, holding fire while a player is in the
 * line, and following and teleporting to its owner. It also checks self-healing with its chat
 * message, the guard toggle, and the tombstone and drops left on death.
 */
package org.drarovo.purple.entity;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.phys.AABB;

import org.drarovo.purple.TestHost;
import org.drarovo.purple.init.ModEntities;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J8 and J9: a friend fighting, following, healing and dying while the server ticks. */
class FriendCombatTest {
    private TestWorld w;
    private Player owner;
    private PurpleFriendEntity friend;

    @BeforeEach
    void setUp() {
        TestHost.resetConfig();
        w = new TestWorld();
        owner = w.player("Alex", -10.5, 0.5);
        // Eleven blocks along x from its owner.
        friend = w.friend(owner, "Happy Owl", 0.5, 0.5);
        friend.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
        // Tests that need following turn guarding back off.
        friend.setGuarding(true);
    }

    @Test
    void shootsAHostileNearItButNeverItsOwnerOrNonMonsters() {
        PurpleCreeperEntity creeper = w.spawn(ModEntities.PURPLE_CREEPER.get(), 12.5, 0.5);
        // Ten ticks are given for the friend to pick the creeper, 12 blocks away, as its target.
        w.tick(10);
        assertSame(creeper, friend.getTarget());
        // Ticks until the creeper's health first drops, up to 100 ticks.
        for (int i = 0; i < 100 && creeper.getHealth() == creeper.getMaxHealth(); i++) w.tick(1);
        assertTrue(creeper.getHealth() < creeper.getMaxHealth(), "hit by its arrows");
        assertFalse(friend.canAttack(owner));
        // A second friend of the same owner is not attackable either.
        assertFalse(friend.canAttack(w.friend(owner, "Brave Fox", 3.5, 3.5)));
    }

    @Test
    void inSnowballModeItThrowsSnowballsThatDealSnowballDamage() {
        friend.setSnowballMode(true);
        PurpleCreeperEntity creeper = w.spawn(ModEntities.PURPLE_CREEPER.get(), 8.5, 0.5);
        for (int i = 0; i < 100 && creeper.getHealth() == creeper.getMaxHealth(); i++) w.tick(1);
        // Exactly 10 health is lost by the first tick with damage.
        assertEquals(creeper.getMaxHealth() - 10, creeper.getHealth());
    }

    @Test
    void holdsFireWhileAPlayerIsInTheLine() {
        PurpleCreeperEntity creeper = w.spawn(ModEntities.PURPLE_CREEPER.get(), 10.5, 0.5);
        assertFalse(friend.hasFriendlyInLineOfFire(creeper));
        // Sam stands at x 5.5 on the same z, between the friend at 0.5 and the creeper at 10.5.
        w.player("Sam", 5.5, 0.5);
        assertTrue(friend.hasFriendlyInLineOfFire(creeper));
    }

    @Test
    void followsAndTeleportsToItsOwnerAndHealsItself() {
        friend.setGuarding(false);
        // One point below max, so the healing later in the test can be seen.
        friend.setHealth(friend.getMaxHealth() - 1);
        // Thirty ticks must close the gap from 11 blocks to under 10.
        w.tick(30);
        assertTrue(friend.distanceTo(owner) < 10, "walked after its owner: " + friend.distanceTo(owner));
        // About 30 blocks away, beyond the default teleport_distance of 12.
        owner.snapTo(30.5, 64, 0.5, 0, 0);
        boolean teleported = false;
        for (int i = 0; i < 11; i++) { // checked on each tick: an idle stroll may start right after the teleport
            w.tick(1);
            teleported |= friend.distanceTo(owner) < 1;
        }
        assertTrue(teleported, "teleported past teleport_distance");
        // Sixty more ticks are enough to heal the missing point, with exactly one chat line to the
        // owner.
        w.tick(60);
        assertEquals(friend.getMaxHealth(), friend.getHealth());
        assertEquals(List.of("[Happy Owl] Feeling good as new!"), TestWorld.chat(owner));
    }

    @Test
    void guardToggledOnAndOffWhileFollowingLeavesItFollowing() {
        friend.setGuarding(false);
        w.tick(5);
        // Two interactions switch guarding on and back off.
        owner.interactOn(friend, InteractionHand.MAIN_HAND);
        owner.interactOn(friend, InteractionHand.MAIN_HAND);
        assertFalse(friend.isGuarding());
        // Twenty blocks along z, beyond teleport distance, so a working follow goal teleports
        // within 20 ticks.
        owner.snapTo(0.5, 64, 20.5, 0, 0);
        boolean teleported = false;
        for (int i = 0; i < 20; i++) {
            w.tick(1);
            teleported |= friend.distanceTo(owner) < 1;
        }
        assertTrue(teleported, "the old follow goal let go of its flags");
    }

    @Test
    void deathLeavesATombstoneAndDropsAllButTheMainHand() {
        friend.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        friend.hurt(friend.damageSources().generic(), 1000);
        // The tombstone and messages are checked after one tick.
        w.tick(1);
        // The block holding the friend's feet at (0.5, 0.5) on y 64, where the cobblestone goes.
        BlockPos feet = new BlockPos(0, 64, 0);
        assertTrue(w.level.getBlockState(feet).is(Blocks.COBBLESTONE));
        assertTrue(w.level.getBlockState(feet.above()).is(Blocks.LANTERN));
        // The sign is placed on the block north of the feet.
        SignBlockEntity sign = (SignBlockEntity) w.level.getBlockEntity(feet.north());
        assertEquals("R.I.P.", sign.getText(true).getMessage(0, false).getString());
        assertEquals("Happy Owl", sign.getText(true).getMessage(1, false).getString());
        assertEquals(List.of("Happy Owl has fallen."), TestWorld.chat(owner));
        List<ItemEntity> drops = w.level.getEntitiesOfClass(ItemEntity.class, new AABB(feet).inflate(3));
        // Only the helmet is dropped; the main-hand bow is not.
        assertEquals(List.of(Items.IRON_HELMET), drops.stream().map(d -> d.getItem().getItem()).toList());

        // A player's kill rolls the host's drop chances too; 80 kills would drop a bow or more.
        Player sam = w.player("Sam", 0.5, 20.5);
        for (int i = 0; i < 80; i++) {
            // i % 40 gives x from -40.5 to -1.5, and i / 40 picks row z 10.5 or 12.5. For example,
            // i = 41 gives (-39.5, 12.5).
            PurpleFriendEntity f = w.friend(owner, "Brave Fox", -40.5 + i % 40, 10.5 + 2 * (i / 40));
            f.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
            // A mob-attack source from Sam counts as a player kill, so the loot drop chances are
            // rolled too.
            f.hurt(f.damageSources().mobAttack(sam), 1000);
        }
        // The box covers every spawn and death position above.
        assertTrue(w.level.getEntitiesOfClass(ItemEntity.class, new AABB(-60, 0, -60, 60, 300, 60)).stream()
                .noneMatch(d -> d.getItem().is(Items.BOW)), "no bow dropped");
    }
}
