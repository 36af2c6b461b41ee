/*
 * Spawns a purple friend when used on a block, server side only: the friend is placed on the
 * clicked face, owned by the user, named and given a bow, and one egg is used up unless the user
 * is in creative mode.
 */
package org.drarovo.purple.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.drarovo.purple.config.PurpleNames;
import org.drarovo.purple.entity.PurpleFriendEntity;
import org.drarovo.purple.init.ModEntities;
import org.drarovo.purple.platform.Platform;

/**
 * Friend spawn egg: used on a block, it spawns a purple friend on the clicked face, owned by the
 * user, named and holding a bow.
 */
public class DebugFriendEggItem extends Item {

    public DebugFriendEggItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        // The client does nothing here but still reports success at the end, like the server.
        if (!level.isClientSide()) {
            PurpleFriendEntity friend = ModEntities.PURPLE_FRIEND.get().create(level, EntitySpawnReason.SPAWN_ITEM_USE);
            // If the entity cannot be created, the call passes and the stack is not shrunk.
            if (friend == null) return InteractionResult.PASS;
            // The spawn block is the neighbour across the clicked face. For example, clicking the
            // top of (3,64,5) gives (3,65,5), and the friend is centred at (3.5, 65, 5.5).
            BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
            Platform.teleportTo(friend, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0f, 0.0f);
            Player player = context.getPlayer();
            // Without a player no owner is set, and the check below then always consumes the egg.
            if (player != null) friend.setOwnerUUID(player.getUUID());
            friend.setFriendName(PurpleNames.generateName());
            friend.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOW));
            level.addFreshEntity(friend);
            // Creative (instabuild) players keep their egg.
            if (player == null || !player.getAbilities().instabuild) context.getItemInHand().shrink(1);
        }
        return InteractionResult.SUCCESS;
    }
}
