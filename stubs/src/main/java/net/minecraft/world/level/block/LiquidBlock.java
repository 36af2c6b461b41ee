// Stand-in for the host's LiquidBlock: a block of still water or lava.
package net.minecraft.world.level.block;

public class LiquidBlock extends Block {
    public LiquidBlock(Properties properties) {
        super(properties);
    }
}
