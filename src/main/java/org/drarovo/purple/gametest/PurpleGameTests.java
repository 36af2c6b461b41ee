/*
 * Game tests for the Purple Friend entity, registered under the "purple" namespace. Each test
 * places blocks and a friend at positions relative to the "arena" structure, sets a job mode, and
 * passes a check lambda to the helper within a tick limit of 200 or 1200.
 */
package org.drarovo.purple.gametest;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestAssertException;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import org.drarovo.purple.entity.PurpleFriendEntity;
import org.drarovo.purple.init.ModEntities;

/**
 * With prefixing off, the template name "arena" is used as written rather than with the class name
 * added, so both tests share one structure.
 */
@GameTestHolder("purple")
@PrefixGameTestTemplate(false)
public class PurpleGameTests {
    /** Smoke test: a Purple Friend spawns in the arena and keeps its tamed state and job mode. */
    @GameTest(template = "arena", timeoutTicks = 200)
    public static void friendSpawnsAndTakesJob(GameTestHelper helper) {
        // Coordinates such as (4, 2, 4) are relative to the arena's origin, not world positions.
        PurpleFriendEntity friend = helper.m_177176_(
            ModEntities.PURPLE_FRIEND.get(), new BlockPos(4, 2, 4));
        friend.setFriendName("Testy");
        friend.setCurrentMode("chop_wood");

        helper.m_177361_(() -> {
            helper.m_177156_(ModEntities.PURPLE_FRIEND.get());
            // The literal is the receiver of equals, so a null mode fails the check instead of
            // throwing a NullPointerException.
            if (!friend.isTamed() || !"chop_wood".equals(friend.getCurrentMode())) {
                throw new GameTestAssertException(
                    "friend lost tame/mode state");
            }
        });
    }

    /**
     * With an axe in its off hand the friend chops a small tree in
     * the arena within the time limit.
     */
    @GameTest(template = "arena", timeoutTicks = 1200)
    public static void chopWoodClearsTree(GameTestHelper helper) {
        // The trunk base at (2, 2, 2) is four blocks from the friend's spawn at (6, 2, 6) on both
        // horizontal axes.
        BlockPos trunk = new BlockPos(2, 2, 2);
        // 3-tall trunk + a small leaf layer just above the top
        helper.m_177245_(trunk, Blocks.f_49999_);
        helper.m_177245_(trunk.m_7494_(), Blocks.f_49999_);
        helper.m_177245_(trunk.m_6630_(2), Blocks.f_49999_);
        // Since dx and dz each run from -1 to 1, the loop writes nine positions at offset 3.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                helper.m_177245_(trunk.m_7918_(dx, 3, dz), Blocks.f_50050_);
            }
        }

        PurpleFriendEntity friend = helper.m_177176_(
            ModEntities.PURPLE_FRIEND.get(), new BlockPos(6, 2, 6));
        friend.m_21008_(InteractionHand.OFF_HAND,
            new ItemStack(Items.f_42386_));
        friend.setCurrentMode("chop_wood");

        helper.m_177361_(() -> {
            // These are the same three trunk positions written above, checked against the same
            // block type.
            helper.m_177341_(Blocks.f_49999_, trunk);
            helper.m_177341_(Blocks.f_49999_, trunk.m_7494_());
            helper.m_177341_(Blocks.f_49999_, trunk.m_6630_(2));
        });
    }
}
