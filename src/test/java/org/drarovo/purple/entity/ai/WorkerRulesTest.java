/*
 * Checks the rules the worker jobs build on: target claims one worker holds against others, the
 * worker inventory's merging, saving and deposit into chests, the three-block farm grid, the ores
 * each pickaxe tier allows, and how long a block takes to break. The helpers level, owner, friend,
 * tamedSkeleton, fill, heard and chestContents come from WorkerJobsTest. Its smallJobs runs once
 * before all tests, and its releaseWorkers runs after each one. WorkTargetClaims keeps its claims
 * in a static map, read here by reflection with field.get(null), so a claim outlives a single test
 * unless something releases it.
 */
package org.drarovo.purple.entity.ai;

import static org.drarovo.purple.entity.ai.WorkerJobsTest.chestContents;
import static org.drarovo.purple.entity.ai.WorkerJobsTest.fill;
import static org.drarovo.purple.entity.ai.WorkerJobsTest.friend;
import static org.drarovo.purple.entity.ai.WorkerJobsTest.heard;
import static org.drarovo.purple.entity.ai.WorkerJobsTest.level;
import static org.drarovo.purple.entity.ai.WorkerJobsTest.owner;
import static org.drarovo.purple.entity.ai.WorkerJobsTest.tamedSkeleton;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

import org.drarovo.purple.entity.PurpleFriendEntity;
import org.drarovo.purple.entity.PurpleSkeletonEntity;
import org.drarovo.purple.init.ModEntities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules the worker jobs rest on. */
class WorkerRulesTest {
    private static final Item COBBLE = Items.byBlock(Blocks.COBBLESTONE);
    private static final Item LOG = Items.byBlock(Blocks.OAK_LOG);

    @BeforeAll
    static void load() {
        WorkerJobsTest.smallJobs();
    }

    @AfterEach
    void releaseClaims() {
        WorkerJobsTest.releaseWorkers();
    }

    @Test
    void claimsAreHeldUntilReleasedOrExpiredAndCoverTheirRadius() throws Exception {
        // The position lies far from the spots near the origin that the other tests use.
        UUID a = UUID.randomUUID(), b = UUID.randomUUID();
        BlockPos pos = new BlockPos(1000, 70, 1000);
        assertTrue(WorkTargetClaims.tryClaim(pos, a));
        // Claiming a position you already hold succeeds again rather than counting as taken.
        assertTrue(WorkTargetClaims.tryClaim(pos, a), "own claim again");
        assertFalse(WorkTargetClaims.tryClaim(pos, b), "another's claim");
        assertTrue(WorkTargetClaims.isClaimedByOther(pos, b));
        // The offset (3, 0, 4) is exactly sqrt(9 + 16) = 5 away, so a claim at the edge of the
        // radius still counts.
        assertTrue(WorkTargetClaims.isClaimedNearby(pos.offset(3, 0, 4), b, 5), "5 blocks off is within radius 5");
        // With y + 1 the distance is sqrt(26), about 5.10, which is just past radius 5.
        assertFalse(WorkTargetClaims.isClaimedNearby(pos.offset(3, 1, 4), b, 5));
        assertFalse(WorkTargetClaims.isClaimedNearby(pos, a, 5), "own claims don't count");
        // Dropping every claim of a frees pos, so b can now take it.
        WorkTargetClaims.releaseAll(a);
        assertTrue(WorkTargetClaims.tryClaim(pos, b));

        // A claim past its 60 s lifetime gives way.
        Field field = WorkTargetClaims.class.getDeclaredField("claims");
        // The map is static, so the claims the other calls made are visible through it.
        field.setAccessible(true);
        Class<?> claimType = Class.forName(WorkTargetClaims.class.getName() + "$Claim");
        Constructor<?> claim = claimType.getDeclaredConstructor(UUID.class, long.class);
        claim.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<BlockPos, Object> claims = (Map<BlockPos, Object>) field.get(null);
        // The test treats the long as the moment the claim ends: one that ended 1 ms ago must
        // already have lapsed. This replaces b's live claim on pos from the earlier tryClaim.
        claims.put(pos, claim.newInstance(b, System.currentTimeMillis() - 1));
        // A lapsed claim no longer counts nearby and no longer blocks a new tryClaim.
        assertFalse(WorkTargetClaims.isClaimedNearby(pos, a, 5));
        assertTrue(WorkTargetClaims.tryClaim(pos, a));
        WorkTargetClaims.releaseAll(a);
    }

    @Test
    void inventoryMergesFillsAndSurvivesSaveAndLoad() {
        WorkerInventory inv = new WorkerInventory();
        inv.addItem(new ItemStack(COBBLE, 60));
        // addItem returns what didn't fit, so an empty stack means all 10 went in. The 70 items
        // are more than one 64-stack, so the count spans slots.
        assertTrue(inv.addItem(new ItemStack(COBBLE, 10)).isEmpty());
        assertEquals(70, inv.getTotalItemCount());
        inv.setHomePos(new BlockPos(5, 64, -7));

        WorkerInventory loaded = new WorkerInventory();
        // A round trip through save and load must keep the items and the home position.
        loaded.load(inv.save());
        assertEquals(70, loaded.getTotalItemCount());
        assertEquals(new BlockPos(5, 64, -7), loaded.getHomePos());

        WorkerInventory full = new WorkerInventory();
        // 36 full stacks of logs leave no free slot and no room in any stack.
        for (int i = 0; i < 36; i++) full.addItem(new ItemStack(LOG, 64));
        assertTrue(full.isFull());
        // With no room, all 5 cobblestone come back in the returned stack.
        assertEquals(5, full.addItem(new ItemStack(COBBLE, 5)).getCount(), "no room: all handed back");
    }

    @Test
    void aFriendsCarriedToolKeepsItsDamageAndNameThroughSaveAndLoad() {
        ServerLevel level = level();
        PurpleFriendEntity friend = friend(level, owner(level));
        ItemStack pick = new ItemStack(Items.IRON_PICKAXE);
        pick.setDamageValue(7);
        pick.set(DataComponents.CUSTOM_NAME, Component.literal("Digger"));
        friend.workerInventory.addItem(pick);
        CompoundTag saved = new CompoundTag();
        // The friend is saved into a tag, and a freshly created friend loads from it. That makes
        // the carried pickaxe pass through the entity's full save path.
        friend.saveWithoutId(new ValueOutput(saved));
        PurpleFriendEntity loaded = ModEntities.PURPLE_FRIEND.get().create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        loaded.load(new ValueInput(saved));
        BlockPos chest = new BlockPos(5, 64, 5);
        level.setBlock(chest, Blocks.CHEST.defaultBlockState(), 3);
        // The test reads the loaded tool out of a chest after a deposit, then checks its damage
        // and name in slot 0.
        loaded.workerInventory.depositToChests(level, loaded);
        ItemStack back = ((ChestBlockEntity) level.getBlockEntity(chest)).getItem(0);
        assertTrue(back.getDamageValue() == 7 && back.getHoverName().getString().equals("Digger"), back + " named " + back.getHoverName().getString());
    }

    @Test
    void depositSplitsWasteExpandsAFullChestAndPlacesOneWhenNone() {
        ServerLevel level = level();
        PurpleFriendEntity mob = friend(level, owner(level));
        BlockPos home = new BlockPos(0, 64, 0);
        // near is 1 block from home and next is 4 blocks off, so the two chests are at different
        // distances.
        BlockPos near = new BlockPos(1, 64, 0), next = new BlockPos(-4, 64, 0);
        level.setBlock(near, Blocks.CHEST.defaultBlockState(), 3);
        level.setBlock(next, Blocks.CHEST.defaultBlockState(), 3);
        WorkerInventory inv = new WorkerInventory();
        inv.setHomePos(home);
        inv.addItem(new ItemStack(LOG, 3));
        inv.addItem(new ItemStack(COBBLE, 5));
        // The logs and the cobblestone land in different chests: the logs in the nearer one, the
        // cobblestone in the farther one.
        assertTrue(inv.depositToChests(level, mob));
        assertEquals(Map.of(LOG, 3), chestContents(level, near, 0));
        assertEquals(Map.of(COBBLE, 5), chestContents(level, next, 0));

        // Both chests full: a chest added beside a single one takes the rest.
        for (BlockPos p : List.of(near, next)) {
            ChestBlockEntity chest = (ChestBlockEntity) level.getBlockEntity(p);
            // A chest holds 27 slots, so bows in all of them leave no room at all.
            for (int i = 0; i < 27; i++) chest.setItem(i, new ItemStack(Items.BOW));
        }
        inv.addItem(new ItemStack(LOG, 2));
        assertTrue(inv.depositToChests(level, mob));
        assertTrue(inv.isEmpty());
        // The 2 logs must appear in a chest on one of the four horizontal sides of either full
        // chest.
        assertTrue(List.of(near, next).stream().flatMap(c -> List.of(c.north(), c.south(), c.east(), c.west()).stream())
                .anyMatch(p -> chestContents(level, p, 0).equals(Map.of(LOG, 2))), "the logs in a chest beside a full one");

        // No chest in reach: one is placed at home, a torch beside it.
        ServerLevel empty = level();
        inv.addItem(new ItemStack(LOG, 2));
        assertTrue(inv.depositToChests(empty, mob));
        assertEquals(Map.of(LOG, 2), chestContents(empty, home, 0));
        // The home chest holds the logs, and one of home's four horizontal neighbours now holds a
        // torch.
        assertTrue(chestContents(empty, home, 1).size() == 1 && List.of(home.north(), home.south(), home.east(), home.west())
                .stream().anyMatch(p -> empty.getBlockState(p).is(Blocks.TORCH)));

        // Nowhere to stand a chest: the items are dropped at home.
        ServerLevel sky = new ServerLevel();
        inv.addItem(new ItemStack(LOG, 2));
        // false means nothing reached a chest, and the 2 logs lie as one item entity within 2
        // blocks of home.
        assertFalse(inv.depositToChests(sky, mob));
        assertEquals(1, sky.getEntitiesOfClass(ItemEntity.class, new AABB(home).inflate(2)).size());
    }

    @Test
    void farmGridCellsTileInThreesNearestFirst() {
        // These four cases fit floorDiv(x, 3) * 3 + 1. For example, -1 gives floorDiv -1, times 3
        // is -3, plus 1 is -2; and 3 gives 1 * 3 + 1 = 4.
        assertEquals(1, FarmGrid.snapToGrid(0));
        assertEquals(1, FarmGrid.snapToGrid(2));
        assertEquals(4, FarmGrid.snapToGrid(3));
        assertEquals(-2, FarmGrid.snapToGrid(-1));
        List<BlockPos> cells = FarmGrid.cellCenters(0, 0, 63, 3);
        // Half-size 3 gives the centres -2, 1 and 4 on each axis, which makes 3 x 3 = 9 cells.
        assertEquals(9, cells.size());
        // The cell nearest the middle comes first.
        assertEquals(new BlockPos(1, 63, 1), cells.get(0));
        assertTrue(cells.contains(new BlockPos(-2, 63, 4)) && cells.contains(new BlockPos(4, 63, -2)));
        // A half-size that is no multiple of three, such as the default area's 16, keeps to the same grid.
        cells = FarmGrid.cellCenters(0, 0, 63, 16);
        assertEquals(new BlockPos(1, 63, 1), cells.get(0));
        // Each centre snaps to itself, so every cell lies on the same three-block grid.
        assertTrue(cells.stream().allMatch(c -> FarmGrid.snapToGrid(c.getX()) == c.getX() && FarmGrid.snapToGrid(c.getZ()) == c.getZ()), cells.toString());
    }

    @Test
    void thePickaxeTierChoosesTheOres() {
        ServerLevel level = level();
        Player owner = owner(level);
        // The area is solid stone with one iron ore inside it, 3 blocks east of the origin.
        fill(level, -8, 50, -8, 8, 59, 8, Blocks.STONE);
        level.setBlock(new BlockPos(3, 55, 0), Blocks.IRON_ORE.defaultBlockState(), 3);
        PurpleSkeletonEntity skeleton = tamedSkeleton(level, owner);
        give(owner, skeleton, Items.WOODEN_PICKAXE);
        // A wooden pickaxe can't mine iron, so no find is announced.
        assertFalse(heard(owner, "Found"), "a wooden pickaxe doesn't go for iron");
        give(owner, skeleton, Items.WOODEN_PICKAXE);
        give(owner, skeleton, Items.STONE_PICKAXE);
        // On failure the owner's messages are printed to show what was heard.
        assertTrue(heard(owner, "Found Iron Ore! Mining now."), owner.getReceivedMessages().toString());

        PurpleFriendEntity friend = friend(level, owner);
        give(owner, friend, Items.WOODEN_PICKAXE);
        give(owner, friend, Items.WOODEN_PICKAXE);
        give(owner, friend, Items.IRON_PICKAXE);
        // For the friend, an iron pickaxe announces searches for both coal and diamond.
        assertTrue(heard(owner, "Looking for coal") && heard(owner, "Looking for diamond"), owner.getReceivedMessages().toString());
    }

    /** The owner hands the tool over, and the level runs a few ticks. */
    private static void give(Player owner, Mob worker, Item tool) {
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(tool));
        // The worker sees the tool in the owner's main hand when it is interacted with.
        owner.interactOn(worker, InteractionHand.MAIN_HAND);
        // Three ticks of the worker's level let it react before the messages are checked.
        for (int i = 0; i < 3; i++) worker.level().tick();
    }

    @Test
    void breakTicksGrowWithHardnessAndShrinkWithTheRightTool() {
        ServerLevel level = level();
        PurpleFriendEntity friend = friend(level, owner(level));
        ChopWoodGoal goal = new ChopWoodGoal(friend);
        BlockPos stone = new BlockPos(0, 70, 0), log = stone.above(), bedrock = log.above(), torch = bedrock.above();
        level.setBlock(stone, Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(log, Blocks.OAK_LOG.defaultBlockState(), 3);
        level.setBlock(bedrock, Blocks.BEDROCK.defaultBlockState(), 3);
        level.setBlock(torch, Blocks.TORCH.defaultBlockState(), 3);
        // The bare-hand time is hardness times 30: stone at 1.5 gives 45 and a log at 2.0 gives
        // 60.
        assertEquals(45, goal.getBreakTicks(stone), "stone by hand: 1.5 x 30");
        assertEquals(60, goal.getBreakTicks(log));
        // Bedrock can't be broken, so -1 marks it as impossible.
        assertEquals(-1, goal.getBreakTicks(bedrock));
        // A torch has hardness 0 yet still takes 1 tick.
        assertEquals(1, goal.getBreakTicks(torch));
        // The goal reads its tool from the off hand.
        friend.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.WOODEN_PICKAXE));
        // The tool speed divides the time: 45 / 2 = 22.5, rounded down to 22.
        assertEquals(22, goal.getBreakTicks(stone), "wooden pickaxe digs at 2");
        assertEquals(60, goal.getBreakTicks(log), "a pickaxe is no axe");
        friend.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.IRON_AXE));
        // 60 / 6 = 10.
        assertEquals(10, goal.getBreakTicks(log), "iron axe cuts at 6");
    }
}
