// Stand-in for the host's FallingBlock: the kind of block (sand, gravel) that falls when unsupported; here it stays put.
package net.minecraft.world.level.block;

public class FallingBlock extends Block {
    public FallingBlock(Properties properties) {
        super(properties);
    }
}
