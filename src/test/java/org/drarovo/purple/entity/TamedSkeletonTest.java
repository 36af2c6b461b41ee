package org.drarovo.purple.entity;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.drarovo.purple.TestHost;
import org.drarovo.purple.init.ModEntities;
import org.junit.jupiter.api.Test;

/** J5 for a tamed purple skeleton that comes back from a save. */
class TamedSkeletonTest {
    @Test
    void aLoadedTamedSkeletonTakesItsOwnersCommands() {
        TestHost.resetConfig();
        TestWorld w = new TestWorld();
        Player owner = w.player("Alex", 0.5, 0.5);
        PurpleSkeletonEntity saved = w.spawn(ModEntities.PURPLE_SKELETON.get(), 2.5, 0.5);
        saved.setTamed(true);
        saved.setOwnerUUID(owner.getUUID());
        saved.setFriendName("Old Bones");
        CompoundTag tag = new CompoundTag();
        saved.saveWithoutId(new ValueOutput(tag));
        saved.discard();

        PurpleSkeletonEntity skeleton = ModEntities.PURPLE_SKELETON.get().create(w.level, null);
        skeleton.load(new ValueInput(tag));
        w.level.addFreshEntity(skeleton);
        w.tick(1);
        assertEquals(40.0f, skeleton.getMaxHealth());
        assertEquals(owner, skeleton.getOwner());

        owner.interactOn(skeleton, InteractionHand.MAIN_HAND);
        assertTrue(skeleton.isGuarding());
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SNOWBALL));
        owner.interactOn(skeleton, InteractionHand.MAIN_HAND);
        assertTrue(skeleton.getMainHandItem().is(Items.SNOWBALL));
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_AXE, 2));
        owner.interactOn(skeleton, InteractionHand.MAIN_HAND);
        assertEquals("chop_wood", skeleton.getCurrentMode());
        assertTrue(skeleton.getOffhandItem().is(Items.IRON_AXE));
        owner.interactOn(skeleton, InteractionHand.MAIN_HAND);
        assertEquals("none", skeleton.getCurrentMode());
        assertEquals(1, owner.getInventory().countItem(Items.IRON_AXE), "the axe given back");
        assertEquals(List.of("[Old Bones] Standing guard!", "[Old Bones] Snowball time!"),
                TestWorld.chat(owner).subList(0, 2));
    }
}
