/*
 * Exercises the purple creeper in a TestWorld with the config reset: feeding bones tames it, each
 * further bone grows its explosion radius, and a tamed one never swells or targets anything. A
 * wild one explodes at radius 15 near the player, and a wild death drops three to five TNT.
 */
package org.drarovo.purple.entity;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.drarovo.purple.TestHost;
import org.drarovo.purple.init.ModEntities;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J10: the purple creeper, tamed with bones or left wild. */
class CreeperTest {
    /**
     * A fresh world, player and creeper for each test.
     */
    private TestWorld w;
    private Player player;
    private PurpleCreeperEntity creeper;

    @BeforeEach
    void setUp() {
        TestHost.resetConfig();
        w = new TestWorld();
        player = w.player("Alex", 0.5, 0.5);
        // Two blocks from the player along x, so a wild creeper starts swelling at once.
        creeper = w.spawn(ModEntities.PURPLE_CREEPER.get(), 2.5, 0.5);
    }

    @Test
    void bonesTameItAndGrowItsRadiusAndATamedOneNeverSwells() {
        // A friend of the player stands nearby, yet the tamed creeper must still leave everything
        // alone.
        w.friend(player, "Happy Owl", 8.5, 0.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BONE, 4));
        // Four bones give only three radius messages, so one bone produces no radius message.
        for (int i = 0; i < 4; i++) player.interactOn(creeper, InteractionHand.MAIN_HAND);
        assertTrue(creeper.isTamed());
        assertEquals(player, creeper.getOwner());
        assertEquals(List.of("Explosion radius: 23 blocks", "Explosion radius: 34 blocks", "Explosion radius: 51 blocks"),
                TestWorld.chat(player));
        // Using flint and steel on the tamed creeper must not ignite it.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.FLINT_AND_STEEL)); // not lit either
        player.interactOn(creeper, InteractionHand.MAIN_HAND);
        // Checked on each of 200 ticks that swelling stays at zero and no target is ever taken.
        for (int i = 0; i < 200; i++) {
            w.tick(1);
            assertEquals(0f, creeper.getSwelling(1f));
            assertNull(creeper.getTarget(), "tick " + i);
        }
        assertFalse(creeper.isRemoved());
        // The custom name shows the final radius.
        assertEquals("51", creeper.getCustomName().getString());
    }

    @Test
    void aWildOneExplodesWithRadius15() {
        // Ticks up to 100 times, stopping as soon as the creeper is removed.
        for (int i = 0; i < 100 && !creeper.isRemoved(); i++) w.tick(1);
        assertTrue(creeper.isRemoved(), "it swelled and blew up next to the player");
        // The nearer block is inside the blast and must be cleared; the farther one, at z 18, lies
        // beyond radius 15 and must survive.
        assertTrue(w.level.getBlockState(new BlockPos(2, 63, 14)).isAir(), "broken 12 blocks out");
        assertFalse(w.level.getBlockState(new BlockPos(2, 63, 18)).isAir(), "nothing beyond 15 blocks");
        assertTrue(player.getHealth() < player.getMaxHealth());
    }

    @Test
    void aWildDeathDropsThreeToFiveTnt() {
        // A generic 1000-point hit kills it outright without a player as the killer.
        creeper.hurt(creeper.damageSources().generic(), 1000);
        // Adds up the counts of every TNT stack within 2 blocks of the death spot, however the
        // drop is split into stacks.
        int tnt = w.level.getEntitiesOfClass(ItemEntity.class, new AABB(creeper.blockPosition()).inflate(2)).stream()
                .filter(e -> e.getItem().is(Items.TNT)).mapToInt(e -> e.getItem().getCount()).sum();
        assertTrue(tnt >= 3 && tnt <= 5, "tnt " + tnt);
    }
}
