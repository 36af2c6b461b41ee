// Stand-in for the host's BlockState: a block with its property values, and the checks the mod and the world make on it.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    public boolean is(TagKey<Block> tag) { return block.hasTag(tag); }
    public boolean isAir() { return block == Blocks.AIR; }
    /**
     * Always the fluid's source state, which makes no difference to waterlogged blocks or flowing
     * levels as Minecraft's states do.
     */
    public FluidState getFluidState() { return block.properties().fluid().defaultFluidState(); }
    public boolean liquid() { return block instanceof LiquidBlock; }
    public boolean canBeReplaced() { return block.properties().isReplaceable(); }
    /** A full opaque cube. */
    public boolean isSolidRender() { return block.properties().isSolidRender(); }
    /** Entities collide with it. */
    public boolean blocksMotion() { return block.properties().hasCollision(); }
    public int getLightEmission() { return block.properties().lightEmission(); }
    /**
     * Derived from a required tier of zero or more; Minecraft reads a flag set on the block's
     * properties instead.
     */
    public boolean requiresCorrectToolForDrops() { return block.properties().requiredTier() >= 0; }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return block.properties().destroyTime();
    }

    public boolean canSurvive(BlockGetter level, BlockPos pos) {
        return block.canSurvive(this, level, pos);
    }

    public boolean hasProperty(Property<?> property) { return values.containsKey(property); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException(property + " is not a property of " + block);
        return (T) values.get(property);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException(property + " is not a property of " + block);
        if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException(value + " is not a value of " + property);
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return block.stateOf(changed);
    }

    @Override public String toString() { return block + (values.isEmpty() ? "" : values.toString()); }
}
