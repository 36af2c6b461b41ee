// Stand-in for the host's ItemCooldowns: ticks left before each item may be used again.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemCooldowns {
    /**
     * Keyed by item; the game keys cooldowns by the stack's cooldown group.
     */
    private final Map<Item, Integer> remaining = new HashMap<>();

    public void addCooldown(ItemStack stack, int ticks) {
        if (ticks > 0) remaining.put(stack.getItem(), ticks);
    }

    public boolean isOnCooldown(ItemStack stack) { return remaining.containsKey(stack.getItem()); }
    public int getRemainingTicks(ItemStack stack) { return remaining.getOrDefault(stack.getItem(), 0); }

    public void tick() {
        remaining.replaceAll((item, ticks) -> ticks - 1);
        remaining.values().removeIf(ticks -> ticks <= 0);
    }
}
