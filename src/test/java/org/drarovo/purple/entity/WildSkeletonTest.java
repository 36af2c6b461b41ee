/*
 * Tests the wild purple skeleton in a test world. It should spawn holding a bow, with each of its
 * six body-part tints taken from a fixed palette. It should ignore another wild one and reload
 * from a save with no name shown. Near a player it should make that player its target and shoot
 * arrows. By day, an unprotected skeleton should catch fire while a helmeted one does not.
 */
package org.drarovo.purple.entity;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

import org.drarovo.purple.TestHost;
import org.drarovo.purple.init.ModEntities;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J3: the wild purple skeleton. */
class WildSkeletonTest {
    /**
     * Packs three channel fractions from 0 to 1 into a 0xRRGGBB int, truncating each product. For
     * example, tint(0.75, 0.40, 0.90) gives 191, 102 and 229 (229.5 truncated), so 0xBF66E5.
     */
    private static int tint(double r, double g, double b) {
        return ((int) (r * 255) << 16) | ((int) (g * 255) << 8) | (int) (b * 255);
    }

    /**
     * The six allowed colours, built with the same packing the assertions compare against. Every
     * part tint must be a member, and any other value is reported in hex.
     */
    private static final Set<Integer> PALETTE = Set.of(tint(0.75, 0.40, 0.90), tint(0.55, 0.45, 0.95),
            tint(0.90, 0.35, 0.75), tint(0.50, 0.28, 0.68), tint(0.82, 0.60, 0.92), tint(0.45, 0.32, 0.85));

    @BeforeEach
    void reset() { TestHost.resetConfig(); }

    @Test
    void spawnsArmedTargetsAPlayerAndShootsHalfTheArrowDamage() {
        TestWorld w = new TestWorld();
        PurpleSkeletonEntity skeleton = w.spawn(ModEntities.PURPLE_SKELETON.get(), 0.5, 0.5);
        PurpleSkeletonEntity other = w.spawn(ModEntities.PURPLE_SKELETON.get(), 3.5, 0.5);
        assertTrue(skeleton.getMainHandItem().is(Items.BOW));
        for (int t : List.of(skeleton.getTintHead(), skeleton.getTintBody(), skeleton.getTintLeftArm(),
                skeleton.getTintRightArm(), skeleton.getTintLeftLeg(), skeleton.getTintRightLeg())) {
            assertTrue(PALETTE.contains(t), Integer.toHexString(t));
        }
        // Two wild skeletons three blocks apart: neither may treat the other as a valid attack
        // target.
        assertFalse(skeleton.canAttack(other));
        // Saves the second skeleton into a fresh tag and loads that tag into a newly created one,
        // made with a null spawn reason.
        CompoundTag tag = new CompoundTag();
        other.saveWithoutId(new ValueOutput(tag));
        PurpleSkeletonEntity loaded = ModEntities.PURPLE_SKELETON.get().create(w.level, null);
        loaded.load(new ValueInput(tag));
        assertNull(loaded.getCustomName(), "a wild one loads with no name shown");

        Player player = w.player("Alex", 0.5, 10.5);
        List<Double> baseDamages = new ArrayList<>();
        // Ticks one at a time for at most 100 ticks and stops as soon as the player has lost any
        // health. Each tick records the base damage of every arrow in a 120-wide box, so one arrow
        // in flight can be recorded on several ticks.
        for (int i = 0; i < 100 && player.getHealth() == player.getMaxHealth(); i++) {
            w.tick(1);
            w.level.getEntitiesOfClass(AbstractArrow.class, new AABB(-60, 0, -60, 60, 300, 60), a -> true)
                    .forEach(a -> baseDamages.add(a.getBaseDamage()));
        }
        assertSame(player, skeleton.getTarget());
        assertTrue(player.getHealth() < player.getMaxHealth(), "the arrow hit");
        assertTrue(baseDamages.contains(5.0), "arrow_damage 10 gives base damage 5: " + baseDamages);
    }

    @Test
    void burnsUnderOpenSkyByDayUnlessItWearsAHelmet() {
        TestWorld w = new TestWorld();
        // Time 1000 is daytime. The two skeletons differ only in position and in the iron helmet
        // on the second.
        w.level.setDayTime(1000);
        PurpleSkeletonEntity bare = w.spawn(ModEntities.PURPLE_SKELETON.get(), 0.5, 0.5);
        PurpleSkeletonEntity helmeted = w.spawn(ModEntities.PURPLE_SKELETON.get(), 5.5, 0.5);
        helmeted.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        // 45 ticks gives the sun time to set the bare skeleton alight and for the fire to deal
        // damage.
        w.tick(45);
        assertTrue(bare.isOnFire());
        assertTrue(bare.getHealth() < bare.getMaxHealth());
        assertFalse(helmeted.isOnFire());
    }
}
