package org.drarovo.purple.entity.ai;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.AABB;

import org.drarovo.purple.platform.Platform;

/**
 * A simple 36-slot inventory for worker entities.
 * Picks up nearby drops and deposits to chests near home.
 */
public class WorkerInventory {

    /**
     * Fixed slot count; every loop below walks exactly this many entries, and save() stores the
     * slot index as a byte, so it must stay below 256.
     */
    private static final int SIZE = 36;
    private static final double PICKUP_RANGE = 3.0;
    private static final int CHEST_SEARCH_RADIUS = 16;

    /**
     * Slots never hold null; the constructor, clear() and every removal put ItemStack.EMPTY back
     * instead.
     */
    private final ItemStack[] items = new ItemStack[SIZE];
    @Nullable
    private BlockPos homePos;

    public WorkerInventory() {
        for (int i = 0; i < SIZE; i++) {
            items[i] = ItemStack.EMPTY;
        }
    }

    public void setHomePos(@Nullable BlockPos pos) {
        this.homePos = pos;
    }

    @Nullable
    public BlockPos getHomePos() {
        return homePos;
    }

    /**
     * Try to add an item stack. Returns the leftover (empty if fully added).
     */
    public ItemStack addItem(ItemStack stack) {
        if (stack.isEmpty()) return ItemStack.EMPTY;

        // First try to merge with existing stacks
        for (int i = 0; i < SIZE; i++) {
            // Merging first means a stack of 10 added beside a partial stack of 60 (max 64) tops
            // that up to 64, and only the remaining 6 go into an empty slot.
            if (Platform.isSameItemSameData(items[i], stack) && items[i].getCount() < items[i].getMaxStackSize()) {
                int space = items[i].getMaxStackSize() - items[i].getCount();
                int transfer = Math.min(space, stack.getCount());
                items[i].grow(transfer);
                // This shrinks the caller's stack in place, so after a partial merge the caller's
                // object holds only what was not yet taken.
                stack.shrink(transfer);
                if (stack.isEmpty()) return ItemStack.EMPTY;
            }
        }

        // Then try an empty slot
        for (int i = 0; i < SIZE; i++) {
            if (items[i].isEmpty()) {
                // A copy is stored, so later changes to the caller's stack do not reach the
                // inventory.
                items[i] = stack.copy();
                return ItemStack.EMPTY;
            }
        }

        // No space — return the leftover
        return stack;
    }

    /**
     * Leftovers that do not fit are dropped without notice; callers that must keep them should use
     * addItem directly.
     */
    public void addAll(List<ItemStack> stacks) {
        for (ItemStack stack : stacks) {
            addItem(stack);
        }
    }

    /**
     * Full means every slot holds a stack at its max size; one partial slot still counts as room,
     * even for a different item.
     */
    public boolean isFull() {
        for (int i = 0; i < SIZE; i++) {
            if (items[i].isEmpty()) return false;
            if (items[i].getCount() < items[i].getMaxStackSize()) return false;
        }
        return true;
    }

    public boolean isEmpty() {
        for (int i = 0; i < SIZE; i++) {
            if (!items[i].isEmpty()) return false;
        }
        return true;
    }

    public int getTotalItemCount() {
        int count = 0;
        for (int i = 0; i < SIZE; i++) {
            count += items[i].getCount();
        }
        return count;
    }

    /** The slots as they are, for saving the stacks whole. */
    public List<ItemStack> getItems() {
        return List.of(items);
    }

    /** Puts saved stacks back into the slots, in order. */
    public void setItems(List<ItemStack> stacks) {
        for (int i = 0; i < SIZE && i < stacks.size(); i++) items[i] = stacks.get(i);
    }

    public void clear() {
        for (int i = 0; i < SIZE; i++) {
            items[i] = ItemStack.EMPTY;
        }
    }

    /**
     * Pick up nearby item entities.
     */
    public void pickUpNearbyItems(Mob mob) {
        // Skips the entity query entirely when nothing can be added.
        if (isFull()) return;

        Level level = mob.level();
        AABB box = mob.getBoundingBox().inflate(PICKUP_RANGE);
        // Items still under pickup delay are left alone, so freshly dropped items are not grabbed
        // at once.
        List<ItemEntity> nearby = level.getEntitiesOfClass(ItemEntity.class, box,
                e -> e.isAlive() && !e.hasPickUpDelay());

        for (ItemEntity itemEntity : nearby) {
            // A copy is passed because addItem shrinks its argument; the remainder is then written
            // back to the entity, or the entity is removed when nothing is left.
            ItemStack remainder = addItem(itemEntity.getItem().copy());
            if (remainder.isEmpty()) {
                itemEntity.discard();
            } else {
                itemEntity.setItem(remainder);
            }
            if (isFull()) break;
        }
    }

    /** Known waste blocks — cobblestone, common fillers, etc. */
    private static final Set<Block> WASTE_BLOCKS = Set.of(
        Blocks.COBBLESTONE, Blocks.STONE, Blocks.DEEPSLATE, Blocks.COBBLED_DEEPSLATE,
        Blocks.ANDESITE, Blocks.DIORITE, Blocks.GRANITE, Blocks.TUFF,
        Blocks.DIRT, Blocks.GRAVEL, Blocks.SAND, Blocks.SANDSTONE,
        Blocks.NETHERRACK, Blocks.BASALT, Blocks.BLACKSTONE,
        Blocks.CALCITE, Blocks.CLAY, Blocks.MUD, Blocks.RED_SAND,
        Blocks.COARSE_DIRT
    );

    private static boolean isWaste(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Non-block items map to air through Block.byItem, which is not in the set, so they count
        // as valuables.
        return WASTE_BLOCKS.contains(Block.byItem(stack.getItem()));
    }

    /**
     * Deposit items to chests near home. With two or more chests, valuables go into the
     * nearest one and waste into the second nearest.
     * If the existing chests can't take everything, expands a single chest into a double
     * chest, or places a new chest.
     * Places a torch if there is no torch within 8 blocks of the chest.
     *
     * @return true if all items were deposited
     */
    public boolean depositToChests(Level level, Mob mob) {
        if (isEmpty()) return true;

        // Without a home position the search runs around the mob's current block.
        BlockPos searchCenter = homePos != null ? homePos : mob.blockPosition();

        // Find all chests nearby, sorted by distance
        List<BlockPos> allChests = findAllChests(level, searchCenter);

        // Valuables go to the nearest chest and waste to the second nearest; whatever did not fit
        // is then offered to every chest in distance order, ignoring the split.
        if (allChests.size() >= 2) {
            // Split into two sections: valuables in first chest, waste in second
            BlockPos valuableChest = allChests.get(0);
            BlockPos wasteChest = allChests.get(1);

            // Deposit valuables first
            depositFiltered(level, valuableChest, false);
            // Deposit waste into second
            depositFiltered(level, wasteChest, true);

            if (isEmpty()) return true;
            // Some items couldn't fit — try all chests
            for (BlockPos chestPos : allChests) {
                if (depositIntoChest(level, chestPos)) return true;
            }
        } else {
            // Single or no chests — deposit everything into what we have
            for (BlockPos chestPos : allChests) {
                if (depositIntoChest(level, chestPos)) return true;
            }
        }

        // Try to expand a single chest into a double chest
        BlockPos singleChest = findSingleChest(level, searchCenter);
        if (singleChest != null) {
            BlockPos expanded = expandToDouble(level, singleChest);
            if (expanded != null) {
                placeTorchNearChest(level, expanded);
                if (depositIntoChest(level, expanded)) return true;
            }
        }

        // Place a new chest, next to the nearest chest if that one is single
        BlockPos nearest = allChests.isEmpty() ? null : allChests.get(0);
        BlockPos newChest = placeNewChest(level, searchCenter, nearest);
        if (newChest != null) {
            placeTorchNearChest(level, newChest);
            return depositIntoChest(level, newChest);
        }

        // Can't place a chest either — drop items near the search center
        dropAllNear(level, searchCenter);
        return false;
    }

    /**
     * Deposit only waste (or only non-waste) items into a specific chest.
     */
    private void depositFiltered(Level level, BlockPos chestPos, boolean wasteOnly) {
        if (!(level.getBlockEntity(chestPos) instanceof ChestBlockEntity chest)) return;

        for (int i = 0; i < SIZE; i++) {
            if (items[i].isEmpty()) continue;
            // Only items on the requested side of the waste test are moved; the others stay for
            // the next pass.
            if (wasteOnly != isWaste(items[i])) continue;

            boolean deposited = false;
            for (int slot = 0; slot < chest.getContainerSize(); slot++) {
                ItemStack existing = chest.getItem(slot);
                if (existing.isEmpty()) {
                    // The inventory's stack object is handed to the chest as is and the slot is
                    // then cleared, so no stack is shared by both.
                    chest.setItem(slot, items[i]);
                    items[i] = ItemStack.EMPTY;
                    deposited = true;
                    break;
                } else if (Platform.isSameItemSameData(existing, items[i])
                        && existing.getCount() + items[i].getCount() <= existing.getMaxStackSize()) {
                    existing.grow(items[i].getCount());
                    // A merge goes past setItem, so the chest is marked changed by hand
                    chest.setChanged();
                    items[i] = ItemStack.EMPTY;
                    deposited = true;
                    break;
                }
            }
            // The first stack that finds no room ends the pass, even if later, smaller stacks
            // could still merge.
            if (!deposited) break; // chest full
        }
    }

    /** Deposit all items into a specific chest. Returns true if all deposited. */
    private boolean depositIntoChest(Level level, BlockPos chestPos) {
        if (!(level.getBlockEntity(chestPos) instanceof ChestBlockEntity chest)) return false;

        for (int i = 0; i < SIZE; i++) {
            if (items[i].isEmpty()) continue;

            boolean deposited = false;
            for (int slot = 0; slot < chest.getContainerSize(); slot++) {
                ItemStack existing = chest.getItem(slot);
                if (existing.isEmpty()) {
                    chest.setItem(slot, items[i]);
                    items[i] = ItemStack.EMPTY;
                    deposited = true;
                    break;
                } else if (Platform.isSameItemSameData(existing, items[i])
                        && existing.getCount() + items[i].getCount() <= existing.getMaxStackSize()) {
                    existing.grow(items[i].getCount());
                    // A merge goes past setItem, so the chest is marked changed by hand
                    chest.setChanged();
                    items[i] = ItemStack.EMPTY;
                    deposited = true;
                    break;
                }
            }
            // Stops at the first stack that finds no room and reports failure; stacks moved before
            // that stay in the chest.
            if (!deposited) return false;
        }
        return true;
    }

    private List<BlockPos> findAllChests(Level level, BlockPos center) {
        List<BlockPos> chests = new ArrayList<>();
        for (int dx = -CHEST_SEARCH_RADIUS; dx <= CHEST_SEARCH_RADIUS; dx++) {
            // The vertical search is only 4 blocks either way, against 16 sideways: 33 x 9 x 33
            // positions in all.
            for (int dy = -4; dy <= 4; dy++) {
                for (int dz = -CHEST_SEARCH_RADIUS; dz <= CHEST_SEARCH_RADIUS; dz++) {
                    BlockPos pos = center.offset(dx, dy, dz);
                    if (level.getBlockEntity(pos) instanceof ChestBlockEntity) {
                        chests.add(pos);
                    }
                }
            }
        }
        // Sort by distance
        chests.sort((a, b) -> Double.compare(center.distSqr(a), center.distSqr(b)));
        return chests;
    }

    /** Find a single chest (not part of a double) within range. */
    @Nullable
    private BlockPos findSingleChest(Level level, BlockPos center) {
        for (int dx = -CHEST_SEARCH_RADIUS; dx <= CHEST_SEARCH_RADIUS; dx++) {
            for (int dy = -4; dy <= 4; dy++) {
                for (int dz = -CHEST_SEARCH_RADIUS; dz <= CHEST_SEARCH_RADIUS; dz++) {
                    BlockPos pos = center.offset(dx, dy, dz);
                    BlockState state = level.getBlockState(pos);
                    // Checking the chest type property skips both halves of an existing double
                    // chest.
                    if (state.hasProperty(ChestBlock.TYPE)
                            && state.getValue(ChestBlock.TYPE) == ChestType.SINGLE) {
                        return pos;
                    }
                }
            }
        }
        return null;
    }

    /** Expand a single chest into a double by placing another chest adjacent. */
    @Nullable
    private BlockPos expandToDouble(Level level, BlockPos singleChest) {
        // The first horizontal side with air above a solid-rendering block is taken; only the
        // sides across the chest's facing, since a chest pairs with one beside it facing the same way.
        Direction facing = level.getBlockState(singleChest).getValue(ChestBlock.FACING);
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos adj = singleChest.relative(dir);
            if (dir.getAxis() != facing.getAxis() && level.getBlockState(adj).isAir()
                    && Platform.isSolidRender(level.getBlockState(adj.below()), level, adj.below())) {
                // Flag 3 updates neighbours and sends the change to clients, so a chest placed
                // next to a single chest can join it as a double.
                level.setBlock(adj, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, facing), Block.UPDATE_ALL);
                return adj;
            }
        }
        return null;
    }

    /** Place a torch next to the chest if there is no torch within 8 blocks. */
    private void placeTorchNearChest(Level level, BlockPos chestPos) {
        // Check 8-block radius for any torch
        for (int dx = -8; dx <= 8; dx++) {
            // Only 2 blocks up or down are checked for an existing torch.
            for (int dy = -2; dy <= 2; dy++) {
                for (int dz = -8; dz <= 8; dz++) {
                    BlockState state = level.getBlockState(chestPos.offset(dx, dy, dz));
                    if (state.is(Blocks.TORCH) || state.is(Blocks.WALL_TORCH)) {
                        return; // already has a torch
                    }
                }
            }
        }
        // Place a torch adjacent to the chest
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos torchPos = chestPos.relative(dir);
            if (level.getBlockState(torchPos).isAir()
                    && Platform.isSolidRender(level.getBlockState(torchPos.below()), level, torchPos.below())) {
                level.setBlock(torchPos, Blocks.TORCH.defaultBlockState(), Block.UPDATE_ALL);
                return;
            }
        }
    }

    /** Place a new chest, next to an existing single chest if possible, otherwise near home. */
    @Nullable
    private BlockPos placeNewChest(Level level, BlockPos home, @Nullable BlockPos existingChest) {
        // Try placing adjacent to existing chest first (for double chest formation)
        if (existingChest != null) {
            // Only try if existing is a single chest
            BlockState existingState = level.getBlockState(existingChest);
            if (existingState.hasProperty(ChestBlock.TYPE)
                    && existingState.getValue(ChestBlock.TYPE) == ChestType.SINGLE) {
                BlockPos adj = expandToDouble(level, existingChest);
                if (adj != null) return adj;
            }
        }
        // Place a new chest near home
        for (int r = 0; r <= 8; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // Keeps only the ring at Chebyshev distance r, so positions are tried from the
                    // centre outward; r = 0 is the home block itself.
                    if (Math.abs(dx) != r && Math.abs(dz) != r) continue;
                    BlockPos pos = home.offset(dx, 0, dz);
                    if (level.getBlockState(pos).isAir()
                            && Platform.isSolidRender(level.getBlockState(pos.below()), level, pos.below())) {
                        level.setBlock(pos, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
                        return pos;
                    }
                    // When the home level is blocked, the block one above is tried as well, which
                    // allows a single step up.
                    BlockPos up = pos.above();
                    if (level.getBlockState(up).isAir()
                            && Platform.isSolidRender(level.getBlockState(up.below()), level, up.below())) {
                        level.setBlock(up, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
                        return up;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Scatter all items near a position as item entities (last-resort fallback).
     */
    public void dropAllNear(Level level, BlockPos pos) {
        for (int i = 0; i < SIZE; i++) {
            if (items[i].isEmpty()) continue;
            // The stack object itself goes into the entity, and the slot is then cleared so it is
            // not shared.
            ItemEntity itemEntity = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, items[i]);
            itemEntity.setDeltaMovement(0, 0.1, 0);
            level.addFreshEntity(itemEntity);
            items[i] = ItemStack.EMPTY;
        }
    }

    // --- NBT Serialization ---

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        for (int i = 0; i < SIZE; i++) {
            if (!items[i].isEmpty()) {
                CompoundTag slotTag = new CompoundTag();
                // Slot is stored as a signed byte; load() masks it with 0xFF to read 0 to 255
                // again.
                slotTag.putByte("Slot", (byte) i);
                slotTag.putString("id", Platform.itemKey(items[i].getItem()).toString());
                // Only item id and count are written here; a friend stores the whole stacks (damage,
                // names) beside this tag, through getItems and setItems.
                slotTag.putInt("Count", items[i].getCount());
                list.add(slotTag);
            }
        }
        tag.put("Items", list);
        if (homePos != null) {
            tag.putInt("HomeX", homePos.getX());
            tag.putInt("HomeY", homePos.getY());
            tag.putInt("HomeZ", homePos.getZ());
        }
        return tag;
    }

    public void load(CompoundTag tag) {
        // Clearing first means any slot not present in the tag ends up empty, not keeping its old
        // contents.
        clear();
        if (tag.contains("Items")) {
            ListTag list = Platform.getList(tag, "Items");
            for (int i = 0; i < list.size(); i++) {
                CompoundTag slotTag = Platform.getListCompound(list, i);
                int slot = Platform.getByte(slotTag, "Slot") & 0xFF;
                // Slot numbers at or above SIZE are ignored rather than throwing.
                if (slot < SIZE) {
                    Identifier itemId = Platform.parseId(Platform.getString(slotTag, "id"));
                    Item item = Platform.itemById(itemId);
                    int count = Platform.getInt(slotTag, "Count");
                    // Entries whose id resolves to no item are skipped, so that slot stays empty.
                    if (item != null) {
                        items[slot] = new ItemStack(item, count);
                    }
                }
            }
        }
        // Only HomeX is checked; save() always writes all three coordinates together.
        if (tag.contains("HomeX")) {
            homePos = new BlockPos(Platform.getInt(tag, "HomeX"), Platform.getInt(tag, "HomeY"), Platform.getInt(tag, "HomeZ"));
        }
    }
}
