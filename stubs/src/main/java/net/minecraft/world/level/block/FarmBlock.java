// Stand-in for the host's FarmBlock: farmland that an entity landing on it tramples to dirt unless the event is cancelled.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class FarmBlock extends Block {
    public FarmBlock(Properties properties) {
        super(properties);
    }

    @Override
    public void fallOn(Level level, BlockState state, BlockPos pos, Entity entity, double fallDistance) {
        if (level.isClientSide() || fallDistance < 0.5) return;
        BlockEvent.FarmlandTrampleEvent event = new BlockEvent.FarmlandTrampleEvent(level, pos, state, (float) fallDistance, entity);
        NeoForge.EVENT_BUS.post(event);
        if (event.isCanceled()) return;
        level.setBlock(pos, Blocks.DIRT.defaultBlockState(), UPDATE_ALL);
    }
}
