/*
 * Shared scaffolding for the worker-job tests, plus the chop, flatten, farm, light and deposit
 * jobs themselves. Each test builds a night level with a dirt floor, places an owner at the origin
 * and a friend two blocks east, then hands over a tool through runJob. runJob ticks until the
 * friend's mode returns to none. Results are read back from chests near home with chestContents
 * and from the owner's chat with heard. Every worker created is recorded in the static WORKERS
 * list, and releaseWorkers must run after each test so work claims from one test do not carry into
 * the next. The config set once in smallJobs fixes the sizes the assertions count on.
 */
package org.drarovo.purple.entity.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.drarovo.purple.TestHost;
import org.drarovo.purple.entity.IPurpleFriend;
import org.drarovo.purple.entity.PurpleFriendEntity;
import org.drarovo.purple.entity.PurpleSkeletonEntity;
import org.drarovo.purple.init.ModEntities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J12-J17, J20: the owner hands a friend its tool and the level ticks until the job is done. */
class WorkerJobsTest {

    /**
     * Also called from MiningJobsTest's own setup, so both classes run against the same small
     * config.
     */
    @BeforeAll
    static void smallJobs() {
        // Resets first, so values left by earlier tests cannot mix with the three set below.
        TestHost.resetConfig();
        // Area 8 gives the 8 x 8 square from -4 to 3 checked around the owner standing at 0.5,
        // 0.5. The stack size 3 matches the three-log trees below, and the ore count 2 matches the
        // two-ore veins in the mining tests.
        TestHost.setConfig("purple-common.toml", "modes.area_job_size", 8);
        TestHost.setConfig("purple-common.toml", "modes.chop_wood_stack_size", 3);
        TestHost.setConfig("purple-common.toml", "modes.mine_ore_count", 2);
    }

    /** Workers made by the running test; their work claims are global, so they are let go after it. */
    private static final List<UUID> WORKERS = new ArrayList<>();

    @AfterEach
    void releaseClaims() {
        // Runs after every test, including failed ones, so a worker left mid-job does not keep its
        // claims.
        releaseWorkers();
    }

    static void releaseWorkers() {
        // Drops each recorded worker's claims and then empties the list. Calling it twice is
        // harmless because the second call finds the list empty.
        WORKERS.forEach(WorkTargetClaims::releaseAll);
        WORKERS.clear();
    }

    /** A night-time level (no skeleton burns) with a dirt floor 41 blocks across, y 60 to 63. */
    static ServerLevel level() {
        ServerLevel level = new ServerLevel();
        // 18000 is night, so a skeleton does not burn.
        level.setDayTime(18000);
        // The top dirt layer is y 63, so anything standing on the floor has its feet at y 64.
        fill(level, -20, 60, -20, 20, 63, 20, Blocks.DIRT);
        return level;
    }

    static void fill(ServerLevel level, int x1, int y1, int z1, int x2, int y2, int z2, Block block) {
        // Both corners are inclusive: -20 to 20 is 41 blocks.
        for (int x = x1; x <= x2; x++)
            for (int y = y1; y <= y2; y++)
                for (int z = z1; z <= z2; z++) level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), 2);
    }

    static Player owner(ServerLevel level) {
        Player owner = new Player(level, "Owner");
        // The owner stands at 0, 64, 0, the block the job tests treat as home and where the first
        // chest is expected.
        owner.snapTo(0.5, 64, 0.5, 0, 0);
        level.addFreshEntity(owner);
        return owner;
    }

    static PurpleFriendEntity friend(ServerLevel level, Player owner) {
        // Each friend is recorded so its claims are released after the test.
        PurpleFriendEntity friend = ModEntities.PURPLE_FRIEND.get().create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        friend.snapTo(2.5, 64, 0.5, 0, 0);
        friend.setOwnerUUID(owner.getUUID());
        friend.setFriendName("Test Pal");
        level.addFreshEntity(friend);
        WORKERS.add(friend.getUUID());
        return friend;
    }

    /** A tamed purple skeleton of the owner's, as one loaded from a save. */
    static PurpleSkeletonEntity tamedSkeleton(ServerLevel level, Player owner) {
        PurpleSkeletonEntity skeleton = ModEntities.PURPLE_SKELETON.get().create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        skeleton.snapTo(2.5, 64, 0.5, 0, 0);
        skeleton.setTamed(true);
        skeleton.setOwnerUUID(owner.getUUID());
        skeleton.setFriendName("Old Bones");
        // Called only after the tamed flag and owner are set, so the rebuilt goals see the
        // skeleton as tamed.
        skeleton.rebuildGoals();
        level.addFreshEntity(skeleton);
        WORKERS.add(skeleton.getUUID());
        return skeleton;
    }

    /** The owner right-clicks the friend holding the item; the level then ticks until its mode is none. */
    static <T extends Mob & IPurpleFriend> void runJob(ServerLevel level, Player owner, T friend, Item tool, int maxTicks) {
        // The tool is placed in the owner's hand on every call. A second call with the same tool
        // therefore starts a second job once the first has ended.
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(tool));
        owner.interactOn(friend, InteractionHand.MAIN_HAND);
        // Fails at once if the interaction did not move the friend out of mode none.
        assertTrue(!friend.getCurrentMode().equals("none"), "the tool started a job");
        // Stops on the first tick at which the mode reads none, or after maxTicks. The assertion
        // below tells the two apart.
        for (int t = 0; t < maxTicks && !friend.getCurrentMode().equals("none"); t++) level.tick();
        assertEquals("none", friend.getCurrentMode(), "job ended within " + maxTicks + " ticks");
    }

    static Map<Item, Integer> chestContents(ServerLevel level, BlockPos center) {
        // Radius 8 scans a 17 x 17 x 17 cube around the spot.
        return chestContents(level, center, 8);
    }

    /** Items in all chests within r blocks of the spot. */
    static Map<Item, Integer> chestContents(ServerLevel level, BlockPos center, int r) {
        Map<Item, Integer> found = new HashMap<>();
        for (int dx = -r; dx <= r; dx++)
            for (int dy = -r; dy <= r; dy++)
                for (int dz = -r; dz <= r; dz++)
                    if (level.getBlockEntity(center.offset(dx, dy, dz)) instanceof ChestBlockEntity chest)
                        for (int i = 0; i < chest.getContainerSize(); i++)
                            if (!chest.getItem(i).isEmpty()) found.merge(chest.getItem(i).getItem(), chest.getItem(i).getCount(), Integer::sum);
        return found;
    }

    static boolean heard(Player owner, String text) {
        // Matches any received message containing the text, so a prefix such as "Collecting"
        // matches longer messages.
        return owner.getReceivedMessages().stream().anyMatch(m -> m.getString().contains(text));
    }

    @Test
    void chopWoodFellsTheTreeAndBringsTheLogsHome() {
        ServerLevel level = level();
        Player owner = owner(level);
        PurpleFriendEntity friend = friend(level, owner);
        // Three logs stacked at x 6 with a leaf canopy above: exactly the chop stack size of 3.
        fill(level, 6, 64, 0, 6, 66, 0, Blocks.OAK_LOG);
        fill(level, 5, 67, -1, 7, 68, 1, Blocks.OAK_LEAVES);

        runJob(level, owner, friend, Items.IRON_AXE, 3000);

        for (int y = 64; y <= 66; y++) assertTrue(level.getBlockState(new BlockPos(6, y, 0)).isAir(), "log at y " + y + " felled");
        Map<Item, Integer> chests = chestContents(level, BlockPos.ZERO.above(64));
        assertEquals(3, chests.getOrDefault(Items.byBlock(Blocks.OAK_LOG), 0), "logs in the chest: " + chests);
        assertEquals(1, chests.getOrDefault(Items.IRON_AXE, 0), "axe deposited: " + chests);
        BlockPos chest = BlockPos.ZERO.above(64);
        assertTrue(level.getBlockState(chest).is(Blocks.CHEST), "a chest placed at home");
        // At least one of the chest's four horizontal neighbours must be a torch.
        assertTrue(Stream.of(chest.north(), chest.south(), chest.east(), chest.west())
                .anyMatch(p -> level.getBlockState(p).is(Blocks.TORCH)), "with a torch beside it");
        assertTrue(heard(owner, "Found a tree, chopping wood now!"), owner.getReceivedMessages().toString());
        assertTrue(heard(owner, "Returning with 3 logs."), owner.getReceivedMessages().toString());
        // No tree left: the job ends as a full one does.
        level.tick(); // the finished goal stops
        // With the tree gone, a second axe must still end the job and be deposited, giving two
        // axes in total.
        runJob(level, owner, friend, Items.IRON_AXE, 200);
        assertEquals(2, chestContents(level, chest).getOrDefault(Items.IRON_AXE, 0), "second axe deposited");
    }

    /**
     * The owner gives the tool, takes it back and gives it again, three ticks each, with 36 stacks of gravel added
     * to what the friend carries once the job runs; returns the gravel in the chests at home and still carried.
     */
    static int gravelKeptThroughOffAndOn(ServerLevel level, Player owner, PurpleFriendEntity friend, Item tool) {
        Item gravel = Items.byBlock(Blocks.GRAVEL);
        // Giving the same tool to a friend already working switches it off, so the three rounds
        // are on, off, on.
        for (int i = 0; i < 3; i++) { // on, off, on
            owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(tool));
            owner.interactOn(friend, InteractionHand.MAIN_HAND);
            for (int t = 0; t < 3; t++) level.tick();
            // Only after the first three ticks: 36 stacks of 64, that is 2304 gravel, on top of
            // whatever the job has already picked up.
            if (i == 0) for (int s = 0; s < 36; s++) friend.workerInventory.addItem(new ItemStack(gravel, 64));
        }
        // Gravel in chests near home plus everything the friend still carries. The sum is 2304
        // only if nothing was dropped or destroyed.
        return chestContents(level, BlockPos.ZERO.above(64)).getOrDefault(gravel, 0) + friend.workerInventory.getTotalItemCount();
    }

    /** Switched off on its way to a tree, the one chest placed at home takes 27 of its 36 stacks; switched on again, none is lost. */
    @Test
    void chopWoodLosesNothingItCarriedWhenSwitchedOffAndOn() {
        ServerLevel level = level();
        Player owner = owner(level);
        PurpleFriendEntity friend = friend(level, owner);
        // The tree stands at x 15, far from the friend, so three ticks into the job it has not yet
        // reached it.
        fill(level, 15, 64, 0, 15, 66, 0, Blocks.OAK_LOG);
        fill(level, 14, 67, -1, 16, 68, 1, Blocks.OAK_LEAVES);
        // Exactly 2304, because the friend has picked up nothing but the added gravel by then.
        assertEquals(36 * 64, gravelKeptThroughOffAndOn(level, owner, friend, Items.IRON_AXE));
    }

    @Test
    void flattenLevelsTheAreaToOneBelowTheOwnersFeet() {
        ServerLevel level = level();
        Player owner = owner(level);
        PurpleFriendEntity friend = friend(level, owner);
        // A 2 x 2 mound, two blocks high, above the floor, and below a 2 x 2 pit two blocks deep.
        // The job must both cut and fill.
        fill(level, -3, 64, 2, -2, 65, 3, Blocks.DIRT);
        fill(level, 2, 62, -3, 3, 63, -2, Blocks.AIR);

        runJob(level, owner, friend, Items.IRON_SHOVEL, 4000);

        for (int x = -4; x < 4; x++)
            for (int z = -4; z < 4; z++) {
                // Ground level is y 63, one below the owner's feet at y 64. It must be solid and
                // have only air, a torch or the home chest above it.
                assertTrue(level.getBlockState(new BlockPos(x, 63, z)).isSolidRender(), "ground at " + x + "," + z);
                assertTrue(level.getBlockState(new BlockPos(x, 64, z)).isAir() || level.getBlockState(new BlockPos(x, 64, z)).is(Blocks.TORCH)
                        || level.getBlockState(new BlockPos(x, 64, z)).is(Blocks.CHEST), "nothing above at " + x + "," + z);
            }
        assertTrue(heard(owner, "Flattening the area, stand back!"), owner.getReceivedMessages().toString());
        assertTrue(heard(owner, "Area is nice and flat now."), owner.getReceivedMessages().toString());
    }

    /** Under a roof no jump lifts the friend off its block: a long dig from one spot is work, not being stuck. */
    @Test
    void flattenUnderARoofLevelsAMoundDugFromOneSpot() {
        ServerLevel level = level();
        Player owner = owner(level);
        PurpleFriendEntity friend = friend(level, owner);
        // An obsidian roof at y 66 over the whole area leaves only y 64 and 65 free under it.
        fill(level, -6, 66, -6, 6, 66, 6, Blocks.OBSIDIAN);
        fill(level, -4, 64, -4, -1, 65, -1, Blocks.DIRT);

        runJob(level, owner, friend, Items.IRON_SHOVEL, 4000);

        for (int x = -4; x < 0; x++)
            for (int z = -4; z < 0; z++) assertTrue(level.getBlockState(new BlockPos(x, 64, z)).isAir() && level.getBlockState(new BlockPos(x, 65, z)).isAir(), "mound gone at " + x + "," + z);
    }

    @Test
    void farmBuildsWaterCappedPlotsWithFarmlandAndWheat() {
        ServerLevel level = level();
        Player owner = owner(level);
        PurpleFriendEntity friend = friend(level, owner);
        // The grass stands where a ring block of the first plot is expected. The job must clear it
        // and still till the block beneath.
        level.setBlock(new BlockPos(2, 64, 2), Blocks.SHORT_GRASS.defaultBlockState(), 3); // on the ring of the plot at 1,1

        runJob(level, owner, friend, Items.IRON_HOE, 6000);

        int plots = 0;
        for (int x = -6; x <= 6; x++)
            for (int z = -6; z <= 6; z++) {
                BlockPos p = new BlockPos(x, 63, z);
                // Every water block at y 63 counts as a plot centre. Its cap, torch and all eight
                // farmland-and-wheat neighbours are then checked.
                if (!level.getBlockState(p).is(Blocks.WATER)) continue;
                plots++;
                assertTrue(level.getBlockState(p.above()).is(Blocks.COBBLESTONE) && level.getBlockState(p.above(2)).is(Blocks.TORCH), "cap and torch over " + p);
                for (int dx = -1; dx <= 1; dx++)
                    for (int dz = -1; dz <= 1; dz++)
                        if (dx != 0 || dz != 0) {
                            assertTrue(level.getBlockState(p.offset(dx, 0, dz)).is(Blocks.FARMLAND), "farmland beside " + p);
                            assertTrue(level.getBlockState(p.offset(dx, 1, dz)).is(Blocks.WHEAT), "wheat beside " + p);
                        }
            }
        assertTrue(plots > 0, "some plot made");
        assertTrue(heard(owner, "Time to get farming!"), owner.getReceivedMessages().toString());
        assertTrue(heard(owner, "Farm is ready, wheat is planted!"), owner.getReceivedMessages().toString());
    }

    /** The job is called off while a ring block is being tilled, then given again with the owner 12 blocks east. */
    @Test
    void farmGivenAgainElsewhereLeavesTheOldPlotAlone() {
        ServerLevel level = level();
        Player owner = owner(level);
        PurpleFriendEntity friend = friend(level, owner);
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_HOE));
        owner.interactOn(friend, InteractionHand.MAIN_HAND);
        // Waits until the first plot's water is placed, then two more ticks so the ring is being
        // tilled when the tool is given again.
        for (int t = 0; t < 400 && !level.getBlockState(new BlockPos(1, 63, 1)).is(Blocks.WATER); t++) level.tick();
        level.tick();
        level.tick(); // the first ring block, at 0,63,0, is being tilled
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_HOE));
        // The same hoe again switches the job off, as the mode check after one tick confirms.
        owner.interactOn(friend, InteractionHand.MAIN_HAND);
        level.tick();
        assertEquals("none", friend.getCurrentMode());
        // Moving the owner 12 blocks east moves the centre of the next job away from the old plot.
        owner.snapTo(12.5, 64, 0.5, 0, 0);

        runJob(level, owner, friend, Items.IRON_HOE, 6000);

        // The old ring block at 0, 63, 0 must be neither finished into water nor capped by the new
        // job.
        assertTrue(!level.getBlockState(new BlockPos(0, 63, 0)).is(Blocks.WATER) && !level.getBlockState(new BlockPos(0, 64, 0)).is(Blocks.COBBLESTONE),
                "no water and cap on the old plot's ring");
    }

    @Test
    void lightAreaLeavesNoSpotDarkerThanTheThreshold() {
        ServerLevel level = level();
        Player owner = owner(level);
        PurpleFriendEntity friend = friend(level, owner);

        runJob(level, owner, friend, Items.TORCH, 4000);

        // Samples every second block from -4 to 2 on both axes, 16 spots at foot level.
        for (int x = -4; x < 4; x += 2)
            for (int z = -4; z < 4; z += 2)
                assertTrue(level.getBrightness(LightLayer.BLOCK, new BlockPos(x, 64, z)) >= 8, "lit at " + x + "," + z);
        assertTrue(heard(owner, "Placing torches, no monsters allowed!"), owner.getReceivedMessages().toString());
        assertTrue(heard(owner, "Area is all lit up!"), owner.getReceivedMessages().toString());
    }

    @Test
    void lightAreaLeavesASpotAsLitAsTheThresholdAlone() {
        ServerLevel level = level();
        Player owner = owner(level);
        // A lantern 7 above each sampled spot lights it to 8, the threshold, and no more.
        for (int x = -4; x < 4; x += 2)
            for (int z = -4; z < 4; z += 2) level.setBlock(new BlockPos(x, 71, z), Blocks.LANTERN.defaultBlockState(), 3);

        // Fewer ticks suffice, since nothing needs a torch.
        runJob(level, owner, friend(level, owner), Items.TORCH, 400);

        // Every block of the 8 x 8 area is checked, not only the sampled spots.
        for (int x = -4; x < 4; x++)
            for (int z = -4; z < 4; z++) assertTrue(level.getBlockState(new BlockPos(x, 64, z)).isAir(), "no torch at " + x + "," + z);
    }

    @Test
    void depositPutsValuablesInTheNearestChestAndWasteInTheNext() {
        ServerLevel level = level();
        Player owner = owner(level);
        PurpleFriendEntity friend = friend(level, owner);
        // This chest is one block off home on each axis, about 1.4 away. The other is three off on
        // each axis, about 4.2 away.
        BlockPos near = new BlockPos(-1, 64, 1);
        BlockPos next = new BlockPos(-3, 64, -3);
        level.setBlock(near, Blocks.CHEST.defaultBlockState(), 3);
        level.setBlock(next, Blocks.CHEST.defaultBlockState(), 3);
        // Four dirt blocks above the floor inside the area: the flatten job digs them up and must
        // deposit exactly those four.
        fill(level, 2, 64, 2, 3, 64, 3, Blocks.DIRT);

        runJob(level, owner, friend, Items.IRON_SHOVEL, 4000);

        // Radius 0 reads only that one chest. The shovel counts as a valuable and the dirt as
        // waste.
        assertEquals(Map.of(Items.IRON_SHOVEL, 1), chestContents(level, near, 0), "valuables in the nearest chest");
        assertEquals(Map.of(Items.byBlock(Blocks.DIRT), 4), chestContents(level, next, 0), "waste in the next one");
    }
}
