// Stand-in for the host's ItemStack: an item, a count and the stack's components (name, damage, ...), and its codec.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0, Map.of());
    /** Stores a copy of the stack, components and all; the empty stack too. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = Codec.of(
            ItemStack::copy,
            stored -> stored instanceof ItemStack s ? Optional.of(s.copy()) : Optional.empty());

    @Nullable private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, item.asItem().components());
    }

    private ItemStack(@Nullable Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = item == null ? components : new HashMap<>(components);
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean is(Item other) { return getItem() == other; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int n) { setCount(count + n); }
    public void shrink(int n) { grow(-n); }

    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, components);
    }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack c = copy();
        c.setCount(n);
        return c;
    }

    public int getMaxStackSize() {
        Integer max = get(DataComponents.MAX_STACK_SIZE);
        return max == null ? 1 : max;
    }

    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T get(DataComponentType<T> type) { return (T) components.get(type); }

    public <T> void set(DataComponentType<T> type, @Nullable T value) {
        if (item == null) return;
        if (value == null) components.remove(type);
        else components.put(type, value);
    }

    /**
     * Only MAX_DAMAGE is checked here, while the game also needs a DAMAGE component and no
     * UNBREAKABLE one.
     */
    public boolean isDamageableItem() { return has(DataComponents.MAX_DAMAGE); }
    public int getMaxDamage() { return isDamageableItem() ? get(DataComponents.MAX_DAMAGE) : 0; }
    public int getDamageValue() { return has(DataComponents.DAMAGE) ? get(DataComponents.DAMAGE) : 0; }
    public void setDamageValue(int damage) { set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage()))); }
    public boolean isDamaged() { return isDamageableItem() && getDamageValue() > 0; }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : getItem().getName(this);
    }

    public float getDestroySpeed(BlockState state) { return getItem().getDestroySpeed(this, state); }
    public boolean isCorrectToolForDrops(BlockState state) { return getItem().isCorrectToolForDrops(this, state); }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    public InteractionResult useOn(UseOnContext context) {
        return getItem().useOn(context);
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() && b.isEmpty();
        return a.item == b.item && Objects.equals(a.components, b.components);
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
