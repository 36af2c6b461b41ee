package org.drarovo.purple.entity.ai;

import static org.drarovo.purple.entity.ai.WorkerJobsTest.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.drarovo.purple.entity.PurpleFriendEntity;
import org.drarovo.purple.entity.PurpleSkeletonEntity;
import org.drarovo.purple.init.ModEntities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J13, J14 (and J23 for the uber-mine state): coal ore buried in stone a few blocks down. */
class MiningJobsTest {

    @BeforeAll
    static void load() {
        WorkerJobsTest.smallJobs();
    }

    @AfterEach
    void releaseClaims() {
        WorkerJobsTest.releaseWorkers();
    }

    /** Coal 4 blocks below the skeleton's feet and 8 ahead: a staircase down, and back up it to the owner. */
    @Test
    void mineOreDigsAStairToTheCoalMinesItAndDepositsItByTheOwner() {
        ServerLevel level = level();
        Player owner = owner(level);
        PurpleSkeletonEntity skeleton = tamedSkeleton(level, owner);
        fill(level, -20, 54, -20, 20, 62, 20, Blocks.STONE);
        fill(level, 2, 60, 8, 2, 60, 9, Blocks.COAL_ORE);

        runJob(level, owner, skeleton, Items.WOODEN_PICKAXE, 1000);

        assertTrue(level.getBlockState(new BlockPos(2, 60, 8)).isAir() && level.getBlockState(new BlockPos(2, 60, 9)).isAir(), "ore mined");
        // A stair, not a shaft: from the surface to the coal the dug floor drops one block at most a step.
        int last = 64;
        for (int z = 1; z <= 8; z++) {
            int feet = 64;
            while (!level.getBlockState(new BlockPos(2, feet - 1, z)).blocksMotion()) feet--;
            assertTrue(last - feet <= 1, "a drop of " + (last - feet) + " at z " + z);
            last = feet;
        }
        Map<Item, Integer> chests = chestContents(level, BlockPos.ZERO.above(64));
        assertEquals(2, chests.getOrDefault(Items.byBlock(Blocks.COAL_ORE), 0), "coal in the chest: " + chests);
        assertEquals(1, chests.getOrDefault(Items.WOODEN_PICKAXE, 0), "pickaxe deposited: " + chests);
        assertTrue(heard(owner, "Looking for ore..."), owner.getReceivedMessages().toString());
        assertTrue(heard(owner, "Found Coal Ore! Mining now."), owner.getReceivedMessages().toString());
        assertTrue(heard(owner, "Back on the surface!") && heard(owner, "Mined 2 ore, heading back!"), owner.getReceivedMessages().toString());
        // No ore left: the job ends as a full one does.
        level.tick(); // the finished goal stops
        runJob(level, owner, skeleton, Items.WOODEN_PICKAXE, 200);
        assertEquals(2, chestContents(level, BlockPos.ZERO.above(64)).getOrDefault(Items.WOODEN_PICKAXE, 0), "second pickaxe deposited");
    }

    /**
     * Iron 5 blocks down and 7 west: the way down is a shaft open to the sky, so the skeleton climbs out by a stair of its own.
     * Then coal 4 down and 11 north with a wooden pickaxe, whose stone takes an even number of swings: the climb still rises.
     */
    @Test
    void mineOreClimbsOutOfItsShaftAndDepositsTheOre() {
        ServerLevel level = level();
        Player owner = owner(level);
        PurpleSkeletonEntity skeleton = tamedSkeleton(level, owner);
        fill(level, -20, 54, -20, 20, 62, 20, Blocks.STONE);
        fill(level, -5, 59, 0, -5, 59, 1, Blocks.IRON_ORE);

        runJob(level, owner, skeleton, Items.STONE_PICKAXE, 1000);

        assertEquals(2, chestContents(level, BlockPos.ZERO.above(64)).getOrDefault(Items.byBlock(Blocks.IRON_ORE), 0), "iron in the chest");

        fill(level, -20, 54, -20, 20, 62, 20, Blocks.STONE);
        level.setBlock(new BlockPos(0, 60, -11), Blocks.COAL_ORE.defaultBlockState(), 2);
        level.tick(); // the finished goal stops
        runJob(level, owner, skeleton, Items.WOODEN_PICKAXE, 1500);
        assertEquals(64, skeleton.blockPosition().getY(), "back at its start height");
        assertEquals(1, chestContents(level, BlockPos.ZERO.above(64)).getOrDefault(Items.byBlock(Blocks.COAL_ORE), 0), "coal in the chest");
    }

    /** The same iron with a diamond pickaxe, which breaks stone before the skeleton is up on each new step. */
    @Test
    void mineOreWithAFastPickaxeClimbsOutByAStairToo() {
        ServerLevel level = level();
        Player owner = owner(level);
        PurpleSkeletonEntity skeleton = tamedSkeleton(level, owner);
        skeleton.getRandom().setSeed(0);
        fill(level, -20, 54, -20, 20, 62, 20, Blocks.STONE);
        fill(level, -5, 59, 0, -5, 59, 1, Blocks.IRON_ORE);

        runJob(level, owner, skeleton, Items.DIAMOND_PICKAXE, 1000);

        assertTrue(level.getBlockState(new BlockPos(-5, 59, -6)).blocksMotion(), "the climb rose, no flat tunnel at the ore's depth");
    }

    /** A 4 x 4 vein, so that the friend's ore scan (every 2nd column, every 3rd level) finds it from any spot. */
    @Test
    void uberMineTunnelsToTheVeinGoesOnAfterSaveAndLoadAndDeposits() {
        ServerLevel level = level();
        Player owner = owner(level);
        PurpleFriendEntity friend = friend(level, owner);
        fill(level, -20, 40, -20, 20, 59, 20, Blocks.STONE);
        fill(level, 12, 59, 0, 15, 59, 3, Blocks.COAL_ORE);
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WOODEN_PICKAXE));
        owner.interactOn(friend, InteractionHand.MAIN_HAND);
        for (int t = 0; t < 200 && friend.getY() > 62; t++) level.tick();
        assertTrue(friend.getY() <= 62 && !heard(owner, "Collecting"), "saved mid-tunnel, at " + friend.blockPosition());
        BlockPos savedFeet = friend.blockPosition();
        int carried = friend.workerInventory.getTotalItemCount();

        CompoundTag saved = new CompoundTag();
        friend.saveWithoutId(new ValueOutput(saved));
        friend.discard();
        PurpleFriendEntity loaded = ModEntities.PURPLE_FRIEND.get().create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        loaded.load(new ValueInput(saved));
        level.addFreshEntity(loaded);
        assertEquals("uber_mine", loaded.getCurrentMode());
        assertTrue(carried > 0 && loaded.workerInventory.getTotalItemCount() == carried, "carried items kept");
        for (int i = 0; i < 72; i++) loaded.workerInventory.addItem(new ItemStack(Items.byBlock(i % 2 == 0 ? Blocks.DIRT : Blocks.COBBLESTONE), 64));

        for (int t = 0; t < 1000 && owner.getReceivedMessages().stream().filter(m -> m.getString().contains("Deposited")).count() < 2; t++) level.tick();

        // Full, it takes a trip home first, then walks back into its tunnel and goes on; the step history came
        // along too: the stair under the saved step is placed by the next step.
        assertTrue(heard(owner, "Deposited no ore") && level.getBlockState(savedFeet.below()).is(BlockTags.STAIRS),
                "stair under " + savedFeet + ": " + owner.getReceivedMessages());
        assertEquals(1, owner.getReceivedMessages().stream().filter(m -> m.getString().contains("Looking for coal")).count(),
                "no fresh start: " + owner.getReceivedMessages());
        assertTrue(heard(owner, "Collecting 16 Coal Ore") && heard(owner, "Deposited 16 Coal Ore"), owner.getReceivedMessages().toString());
        Map<Item, Integer> chests = chestContents(level, BlockPos.ZERO.above(64));
        assertEquals(16, chests.getOrDefault(Items.byBlock(Blocks.COAL_ORE), 0), "coal in the chests: " + chests);
        assertTrue(chests.getOrDefault(Items.byBlock(Blocks.DIRT), 0) + chests.getOrDefault(Items.byBlock(Blocks.COBBLESTONE), 0) >= carried, "tunnel spoil deposited: " + chests);
    }

    /** A torch on the surface in the column of the friend's second step toward the coal: it steps around it. */
    @Test
    void uberMineStepsAroundATorchInItsWay() {
        ServerLevel level = level();
        Player owner = owner(level);
        PurpleFriendEntity friend = friend(level, owner);
        friend.getRandom().setSeed(0);
        fill(level, -20, 40, -20, 20, 59, 20, Blocks.STONE);
        fill(level, 12, 59, 0, 15, 59, 3, Blocks.COAL_ORE);
        level.setBlock(new BlockPos(8, 64, 0), Blocks.TORCH.defaultBlockState(), 3);
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WOODEN_PICKAXE));
        owner.interactOn(friend, InteractionHand.MAIN_HAND);
        for (int t = 0; t < 400 && !heard(owner, "Collecting"); t++) level.tick();
        assertTrue(heard(owner, "Collecting") && !heard(owner, "No path found"), owner.getReceivedMessages().toString());
    }

    /**
     * A 4 x 4 x 3 diamond vein 6 to 8 blocks under the surface: its rooms and the vein itself take cells from under
     * the tunnel steps. With seed 0 the friend walks home over floors the rooms kept, with seed 1 over floors laid again.
     */
    @Test
    void uberMineBringsADeepVeinItCarvedHome() {
        for (long seed = 0; seed < 2; seed++) {
            ServerLevel level = level();
            Player owner = owner(level);
            PurpleFriendEntity friend = friend(level, owner);
            friend.getRandom().setSeed(seed);
            fill(level, -20, 40, -20, 20, 59, 20, Blocks.STONE);
            fill(level, 11, 55, 0, 14, 57, 3, Blocks.DIAMOND_ORE);
            owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
            owner.interactOn(friend, InteractionHand.MAIN_HAND);
            for (int t = 0; t < 1000 && !heard(owner, "Deposited"); t++) level.tick();

            Map<Item, Integer> chests = chestContents(level, BlockPos.ZERO.above(64));
            assertTrue(heard(owner, "Collecting") && chests.getOrDefault(Items.byBlock(Blocks.DIAMOND_ORE), 0) >= 40,
                    "seed " + seed + ", diamonds in the chests: " + chests + ", " + owner.getReceivedMessages());
            WorkerJobsTest.releaseWorkers();
        }
    }

    /** A 2 x 3 x 2 coal vein 10 blocks off gives the friend's ore scan one hit, and no ring farther out has any: it is mined. */
    @Test
    void uberMineFindsASmallVeinNearby() {
        ServerLevel level = level();
        Player owner = owner(level);
        PurpleFriendEntity friend = friend(level, owner);
        friend.getRandom().setSeed(0);
        fill(level, -20, 40, -20, 20, 59, 20, Blocks.STONE);
        fill(level, 12, 57, 0, 13, 59, 1, Blocks.COAL_ORE);
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WOODEN_PICKAXE));
        owner.interactOn(friend, InteractionHand.MAIN_HAND);
        for (int t = 0; t < 300 && !heard(owner, "Collecting"); t++) level.tick();
        assertTrue(heard(owner, "Collecting 12 Coal Ore"), owner.getReceivedMessages().toString());
    }

    /** The job starts at home with a lantern hanging over the friend's head and no ore in reach: the lantern stays. */
    @Test
    void uberMineLeavesALanternOverItsStartSpot() {
        ServerLevel level = level();
        Player owner = owner(level);
        PurpleFriendEntity friend = friend(level, owner);
        friend.getRandom().setSeed(0);
        BlockPos lantern = friend.blockPosition().above(2);
        level.setBlock(lantern, Blocks.LANTERN.defaultBlockState(), 3);
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WOODEN_PICKAXE));
        owner.interactOn(friend, InteractionHand.MAIN_HAND);
        for (int t = 0; t < 4; t++) level.tick();
        assertTrue(heard(owner, "Looking for coal") && level.getBlockState(lantern).is(Blocks.LANTERN), owner.getReceivedMessages().toString());
    }

    /** Switched off full with no chest at home, the one chest placed takes 27 of its 36 stacks; switched on again, none is lost. */
    @Test
    void uberMineLosesNothingItCarriedWhenSwitchedOffAndOn() {
        ServerLevel level = level();
        Player owner = owner(level);
        PurpleFriendEntity friend = friend(level, owner);
        friend.getRandom().setSeed(0);
        fill(level, -20, 40, -20, 20, 59, 20, Blocks.STONE);
        fill(level, 12, 59, 0, 15, 59, 3, Blocks.COAL_ORE);
        int kept = gravelKeptThroughOffAndOn(level, owner, friend, Items.WOODEN_PICKAXE);
        assertTrue(kept >= 36 * 64, "gravel kept: " + kept);
    }
}
