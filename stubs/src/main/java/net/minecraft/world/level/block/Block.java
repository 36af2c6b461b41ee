// Stand-in for the host's Block: a block type with its properties, default state, tags, name, item, drops and placement rule.
package net.minecraft.world.level.block;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class Block implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;

    protected final Properties properties;
    private final Map<Property<?>, Comparable<?>> defaults = new LinkedHashMap<>();
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    final Set<TagKey<Block>> tags = new HashSet<>();

    public Block(Properties properties) {
        this.properties = properties;
    }

    /** Declares a state property with its default value; called from subclass constructors. */
    protected <T extends Comparable<T>> void addProperty(Property<T> property, T defaultValue) {
        defaults.put(property, defaultValue);
    }

    public BlockState defaultBlockState() {
        return stateOf(defaults);
    }

    /** The one state object for these property values. */
    public BlockState stateOf(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(Collections.unmodifiableMap(new LinkedHashMap<>(values)),
                v -> new BlockState(this, v));
    }

    public Properties properties() { return properties; }
    public boolean hasTag(TagKey<Block> tag) { return tags.contains(tag); }

    /** The English name made from the registry path: coal_ore gives "Coal Ore". */
    public Component getName() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        StringBuilder sb = new StringBuilder();
        for (String word : (id == null ? "block" : id.getPath()).split("_")) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return Component.literal(sb.toString());
    }

    @Override
    public Item asItem() {
        Item item = Items.byBlock(this);
        return item == null ? Items.AIR : item;
    }

    public static Block byItem(Item item) {
        return item instanceof BlockItem bi ? bi.getBlock() : Blocks.AIR;
    }

    /** What breaking this state with the tool gives; nothing when the block needs a right tool that this isn't. */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos,
                                           @Nullable BlockEntity blockEntity, @Nullable Entity entity, ItemStack tool) {
        Block block = state.getBlock();
        if (block.properties.noDrops) return List.of();
        if (block.properties.requiredTier >= 0 && !tool.isCorrectToolForDrops(state)) return List.of();
        Item item = block.properties.drops != null ? block.properties.drops.get().asItem() : block.asItem();
        return item == Items.AIR ? List.of() : List.of(new ItemStack(item));
    }

    public boolean canSurvive(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    /** An entity landed on this block after falling the given distance. */
    public void fallOn(Level level, BlockState state, BlockPos pos, Entity entity, double fallDistance) {
    }

    /** The block entity this block keeps, or null when it keeps none. */
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return null;
    }

    @Override public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }

    public static class Properties {
        float destroyTime;
        int lightEmission;
        boolean replaceable;
        boolean solidRender = true;
        boolean collision = true;
        boolean noDrops;
        boolean hasItem = true;
        @Nullable String toolKind;
        int requiredTier = -1;
        @Nullable Supplier<? extends ItemLike> drops;
        Fluid fluid = Fluids.EMPTY;

        public static Properties of() {
            return new Properties();
        }

        /** Hardness; negative means unbreakable. */
        public Properties strength(float destroyTime) { this.destroyTime = destroyTime; return this; }
        public Properties lightLevel(int light) { this.lightEmission = light; return this; }
        public Properties replaceable() { this.replaceable = true; return this; }
        /** Not a full opaque cube. */
        public Properties noOcclusion() { this.solidRender = false; return this; }
        public Properties noCollision() { this.collision = false; this.solidRender = false; return this; }
        public Properties noLootTable() { this.noDrops = true; return this; }
        public Properties noItem() { this.hasItem = false; return this; }
        /** The tool kind ("pickaxe", "axe", "shovel", "hoe") that breaks it fast. */
        public Properties tool(String kind) { this.toolKind = kind; return this; }
        /** Drops only with its tool kind of at least this tier (0 wood/gold, 1 stone, 2 iron, 3 diamond). */
        public Properties requiresTool(int tier) { this.requiredTier = tier; return this; }
        public Properties drops(Supplier<? extends ItemLike> drops) { this.drops = drops; return this; }
        public Properties liquid(Fluid fluid) { this.fluid = fluid; return noCollision().replaceable(); }
        /** Water fills the block around it (seagrass, kelp). */
        public Properties liquidInside() { this.fluid = Fluids.WATER; return this; }

        public float destroyTime() { return destroyTime; }
        public int lightEmission() { return lightEmission; }
        public boolean isReplaceable() { return replaceable; }
        public boolean isSolidRender() { return solidRender; }
        public boolean hasCollision() { return collision; }
        public boolean hasItem() { return hasItem; }
        @Nullable public String toolKind() { return toolKind; }
        public int requiredTier() { return requiredTier; }
        public Fluid fluid() { return fluid; }
    }
}
