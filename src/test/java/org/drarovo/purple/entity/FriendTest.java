/*
 * Tests a purple friend across four areas. The friend spawn egg places an owned, named friend
 * holding a bow on the clicked face, and the egg is used up only outside creative. Tools in the
 * owner's hand switch the friend's work mode, and the previous tool is handed back. A named sign,
 * boots, food and a chest item change the friend's name, speed, health and storage. Finally, a
 * save-then-load round trip keeps all of the friend's data. Most tests get their friend from
 * tamedFriend, which tames with a 100 percent chance so no roll decides the outcome.
 */
package org.drarovo.purple.entity;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.drarovo.purple.TestHost;
import org.drarovo.purple.init.ModEntities;
import org.drarovo.purple.init.ModItems;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J21 (friend egg), J5 for a friend tamed from a skeleton, and J23 for a friend. */
class FriendTest {
    private TestWorld w;
    private Player owner;

    @BeforeEach
    void setUp() {
        TestHost.resetConfig();
        w = new TestWorld();
        owner = w.player("Alex", 0.5, 0.5);
    }

    private List<PurpleFriendEntity> friendsIn(AABB box) {
        return w.level.getEntitiesOfClass(PurpleFriendEntity.class, box);
    }

    @Test
    void theFriendEggUsedOnABlockFaceSpawnsAnOwnedNamedFriendWithABow() {
        // A single stone block at (5, 64, 0) on the floor; clicking its west face should put the
        // friend in the cell at x 4, which the box 4..5 covers.
        BlockPos wall = new BlockPos(5, 64, 0);
        w.level.setBlock(wall, Blocks.STONE.defaultBlockState(), 3);
        // A stack of two, so the first use can be seen to take exactly one egg.
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.PURPLE_FRIEND_SPAWN_EGG.get(), 2));
        BlockHitResult westFace = new BlockHitResult(new Vec3(5, 64.5, 0.5), Direction.WEST, wall, false);
        ItemStack egg = owner.getMainHandItem();
        egg.useOn(new UseOnContext(owner, InteractionHand.MAIN_HAND, westFace));

        List<PurpleFriendEntity> friends = friendsIn(new AABB(4, 64, 0, 5, 65, 1));
        assertEquals(1, friends.size(), "a friend on the west face");
        PurpleFriendEntity friend = friends.get(0);
        assertEquals(owner, friend.getOwner());
        // Two non-blank words separated by one space.
        assertTrue(friend.getFriendName().matches("\\S+ \\S+"), friend.getFriendName());
        assertTrue(friend.getMainHandItem().is(Items.BOW));
        assertEquals(1, egg.getCount());

        // In creative (instabuild) the second use still spawns a friend, but the egg count stays
        // at 1.
        owner.getAbilities().instabuild = true;
        egg.useOn(new UseOnContext(owner, InteractionHand.MAIN_HAND, westFace));
        assertEquals(2, friendsIn(new AABB(4, 64, 0, 5, 65, 1)).size());
        assertEquals(1, egg.getCount(), "no egg used in creative");
    }

    /** A friend made the way a player makes one: a sure tame of a wild skeleton. */
    private PurpleFriendEntity tamedFriend() {
        TestHost.setConfig("purple-common.toml", "taming.tame_chance_percent", 100);
        // A wild skeleton at (2.5, 0.5) is fed beef; one tick later its replacement should stand
        // in the box around that spot.
        give(w.spawn(ModEntities.PURPLE_SKELETON.get(), 2.5, 0.5), new ItemStack(Items.BEEF));
        w.tick(1);
        List<PurpleFriendEntity> friends = friendsIn(new AABB(2, 63, 0, 3, 66, 1));
        assertEquals(1, friends.size());
        // Drops the greeting, so a test that asserts the whole chat sees only its own lines.
        owner.getReceivedMessages().clear();
        return friends.get(0);
    }

    private void give(Entity mob, Item item) {
        give(mob, new ItemStack(item));
    }

    /**
     * Takes a stack so a test can hand over an item with components set, such as the named sign.
     */
    private void give(Entity mob, ItemStack stack) {
        owner.setItemInHand(InteractionHand.MAIN_HAND, stack);
        owner.interactOn(mob, InteractionHand.MAIN_HAND);
    }

    @Test
    void aFriendsToolsStartItsOwnModes() {
        PurpleFriendEntity friend = tamedFriend();
        // Sword gives patrol; a pickaxe switches to uber_mine and hands the sword back; the same
        // pickaxe again ends work with mode none and hands the pickaxe back.
        give(friend, Items.IRON_SWORD);
        assertEquals("patrol", friend.getCurrentMode());
        give(friend, Items.IRON_PICKAXE);
        assertEquals("uber_mine", friend.getCurrentMode());
        assertTrue(friend.getOffhandItem().is(Items.IRON_PICKAXE));
        assertEquals(1, owner.getInventory().countItem(Items.IRON_SWORD), "the sword given back");
        give(friend, Items.IRON_PICKAXE);
        assertEquals("none", friend.getCurrentMode());
        assertTrue(friend.getOffhandItem().isEmpty());
        assertEquals(1, owner.getInventory().countItem(Items.IRON_PICKAXE), "the pickaxe given back");

        // The owner moves to (4.5, 64, -3.5), whose block is (4, 64, -4) because -3.5 rounds down
        // to -4; the shovel centres flattening there, with a target y of 63, one below the owner's
        // feet, which is the floor level.
        owner.snapTo(4.5, 64, -3.5, 0, 0);
        give(friend, Items.IRON_SHOVEL);
        assertEquals("flatten", friend.getCurrentMode());
        assertEquals(new BlockPos(4, 64, -4), friend.flattenAreaCenter);
        assertEquals(63, friend.flattenTargetY);
    }

    @Test
    void aFriendTakesANamedSignBootsFoodAndAChestAndMissesTheChest() {
        PurpleFriendEntity friend = tamedFriend();
        ItemStack sign = new ItemStack(Items.OAK_SIGN);
        // The name comes from the CUSTOM_NAME component; it becomes both the friend name and the
        // entity's custom name.
        sign.set(DataComponents.CUSTOM_NAME, Component.literal("Sir Bones"));
        give(friend, sign);
        assertEquals("Sir Bones", friend.getFriendName());
        assertEquals("Sir Bones", friend.getCustomName().getString());

        double speed = friend.getAttributeValue(Attributes.MOVEMENT_SPEED);
        give(friend, Items.IRON_BOOTS);
        assertTrue(friend.getItemBySlot(EquipmentSlot.FEET).is(Items.IRON_BOOTS));
        // Iron boots exactly double the movement speed attribute, compared to within 1e-9.
        assertEquals(speed * 2.0, friend.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);

        // Health is lowered to 5 so the beef has something to heal; the chat line reports 100
        // percent afterwards.
        friend.setHealth(5);
        give(friend, Items.BEEF);
        give(friend, Items.CHEST);
        BlockPos chest = friend.getChestPos();
        assertNotNull(chest);
        assertTrue(w.level.getBlockState(chest).is(Blocks.CHEST));
        BlockPos at = friend.blockPosition();
        // The chest is placed within 3 blocks of the friend in both x and z.
        assertTrue(Math.abs(chest.getX() - at.getX()) <= 3 && Math.abs(chest.getZ() - at.getZ()) <= 3, chest + " near " + at);
        // Destroyed without drops; after one tick the friend has cleared its chest position and
        // falls back to bringing items to the owner.
        w.level.destroyBlock(chest, false);
        w.tick(1);
        assertNull(friend.getChestPos());
        // Exactly these four lines in this order; tamedFriend cleared the greeting beforehand.
        assertEquals(List.of("[Sir Bones] Call me Sir Bones from now on!", "[Sir Bones] Ahhh, refreshing! [100%]",
                        "[Sir Bones] I'll put my stuff in this chest from now on.",
                        "[Sir Bones] My chest is gone! I'll bring items to you instead."),
                TestWorld.chat(owner));
    }

    @Test
    void aLoadedFriendKeepsItsDataAndGetsTheTamedHealth() {
        // Made directly rather than tamed, with a max health of 40 under the reset config.
        PurpleFriendEntity saved = w.friend(owner, "Brave Fox", 3.5, 0.5);
        saved.setGuarding(true);
        CompoundTag tints = new CompoundTag();
        List<String> parts = List.of("Head", "Body", "LeftArm", "RightArm", "LeftLeg", "RightLeg");
        // Tints 0x600000 to 0x600005 for Head through RightLeg, all different, so parts swapped on
        // load would show.
        for (int i = 0; i < 6; i++) tints.putInt("Tint" + parts.get(i), 0x600000 + i);
        saved.readTintsFromTag(tints);
        saved.setCurrentMode("flatten");
        saved.flattenAreaCenter = new BlockPos(7, 70, -2);
        saved.flattenTargetY = 69;
        saved.setChestPos(new BlockPos(1, 64, 4));
        // 5 cobblestone and 3 torches, 8 items in total, checked again after loading.
        saved.workerInventory.addItem(new ItemStack(Items.byBlock(Blocks.COBBLESTONE), 5));
        saved.workerInventory.addItem(new ItemStack(Items.TORCH, 3));
        assertEquals(40.0f, saved.getMaxHealth());
        CompoundTag tag = new CompoundTag();
        // The friend is written to a tag and then discarded, so the loaded copy is the only friend
        // left.
        saved.saveWithoutId(new ValueOutput(tag));
        saved.discard();

        // The config changes between save and load: the loaded friend must take 60 from the
        // config, not the 40 it was saved with.
        TestHost.setConfig("purple-common.toml", "health.tamed_hp", 60.0);
        // Created without a spawn reason, filled from the tag, and only then added to the level.
        PurpleFriendEntity friend = ModEntities.PURPLE_FRIEND.get().create(w.level, null);
        friend.load(new ValueInput(tag));
        w.level.addFreshEntity(friend);
        assertEquals(owner, friend.getOwner());
        assertEquals("Brave Fox", friend.getFriendName());
        assertTrue(friend.isGuarding());
        assertEquals("flatten", friend.getCurrentMode());
        assertEquals(List.of(0x600000, 0x600001, 0x600002, 0x600003, 0x600004, 0x600005),
                List.of(friend.getTintHead(), friend.getTintBody(), friend.getTintLeftArm(),
                        friend.getTintRightArm(), friend.getTintLeftLeg(), friend.getTintRightLeg()));
        assertEquals(new BlockPos(1, 64, 4), friend.getChestPos());
        assertEquals(new BlockPos(7, 70, -2), friend.flattenAreaCenter);
        assertEquals(69, friend.flattenTargetY);
        assertEquals(8, friend.workerInventory.getTotalItemCount());
        // Compares the two inventories' whole saved form, so slot order and stack contents must
        // match, not just the count.
        assertEquals(saved.workerInventory.save(), friend.workerInventory.save());
        assertEquals(60.0f, friend.getMaxHealth(), "tamed_hp from the config on load");
    }
}
