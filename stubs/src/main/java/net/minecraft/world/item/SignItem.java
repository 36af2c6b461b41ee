// Stand-in for the host's SignItem: the sign item; used on the side of a block it places the wall sign facing out.
package net.minecraft.world.item;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.state.BlockState;

public class SignItem extends BlockItem {
    public SignItem(Block wallSign, Properties properties) {
        super(wallSign, properties);
    }

    @Override
    protected BlockState getPlacementState(UseOnContext context) {
        Direction face = context.getClickedFace();
        return getBlock().defaultBlockState().setValue(WallSignBlock.FACING,
                face.getAxis() == Direction.Axis.Y ? Direction.NORTH : face);
    }
}
