// Stand-in for the host's LevelAccessor: a world whose blocks can be read and set.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends BlockGetter {
    boolean setBlock(BlockPos pos, BlockState state, int flags);

    boolean isClientSide();
}
