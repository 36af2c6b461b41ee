// Stand-in for the host's StairBlock: a stair with facing and half.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;

public class StairBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<Half> HALF = BlockStateProperties.HALF;

    /**
     * Only facing and half are added; Minecraft's stairs also carry shape and waterlogged
     * properties.
     */
    public StairBlock(Properties properties) {
        super(properties);
        addProperty(FACING, Direction.NORTH);
        addProperty(HALF, Half.BOTTOM);
    }
}
