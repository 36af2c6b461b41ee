// Stand-in for the host's Blocks: the blocks the mod names (plus an oak log and leaves for trees, and lava), each
// registered with its id, hardness, tool, light, tags and drops.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    private Blocks() {}

    public static final Block AIR = register("air", new Block(Block.Properties.of().noCollision().replaceable().noItem().noLootTable()));
    public static final Block BEDROCK = register("bedrock", new Block(Block.Properties.of().strength(-1).noLootTable()));
    public static final Block WATER = register("water", new LiquidBlock(Block.Properties.of().liquid(Fluids.WATER).strength(100).noItem().noLootTable()));
    public static final Block LAVA = register("lava", new LiquidBlock(Block.Properties.of().liquid(Fluids.LAVA).strength(100).lightLevel(15).noItem().noLootTable()));

    // Stone and its kin: dug with a pickaxe, nothing dropped without one.
    public static final Block COBBLESTONE = stone("cobblestone", 2);
    public static final Block STONE = register("stone", new Block(stoneProps(1.5f).drops(() -> COBBLESTONE)));
    public static final Block GRANITE = stone("granite", 1.5f);
    public static final Block POLISHED_GRANITE = stone("polished_granite", 1.5f);
    public static final Block DIORITE = stone("diorite", 1.5f);
    public static final Block POLISHED_DIORITE = stone("polished_diorite", 1.5f);
    public static final Block ANDESITE = stone("andesite", 1.5f);
    public static final Block POLISHED_ANDESITE = stone("polished_andesite", 1.5f);
    public static final Block COBBLED_DEEPSLATE = stone("cobbled_deepslate", 3.5f);
    public static final Block DEEPSLATE = register("deepslate", new Block(stoneProps(3).drops(() -> COBBLED_DEEPSLATE)));
    public static final Block POLISHED_DEEPSLATE = stone("polished_deepslate", 3.5f);
    public static final Block MOSSY_COBBLESTONE = stone("mossy_cobblestone", 2);
    public static final Block SMOOTH_STONE = stone("smooth_stone", 2);
    public static final Block STONE_BRICKS = stone("stone_bricks", 1.5f);
    public static final Block BRICKS = stone("bricks", 2);
    public static final Block TUFF = stone("tuff", 1.5f);
    public static final Block CALCITE = stone("calcite", 0.75f);
    public static final Block DRIPSTONE_BLOCK = stone("dripstone_block", 1.5f);
    public static final Block SANDSTONE = stone("sandstone", 0.8f);
    public static final Block SMOOTH_SANDSTONE = stone("smooth_sandstone", 2);
    public static final Block RED_SANDSTONE = stone("red_sandstone", 0.8f);
    public static final Block NETHERRACK = stone("netherrack", 0.4f);
    public static final Block NETHER_BRICKS = stone("nether_bricks", 2);
    public static final Block BASALT = stone("basalt", 1.25f);
    public static final Block SMOOTH_BASALT = stone("smooth_basalt", 1.25f);
    public static final Block BLACKSTONE = stone("blackstone", 1.5f);
    public static final Block POLISHED_BLACKSTONE = stone("polished_blackstone", 2);
    public static final Block END_STONE = stone("end_stone", 3);
    public static final Block END_STONE_BRICKS = stone("end_stone_bricks", 3);
    public static final Block QUARTZ_BLOCK = stone("quartz_block", 0.8f);
    public static final Block SMOOTH_QUARTZ = stone("smooth_quartz", 2);
    public static final Block PRISMARINE = stone("prismarine", 1.5f);
    public static final Block TERRACOTTA = stone("terracotta", 1.25f);
    public static final Block OBSIDIAN = register("obsidian", new Block(stoneProps(50).requiresTool(3)));
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", new Block(stoneProps(50).requiresTool(3).lightLevel(10)));
    /**
     * Breaking an infested block here just gives nothing; in the game it also releases a
     * silverfish unless mined with Silk Touch.
     */
    public static final Block INFESTED_STONE = register("infested_stone", new Block(stoneProps(0.75f).noLootTable()));
    public static final Block INFESTED_DEEPSLATE = register("infested_deepslate", new Block(stoneProps(1.5f).noLootTable()));

    // Ores: each drops itself, given a pickaxe of its tier.
    public static final Block COAL_ORE = ore("coal_ore", 3, 0);
    public static final Block DEEPSLATE_COAL_ORE = ore("deepslate_coal_ore", 4.5f, 0);
    public static final Block COPPER_ORE = ore("copper_ore", 3, 1);
    public static final Block DEEPSLATE_COPPER_ORE = ore("deepslate_copper_ore", 4.5f, 1);
    public static final Block IRON_ORE = ore("iron_ore", 3, 1);
    public static final Block DEEPSLATE_IRON_ORE = ore("deepslate_iron_ore", 4.5f, 1);
    public static final Block LAPIS_ORE = ore("lapis_ore", 3, 1);
    public static final Block DEEPSLATE_LAPIS_ORE = ore("deepslate_lapis_ore", 4.5f, 1);
    public static final Block GOLD_ORE = ore("gold_ore", 3, 2);
    public static final Block DEEPSLATE_GOLD_ORE = ore("deepslate_gold_ore", 4.5f, 2);
    public static final Block REDSTONE_ORE = ore("redstone_ore", 3, 2);
    public static final Block DEEPSLATE_REDSTONE_ORE = ore("deepslate_redstone_ore", 4.5f, 2);
    public static final Block DIAMOND_ORE = ore("diamond_ore", 3, 2);
    public static final Block DEEPSLATE_DIAMOND_ORE = ore("deepslate_diamond_ore", 4.5f, 2);
    public static final Block EMERALD_ORE = ore("emerald_ore", 3, 2);
    public static final Block DEEPSLATE_EMERALD_ORE = ore("deepslate_emerald_ore", 4.5f, 2);

    // Soil, dug with a shovel.
    public static final Block DIRT = soil("dirt", 0.5f);
    public static final Block GRASS_BLOCK = register("grass_block", new Block(soilProps(0.6f).drops(() -> DIRT)));
    public static final Block COARSE_DIRT = soil("coarse_dirt", 0.5f);
    public static final Block PODZOL = register("podzol", new Block(soilProps(0.5f).drops(() -> DIRT)));
    public static final Block MYCELIUM = register("mycelium", new Block(soilProps(0.6f).drops(() -> DIRT)));
    public static final Block ROOTED_DIRT = soil("rooted_dirt", 0.5f);
    public static final Block MUD = soil("mud", 0.5f);
    /**
     * Clay drops its own block here; in the game it gives four clay balls without Silk Touch.
     */
    public static final Block CLAY = soil("clay", 0.6f);
    public static final Block SOUL_SAND = soil("soul_sand", 0.5f);
    public static final Block SOUL_SOIL = soil("soul_soil", 0.5f);
    public static final Block FARMLAND = register("farmland", new FarmBlock(soilProps(0.6f).noOcclusion().drops(() -> DIRT)));
    public static final Block SAND = register("sand", new FallingBlock(soilProps(0.5f)));
    public static final Block RED_SAND = register("red_sand", new FallingBlock(soilProps(0.5f)));
    /**
     * Gravel always drops itself here; in the game it gives flint one time in ten without Silk
     * Touch.
     */
    public static final Block GRAVEL = register("gravel", new FallingBlock(soilProps(0.6f)));
    public static final Block SUSPICIOUS_SAND = register("suspicious_sand", new FallingBlock(soilProps(0.25f).noLootTable()));
    public static final Block SUSPICIOUS_GRAVEL = register("suspicious_gravel", new FallingBlock(soilProps(0.25f).noLootTable()));
    /**
     * Snow and snow blocks give one snowball here with any tool; in the game they need a shovel,
     * and a snow block gives four.
     */
    public static final Block SNOW = register("snow", new Block(soilProps(0.1f).noCollision().replaceable().drops(() -> Items.SNOWBALL)));
    public static final Block SNOW_BLOCK = register("snow_block", new Block(soilProps(0.2f).drops(() -> Items.SNOWBALL)));
    public static final Block POWDER_SNOW = register("powder_snow", new Block(soilProps(0.25f).noCollision().noItem().noLootTable()));
    public static final Block MOSS_BLOCK = register("moss_block", new Block(Block.Properties.of().strength(0.1f).tool("hoe")));
    public static final Block SPONGE = register("sponge", new Block(Block.Properties.of().strength(0.6f).tool("hoe")));

    // Ice breaks with a pickaxe and gives nothing.
    public static final Block ICE = register("ice", new Block(Block.Properties.of().strength(0.5f).tool("pickaxe").noOcclusion().noLootTable()));
    public static final Block PACKED_ICE = register("packed_ice", new Block(Block.Properties.of().strength(0.5f).tool("pickaxe").noLootTable()));
    public static final Block BLUE_ICE = register("blue_ice", new Block(Block.Properties.of().strength(2.8f).tool("pickaxe").noLootTable()));
    public static final Block FROSTED_ICE = register("frosted_ice", new Block(Block.Properties.of().strength(0.5f).noOcclusion().noItem().noLootTable()));

    // Trees.
    public static final Block OAK_LOG = register("oak_log", new Block(Block.Properties.of().strength(2).tool("axe")), BlockTags.LOGS);
    /**
     * Leaves drop nothing here; in the game oak leaves can give saplings, sticks and apples.
     */
    public static final Block OAK_LEAVES = register("oak_leaves", new Block(Block.Properties.of().strength(0.2f).tool("hoe").noOcclusion().noLootTable()), BlockTags.LEAVES);

    // Plants: no collision, nothing dropped; grass and the like can be built over.
    public static final Block SHORT_GRASS = register("short_grass", new Block(plant().replaceable()));
    public static final Block TALL_GRASS = register("tall_grass", new Block(plant().replaceable()));
    public static final Block FERN = register("fern", new Block(plant().replaceable()));
    public static final Block LARGE_FERN = register("large_fern", new Block(plant().replaceable()));
    public static final Block DEAD_BUSH = register("dead_bush", new Block(plant().replaceable()));
    public static final Block SEAGRASS = register("seagrass", new Block(plant().replaceable().liquidInside()));
    public static final Block TALL_SEAGRASS = register("tall_seagrass", new Block(plant().replaceable().liquidInside()));
    public static final Block KELP = register("kelp", new Block(plant().liquidInside()));
    public static final Block KELP_PLANT = register("kelp_plant", new Block(plant().liquidInside().noItem()));
    public static final Block VINE = register("vine", new Block(plant().strength(0.2f).replaceable()));
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", new Block(plant().noItem()));
    public static final Block WHEAT = register("wheat", new CropBlock(plant().noItem()));

    // Lights.
    public static final Block TORCH = register("torch", new Block(Block.Properties.of().noCollision().lightLevel(14)));
    public static final Block WALL_TORCH = register("wall_torch", new WallTorchBlock(Block.Properties.of().noCollision().lightLevel(14).noItem().drops(() -> TORCH)));
    public static final Block SOUL_TORCH = register("soul_torch", new Block(Block.Properties.of().noCollision().lightLevel(10)));
    public static final Block SOUL_WALL_TORCH = register("soul_wall_torch", new WallTorchBlock(Block.Properties.of().noCollision().lightLevel(10).noItem().drops(() -> SOUL_TORCH)));
    public static final Block LANTERN = register("lantern", new Block(stoneProps(3.5f).noOcclusion().lightLevel(15)));
    public static final Block SOUL_LANTERN = register("soul_lantern", new Block(stoneProps(3.5f).noOcclusion().lightLevel(10)));

    // Things that are built, not found.
    public static final Block CHEST = register("chest", new ChestBlock(Block.Properties.of().strength(2.5f).tool("axe").noOcclusion()));
    public static final Block TRAPPED_CHEST = register("trapped_chest", new ChestBlock(Block.Properties.of().strength(2.5f).tool("axe").noOcclusion()));
    public static final Block BARREL = register("barrel", new Block(Block.Properties.of().strength(2.5f).tool("axe")));
    public static final Block CRAFTING_TABLE = register("crafting_table", new Block(Block.Properties.of().strength(2.5f).tool("axe")));
    public static final Block LADDER = register("ladder", new Block(Block.Properties.of().strength(0.4f).tool("axe").noOcclusion()));
    public static final Block OAK_WALL_SIGN = register("oak_wall_sign", new WallSignBlock(Block.Properties.of().strength(1).tool("axe").noCollision().noItem().drops(() -> Items.OAK_SIGN)), BlockTags.SIGNS);
    public static final Block FURNACE = stone("furnace", 3.5f);
    public static final Block ANVIL = register("anvil", new Block(stoneProps(5).noOcclusion()));
    public static final Block ENCHANTING_TABLE = register("enchanting_table", new Block(stoneProps(5).noOcclusion()));
    public static final Block BREWING_STAND = register("brewing_stand", new Block(stoneProps(0.5f).noOcclusion().lightLevel(1)));
    public static final Block BEACON = register("beacon", new Block(Block.Properties.of().strength(3).noOcclusion().lightLevel(15)));

    public static final Block ANDESITE_STAIRS = stairs("andesite_stairs", 1.5f);
    public static final Block BRICK_STAIRS = stairs("brick_stairs", 2);
    public static final Block COBBLED_DEEPSLATE_STAIRS = stairs("cobbled_deepslate_stairs", 3.5f);
    public static final Block COBBLESTONE_STAIRS = stairs("cobblestone_stairs", 2);
    public static final Block DIORITE_STAIRS = stairs("diorite_stairs", 1.5f);
    public static final Block END_STONE_BRICK_STAIRS = stairs("end_stone_brick_stairs", 3);
    public static final Block GRANITE_STAIRS = stairs("granite_stairs", 1.5f);
    public static final Block MOSSY_COBBLESTONE_STAIRS = stairs("mossy_cobblestone_stairs", 2);
    public static final Block NETHER_BRICK_STAIRS = stairs("nether_brick_stairs", 2);
    public static final Block POLISHED_BLACKSTONE_STAIRS = stairs("polished_blackstone_stairs", 2);
    public static final Block PRISMARINE_STAIRS = stairs("prismarine_stairs", 1.5f);
    public static final Block QUARTZ_STAIRS = stairs("quartz_stairs", 0.8f);
    public static final Block RED_SANDSTONE_STAIRS = stairs("red_sandstone_stairs", 0.8f);
    public static final Block SANDSTONE_STAIRS = stairs("sandstone_stairs", 0.8f);
    public static final Block STONE_BRICK_STAIRS = stairs("stone_brick_stairs", 1.5f);

    private static Block.Properties stoneProps(float hardness) {
        return Block.Properties.of().strength(hardness).tool("pickaxe").requiresTool(0);
    }

    private static Block.Properties soilProps(float hardness) {
        return Block.Properties.of().strength(hardness).tool("shovel");
    }

    /**
     * Plants built from this drop nothing here; in the game short grass can give wheat seeds, a
     * dead bush sticks, kelp itself, and a wheat crop wheat and seeds.
     */
    private static Block.Properties plant() {
        return Block.Properties.of().noCollision().noLootTable();
    }

    private static Block stone(String name, float hardness) {
        return register(name, new Block(stoneProps(hardness)));
    }

    /**
     * Each ore drops its own block here; in the game, without Silk Touch, they give their raw
     * material, such as coal, raw iron or diamonds.
     */
    private static Block ore(String name, float hardness, int tier) {
        return register(name, new Block(stoneProps(hardness).requiresTool(tier)));
    }

    private static Block soil(String name, float hardness) {
        return register(name, new Block(soilProps(hardness)));
    }

    private static Block stairs(String name, float hardness) {
        return register(name, new StairBlock(stoneProps(hardness).noOcclusion()), BlockTags.STAIRS);
    }

    @SafeVarargs
    private static Block register(String name, Block block, TagKey<Block>... tags) {
        for (TagKey<Block> tag : tags) block.tags.add(tag);
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), block);
    }
}
