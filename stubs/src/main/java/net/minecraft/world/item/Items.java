// Stand-in for the host's Items: the items the mod names (and the tools, armour and foods its jobs hand out),
// plus the item of every block that has one, each registered with its id.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    private Items() {}

    private static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    public static final Item AIR = register("air", new Item(new Item.Properties()));

    static {
        Block first = Blocks.AIR;
        for (Identifier id : BuiltInRegistries.BLOCK.keySet().toArray(new Identifier[0])) {
            Block block = BuiltInRegistries.BLOCK.getValue(id);
            if (block != first && block.properties().hasItem()) {
                BY_BLOCK.put(block, register(id.getPath(), new BlockItem(block, new Item.Properties())));
            }
        }
    }

    public static final Item CHEST = byBlock(Blocks.CHEST);
    public static final Item TORCH = byBlock(Blocks.TORCH);
    public static final Item OAK_SIGN = register("oak_sign", new SignItem(Blocks.OAK_WALL_SIGN, new Item.Properties().stacksTo(16)));

    public static final Item BOW = register("bow", new BowItem(new Item.Properties().durability(384)));
    public static final Item ARROW = register("arrow", new Item(new Item.Properties()));
    /**
     * A plain item whose use passes, where the game's snowball item throws a snowball.
     */
    public static final Item SNOWBALL = register("snowball", new Item(new Item.Properties().stacksTo(16)));
    public static final Item BONE = register("bone", new Item(new Item.Properties()));
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item(new Item.Properties()));
    public static final Item TNT = register("tnt", new Item(new Item.Properties()));
    /**
     * A plain item, so using it on a block does nothing, unlike the game's, which lights fire.
     */
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", new Item(new Item.Properties().durability(64)));
    /**
     * Foods carry no food component here, so they can't be eaten as in the game.
     */
    public static final Item BEEF = register("beef", new Item(new Item.Properties()));
    public static final Item PORKCHOP = register("porkchop", new Item(new Item.Properties()));
    public static final Item CHICKEN = register("chicken", new Item(new Item.Properties()));
    public static final Item MUTTON = register("mutton", new Item(new Item.Properties()));
    public static final Item RABBIT = register("rabbit", new Item(new Item.Properties()));

    public static final Item WOODEN_PICKAXE = register("wooden_pickaxe", new Item(new Item.Properties().tool("pickaxe", ToolMaterial.WOOD)));
    public static final Item STONE_PICKAXE = register("stone_pickaxe", new Item(new Item.Properties().tool("pickaxe", ToolMaterial.STONE)));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new Item(new Item.Properties().tool("pickaxe", ToolMaterial.IRON)));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new Item(new Item.Properties().tool("pickaxe", ToolMaterial.DIAMOND)));
    public static final Item NETHERITE_PICKAXE = register("netherite_pickaxe", new Item(new Item.Properties().tool("pickaxe", ToolMaterial.NETHERITE)));
    public static final Item IRON_AXE = register("iron_axe", new AxeItem(ToolMaterial.IRON, new Item.Properties()));
    public static final Item IRON_SHOVEL = register("iron_shovel", new ShovelItem(ToolMaterial.IRON, new Item.Properties()));
    public static final Item IRON_HOE = register("iron_hoe", new HoeItem(ToolMaterial.IRON, new Item.Properties()));
    public static final Item IRON_SWORD = register("iron_sword", new Item(new Item.Properties().tool("sword", ToolMaterial.IRON)));

    /**
     * Armour gets only durability and a slot here, with none of the armour points the game's
     * pieces grant.
     */
    public static final Item TURTLE_HELMET = register("turtle_helmet", new Item(new Item.Properties().durability(275).equippable(EquipmentSlot.HEAD)));
    public static final Item IRON_HELMET = register("iron_helmet", new Item(new Item.Properties().durability(165).equippable(EquipmentSlot.HEAD)));
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", new Item(new Item.Properties().durability(240).equippable(EquipmentSlot.CHEST)));
    public static final Item IRON_LEGGINGS = register("iron_leggings", new Item(new Item.Properties().durability(225).equippable(EquipmentSlot.LEGS)));
    public static final Item IRON_BOOTS = register("iron_boots", new Item(new Item.Properties().durability(195).equippable(EquipmentSlot.FEET)));

    /** The item of a block, or null when it has none. */
    @Nullable
    public static Item byBlock(Block block) {
        // Null for a block with no item here, where the game's Item.byBlock gives air.
        return BY_BLOCK.get(block);
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(name), item);
    }
}
