/*
 * Declares the mod's tunable gameplay settings as typed handles backed by one NeoForge
 * ModConfigSpec. A single static initializer builds the spec in a fixed pattern. Each push opens a
 * named section. Each define call registers a key with its default and, for ranged values, its
 * allowed minimum and maximum. Each pop closes the section. Every handle is assigned in that same
 * block and SPEC is built last, so all fields are set once the class is initialised, and each
 * handle returns its loaded value through get().
 */
package org.drarovo.purple.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public class PurpleConfig {
    /**
     * Assigned at the end of the static block, after every key has been defined, so it covers
     * every handle declared in this class.
     */
    public static final ModConfigSpec SPEC;

    // Spawning
    public static final ModConfigSpec.IntValue SPAWN_WEIGHT;
    public static final ModConfigSpec.IntValue MIN_GROUP_SIZE;
    public static final ModConfigSpec.IntValue MAX_GROUP_SIZE;

    // Taming
    public static final ModConfigSpec.IntValue TRUCE_DURATION_SECONDS;
    /**
     * Bounded 1 to 100 with a default of 33, so a chance of 0 cannot be configured.
     */
    public static final ModConfigSpec.IntValue TAME_CHANCE_PERCENT;
    public static final ModConfigSpec.IntValue MAX_TAMED_PER_PLAYER;
    /**
     * Holds item id strings. The validator given at definition accepts any String element, so the
     * ids are not checked against any registry here.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> VALID_TAMING_FOODS;

    // Health
    public static final ModConfigSpec.DoubleValue WILD_HP;
    public static final ModConfigSpec.DoubleValue TAMED_HP;
    public static final ModConfigSpec.DoubleValue AUTO_HEAL_AMOUNT;
    /**
     * Whole seconds from 1 to 300. The default of 5 equals 100 ticks at the 20-ticks-per-second
     * rate stated for recruitment below.
     */
    public static final ModConfigSpec.IntValue AUTO_HEAL_INTERVAL_SECONDS;

    // Combat
    public static final ModConfigSpec.DoubleValue ARROW_DAMAGE;
    public static final ModConfigSpec.DoubleValue ARROW_RANGE;
    public static final ModConfigSpec.DoubleValue SNOWBALL_DAMAGE;
    public static final ModConfigSpec.DoubleValue SNOWBALL_FIRE_RATE_MULTIPLIER;
    /**
     * Plain boolean flags are defined without a range. This one defaults to true.
     */
    public static final ModConfigSpec.BooleanValue FRIENDLY_FIRE_CHECK;

    // Follow
    public static final ModConfigSpec.DoubleValue FOLLOW_DISTANCE;
    /**
     * The two distances are bounded separately, 2 to 64 and 5 to 128, with defaults of 10.0 and
     * 12.0.
     */
    public static final ModConfigSpec.DoubleValue TELEPORT_DISTANCE;

    // Armor
    public static final ModConfigSpec.DoubleValue BOOT_SPEED_MULTIPLIER;
    public static final ModConfigSpec.BooleanValue ARMOR_HAS_DURABILITY;

    // Recruitment
    public static final ModConfigSpec.IntValue RECRUIT_COOLDOWN_TICKS;

    // Whistles
    public static final ModConfigSpec.IntValue PURPLE_WHISTLE_COOLDOWN_SECONDS;
    /**
     * Both whistle cooldowns allow 0 as their minimum, unlike the taming and health intervals,
     * which start at 1.
     */
    public static final ModConfigSpec.IntValue WAR_WHISTLE_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue WAR_WHISTLE_ATTACK_RADIUS;

    // Mode settings
    public static final ModConfigSpec.IntValue CHOP_WOOD_STACK_SIZE;
    public static final ModConfigSpec.IntValue MINE_ORE_COUNT;
    public static final ModConfigSpec.IntValue AREA_JOB_SIZE;
    /**
     * Bounded 1 to 15, inside Minecraft's 0 to 15 light scale, with a default of 8.
     */
    public static final ModConfigSpec.IntValue LIGHT_LEVEL_THRESHOLD;

    // Ore block ids per pickaxe tier
    public static final ModConfigSpec.ConfigValue<List<? extends String>> WOOD_PICKAXE_ORES;
    /**
     * Each tier has its own list, not one built up from the lower tiers. By default wood holds
     * only coal ores, stone only iron ores and iron only diamond ores.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> STONE_PICKAXE_ORES;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> IRON_PICKAXE_ORES;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> DIAMOND_PICKAXE_ORES;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> NETHERITE_PICKAXE_ORES;

    static {
        // One builder collects every section. The order of push, define and pop calls decides each
        // key's path; for example, spawn_weight is stored at spawning.spawn_weight.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // comment() attaches its text to the next value defined, so it must come directly before
        // the define it describes.
        builder.push("spawning");
        SPAWN_WEIGHT = builder.comment("Spawn weight relative to vanilla skeleton (100)")
                .defineInRange("spawn_weight", 10, 0, 1000);
        MIN_GROUP_SIZE = builder.defineInRange("min_group_size", 1, 1, 10);
        MAX_GROUP_SIZE = builder.defineInRange("max_group_size", 2, 1, 10);
        // Every push must be matched by a pop. An unbalanced stack would nest the following
        // sections under the wrong parent.
        builder.pop();

        builder.push("taming");
        TRUCE_DURATION_SECONDS = builder.defineInRange("truce_duration_seconds", 10, 1, 300);
        TAME_CHANCE_PERCENT = builder.defineInRange("tame_chance_percent", 33, 1, 100);
        MAX_TAMED_PER_PLAYER = builder.defineInRange("max_tamed_per_player", 100, 1, 1000);
        // The default list holds five raw meats. defineListAllowEmpty lets a user clear the list
        // completely, and the element check rejects any entry that is not a String.
        VALID_TAMING_FOODS = builder.comment("Items that can tame/heal purple skeletons")
                .defineListAllowEmpty("valid_taming_foods",
                        List.of("minecraft:beef", "minecraft:porkchop", "minecraft:chicken", "minecraft:mutton", "minecraft:rabbit"),
                        o -> o instanceof String);
        builder.pop();

        builder.push("health");
        WILD_HP = builder.defineInRange("wild_hp", 20.0, 1.0, 200.0);
        TAMED_HP = builder.defineInRange("tamed_hp", 40.0, 1.0, 500.0);
        // The minimum of 0.0 lets the heal amount be set to nothing, while its interval keeps a
        // floor of 1 second.
        AUTO_HEAL_AMOUNT = builder.defineInRange("auto_heal_amount", 1.0, 0.0, 50.0);
        AUTO_HEAL_INTERVAL_SECONDS = builder.defineInRange("auto_heal_interval_seconds", 5, 1, 300);
        builder.pop();

        builder.push("combat");
        ARROW_DAMAGE = builder.comment("Damage per arrow (zombie has 20 HP, so 10 = 2-shot)")
                .defineInRange("arrow_damage", 10.0, 0.1, 100.0);
        ARROW_RANGE = builder.defineInRange("arrow_range", 15.0, 5.0, 100.0);
        SNOWBALL_DAMAGE = builder.defineInRange("snowball_damage", 10.0, 0.1, 100.0);
        // Bounded 1.0 to 50.0 with a default of 10.0, so the value can never drop below 1.0.
        SNOWBALL_FIRE_RATE_MULTIPLIER = builder.defineInRange("snowball_fire_rate_multiplier", 10.0, 1.0, 50.0);
        FRIENDLY_FIRE_CHECK = builder.define("friendly_fire_check", true);
        builder.pop();

        builder.push("follow");
        FOLLOW_DISTANCE = builder.defineInRange("follow_distance", 10.0, 2.0, 64.0);
        TELEPORT_DISTANCE = builder.defineInRange("teleport_distance", 12.0, 5.0, 128.0);
        builder.pop();

        builder.push("armor");
        BOOT_SPEED_MULTIPLIER = builder.defineInRange("boot_speed_multiplier", 2.0, 1.0, 10.0);
        ARMOR_HAS_DURABILITY = builder.define("armor_has_durability", false);
        builder.pop();

        builder.push("recruit");
        // The default of 40 ticks is 2 seconds at 20 ticks per second. The maximum of 200 is 10
        // seconds.
        RECRUIT_COOLDOWN_TICKS = builder.comment("Ticks between each recruit (20 ticks = 1 second)")
                .defineInRange("recruit_cooldown_ticks", 40, 1, 200);
        builder.pop();

        builder.push("whistles");
        PURPLE_WHISTLE_COOLDOWN_SECONDS = builder.defineInRange("purple_whistle_cooldown_seconds", 30, 0, 600);
        WAR_WHISTLE_COOLDOWN_SECONDS = builder.defineInRange("war_whistle_cooldown_seconds", 60, 0, 600);
        // The radius ranges from 8 to 128 with a default of 32, the same bounds and default as
        // area_job_size.
        WAR_WHISTLE_ATTACK_RADIUS = builder.defineInRange("war_whistle_attack_radius", 32, 8, 128);
        builder.pop();

        builder.push("modes");
        CHOP_WOOD_STACK_SIZE = builder.defineInRange("chop_wood_stack_size", 64, 1, 256);
        MINE_ORE_COUNT = builder.defineInRange("mine_ore_count", 64, 1, 256);
        AREA_JOB_SIZE = builder.defineInRange("area_job_size", 32, 8, 128);
        LIGHT_LEVEL_THRESHOLD = builder.defineInRange("light_level_threshold", 8, 1, 15);
        
        // Pushed while modes is still open, so these keys live at modes.pickaxe_ores.wood,
        // modes.pickaxe_ores.stone and so on.
        builder.push("pickaxe_ores");
        WOOD_PICKAXE_ORES = builder.defineListAllowEmpty("wood",
            List.of("minecraft:coal_ore", "minecraft:deepslate_coal_ore"),
            o -> o instanceof String);
        STONE_PICKAXE_ORES = builder.defineListAllowEmpty("stone",
            List.of("minecraft:iron_ore", "minecraft:deepslate_iron_ore"),
            o -> o instanceof String);
        IRON_PICKAXE_ORES = builder.defineListAllowEmpty("iron",
            List.of("minecraft:diamond_ore", "minecraft:deepslate_diamond_ore"),
            o -> o instanceof String);
        // The diamond default has 16 ids, covering eight ore kinds, each in its stone and its
        // deepslate form.
        DIAMOND_PICKAXE_ORES = builder.defineListAllowEmpty("diamond",
            List.of("minecraft:diamond_ore", "minecraft:deepslate_diamond_ore",
                   "minecraft:emerald_ore", "minecraft:deepslate_emerald_ore",
                   "minecraft:gold_ore", "minecraft:deepslate_gold_ore",
                   "minecraft:redstone_ore", "minecraft:deepslate_redstone_ore",
                   "minecraft:lapis_ore", "minecraft:deepslate_lapis_ore",
                   "minecraft:copper_ore", "minecraft:deepslate_copper_ore",
                   "minecraft:iron_ore", "minecraft:deepslate_iron_ore",
                   "minecraft:coal_ore", "minecraft:deepslate_coal_ore"),
            o -> o instanceof String);
        // The netherite default repeats the 16 diamond ids and adds ancient_debris, giving 17.
        NETHERITE_PICKAXE_ORES = builder.defineListAllowEmpty("netherite",
            List.of("minecraft:diamond_ore", "minecraft:deepslate_diamond_ore",
                   "minecraft:emerald_ore", "minecraft:deepslate_emerald_ore",
                   "minecraft:gold_ore", "minecraft:deepslate_gold_ore",
                   "minecraft:redstone_ore", "minecraft:deepslate_redstone_ore",
                   "minecraft:lapis_ore", "minecraft:deepslate_lapis_ore",
                   "minecraft:copper_ore", "minecraft:deepslate_copper_ore",
                   "minecraft:iron_ore", "minecraft:deepslate_iron_ore",
                   "minecraft:coal_ore", "minecraft:deepslate_coal_ore",
                   "minecraft:ancient_debris"),
            o -> o instanceof String);
        // The first pop closes pickaxe_ores and the second closes modes, which leaves the builder
        // at the root before build().
        builder.pop();
        builder.pop();

        // Called only once every section is closed, so SPEC includes every key defined above.
        SPEC = builder.build();
    }
}
