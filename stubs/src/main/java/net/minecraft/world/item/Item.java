// Stand-in for the host's Item: an item type with its default components, tool tier and use hooks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Item implements ItemLike {
    private final Map<DataComponentType<?>, Object> components;
    @Nullable private final String toolKind;
    @Nullable private final ToolMaterial toolMaterial;

    public Item(Properties properties) {
        // The properties' id is never read here, while the game's Item constructor throws when no
        // id is set and derives its description id from it.
        this.components = Map.copyOf(properties.components);
        this.toolKind = properties.toolKind;
        this.toolMaterial = properties.toolMaterial;
    }

    Map<DataComponentType<?>, Object> components() { return components; }

    @Override public Item asItem() { return this; }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** The tier's speed on blocks that its tool kind is for, else 1. */
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        // Tool kind and tier are matched against fields on the block's properties, where the
        // game's tool component matches its rules against block tags.
        if (toolMaterial == null || !toolKind.equals(state.getBlock().properties().toolKind())) return 1.0f;
        return toolMaterial.speed();
    }

    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        if (!state.requiresCorrectToolForDrops()) return true;
        return toolMaterial != null && toolKind.equals(state.getBlock().properties().toolKind())
                && toolMaterial.level() >= state.getBlock().properties().requiredTier();
    }

    /** The English name made from the registry path: iron_axe gives "Iron Axe". */
    public Component getName(ItemStack stack) {
        // A literal English name here, where the game gives a translatable name that follows the
        // player's language.
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        StringBuilder sb = new StringBuilder();
        for (String word : (id == null ? "item" : id.getPath()).split("_")) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return Component.literal(sb.toString());
    }

    @Override public String toString() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "Item{?}" : id.toString();
    }

    public static class Properties {
        final Map<DataComponentType<?>, Object> components = new HashMap<>();
        @Nullable ResourceKey<Item> id;
        @Nullable String toolKind;
        @Nullable ToolMaterial toolMaterial;

        public Properties() {
            components.put(DataComponents.MAX_STACK_SIZE, 64);
        }

        public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }
        public Properties stacksTo(int size) { return component(DataComponents.MAX_STACK_SIZE, size); }

        public Properties durability(int maxDamage) {
            component(DataComponents.MAX_DAMAGE, maxDamage);
            component(DataComponents.DAMAGE, 0);
            return stacksTo(1);
        }

        public Properties spawnEgg(EntityType<?> type) { return component(DataComponents.ENTITY_DATA, type); }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        /** A tool of this kind ("pickaxe", "axe", "shovel", "hoe", "sword") and tier. */
        public Properties tool(String kind, ToolMaterial material) {
            this.toolKind = kind;
            this.toolMaterial = material;
            return durability(material.durability());
        }

        public Properties equippable(EquipmentSlot slot) {
            return component(DataComponents.EQUIPPABLE, new Equippable(slot));
        }
    }
}
