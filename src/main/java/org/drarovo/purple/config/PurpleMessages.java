/*
 * Defines the mod's configurable chat lines as string entries in a ModConfigSpec of their own,
 * separate from the gameplay spec in PurpleConfig. A static initializer groups the entries into
 * sections by feature. This keeps repeated keys such as on, off, start and complete apart, for
 * example guard.on and snowball.on. Some defaults contain %s, %d or %% placeholders in Java format
 * syntax, so they read as finished text only after being formatted with matching arguments.
 */
package org.drarovo.purple.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Configurable chat messages for the Purple Skeleton mod.
 */
public class PurpleMessages {
    /**
     * Built at the end of the static block, after all the handles below are assigned. Its key
     * paths take the form section.key, as laid out there.
     */
    public static final ModConfigSpec SPEC;

    // Taming
    public static final ModConfigSpec.ConfigValue<String> TAME_SUCCESS;
    public static final ModConfigSpec.ConfigValue<String> TAME_TRUCE;
    public static final ModConfigSpec.ConfigValue<String> TAME_CAP_REACHED;

    // Healing
    public static final ModConfigSpec.ConfigValue<String> HEALED;
    public static final ModConfigSpec.ConfigValue<String> FULL_HEALTH;

    // Guard and snowball toggles
    public static final ModConfigSpec.ConfigValue<String> GUARD_ON;
    public static final ModConfigSpec.ConfigValue<String> GUARD_OFF;
    public static final ModConfigSpec.ConfigValue<String> SNOWBALL_ON;
    public static final ModConfigSpec.ConfigValue<String> SNOWBALL_OFF;

    // Chop wood mode
    public static final ModConfigSpec.ConfigValue<String> CHOP_START;
    public static final ModConfigSpec.ConfigValue<String> CHOP_STACK_COMPLETE;
    public static final ModConfigSpec.ConfigValue<String> CHOP_RETURNING;

    // Mine ore mode
    public static final ModConfigSpec.ConfigValue<String> MINE_SEARCHING;
    public static final ModConfigSpec.ConfigValue<String> MINE_FOUND;
    public static final ModConfigSpec.ConfigValue<String> MINE_COMPLETE;

    // Flatten area mode
    public static final ModConfigSpec.ConfigValue<String> FLATTEN_START;
    public static final ModConfigSpec.ConfigValue<String> FLATTEN_COMPLETE;

    // Farm mode
    public static final ModConfigSpec.ConfigValue<String> FARM_START;
    public static final ModConfigSpec.ConfigValue<String> FARM_TILLING;
    public static final ModConfigSpec.ConfigValue<String> FARM_PLANTING;
    public static final ModConfigSpec.ConfigValue<String> FARM_COMPLETE;

    // Light area mode
    public static final ModConfigSpec.ConfigValue<String> LIGHT_START;
    public static final ModConfigSpec.ConfigValue<String> LIGHT_COMPLETE;

    // Recruitment
    public static final ModConfigSpec.ConfigValue<String> RECRUIT_SEARCHING;
    public static final ModConfigSpec.ConfigValue<String> RECRUIT_FOUND;
    public static final ModConfigSpec.ConfigValue<String> RECRUIT_RECRUITED;
    public static final ModConfigSpec.ConfigValue<String> RECRUIT_NONE_FOUND;

    // Chest
    public static final ModConfigSpec.ConfigValue<String> CHEST_ASSIGNED;
    public static final ModConfigSpec.ConfigValue<String> CHEST_FULL_REFUSE;
    public static final ModConfigSpec.ConfigValue<String> CHEST_FULL_STOP;
    public static final ModConfigSpec.ConfigValue<String> CHEST_DESTROYED;

    // Rename
    public static final ModConfigSpec.ConfigValue<String> RENAMED;

    // Death
    public static final ModConfigSpec.ConfigValue<String> FALLEN;

    // Whistles
    public static final ModConfigSpec.ConfigValue<String> PURPLE_WHISTLE;
    public static final ModConfigSpec.ConfigValue<String> WAR_WHISTLE;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // These sections belong to this spec only, so they do not merge with the like-named taming
        // and recruit sections of PurpleConfig's SPEC.
        builder.push("taming");
        // The default has one %s placeholder. Under String.format, missing arguments throw
        // MissingFormatArgumentException and extra arguments are ignored, so changing the text
        // changes what formatting it needs.
        TAME_SUCCESS = builder.define("success", "Hi! I'm %s, nice to meet you!");
        TAME_TRUCE = builder.define("truce", "Hmm, that smells good...");
        TAME_CAP_REACHED = builder.define("cap_reached", "You have too many friends already!");
        builder.pop();

        builder.push("healing");
        // Under String.format, %% renders as a single percent sign, giving [100%]. If the string
        // is shown without formatting, the doubled sign stays as written.
        HEALED = builder.define("healed", "Ahhh, refreshing! [100%%]");
        FULL_HEALTH = builder.define("full_health", "Feeling good as new!");
        builder.pop();

        builder.push("guard");
        // The keys on and off are reused in the snowball section. They stay distinct only because
        // each pair sits under its own pushed section.
        GUARD_ON = builder.define("on", "Standing guard!");
        GUARD_OFF = builder.define("off", "Following you again!");
        builder.pop();

        builder.push("snowball");
        SNOWBALL_ON = builder.define("on", "Snowball time!");
        SNOWBALL_OFF = builder.define("off", "Back to the bow.");
        builder.pop();

        builder.push("chop_wood");
        CHOP_START = builder.define("start", "Found a tree, chopping wood now!");
        CHOP_STACK_COMPLETE = builder.define("stack_complete", "Got a full stack, heading back!");
        // %d needs an integer argument. Under String.format a non-integer argument throws
        // IllegalFormatConversionException.
        CHOP_RETURNING = builder.define("returning", "Returning with %d logs.");
        builder.pop();

        builder.push("mine_ore");
        MINE_SEARCHING = builder.define("searching", "Looking for ore...");
        // %s accepts an argument of any type and renders it through its string form.
        MINE_FOUND = builder.define("found", "Found %s! Mining now.");
        // Like the returning message, %d here needs an integer argument.
        MINE_COMPLETE = builder.define("complete", "Mined %d ore, heading back!");
        builder.pop();

        builder.push("flatten");
        FLATTEN_START = builder.define("start", "Flattening the area, stand back!");
        FLATTEN_COMPLETE = builder.define("complete", "Area is nice and flat now.");
        builder.pop();

        builder.push("farm");
        FARM_START = builder.define("start", "Time to get farming!");
        FARM_TILLING = builder.define("tilling", "Tilling the soil...");
        FARM_PLANTING = builder.define("planting", "Planting seeds!");
        FARM_COMPLETE = builder.define("complete", "Farm is ready, wheat is planted!");
        builder.pop();

        builder.push("light");
        LIGHT_START = builder.define("start", "Placing torches, no monsters allowed!");
        LIGHT_COMPLETE = builder.define("complete", "Area is all lit up!");
        builder.pop();

        builder.push("recruit");
        RECRUIT_SEARCHING = builder.define("searching", "Looking for wild Purple Skeletons...");
        RECRUIT_FOUND = builder.define("found", "Found a wild one! Recruiting...");
        // One %s slot. A custom text without a placeholder still formats cleanly, because
        // String.format ignores the unused argument.
        RECRUIT_RECRUITED = builder.define("recruited", "Welcome %s to the team!");
        RECRUIT_NONE_FOUND = builder.define("none_found", "Couldn't find any wild ones nearby.");
        builder.pop();

        builder.push("chest");
        CHEST_ASSIGNED = builder.define("assigned", "I'll put my stuff in this chest from now on.");
        CHEST_FULL_REFUSE = builder.define("full_refuse", "My chest is full! I can't start work.");
        CHEST_FULL_STOP = builder.define("full_stop", "Chest is full! I had to stop.");
        // Plain text with no placeholders, so it reads the same whether or not it is formatted.
        CHEST_DESTROYED = builder.define("destroyed", "My chest is gone! I'll bring items to you instead.");
        builder.pop();

        builder.push("rename");
        // One %s placeholder, with the same formatting rules as the taming success line.
        RENAMED = builder.define("renamed", "Call me %s from now on!");
        builder.pop();

        builder.push("death");
        // One %s placeholder. This is the only death message in the spec.
        FALLEN = builder.define("fallen", "%s has fallen.");
        builder.pop();

        builder.push("whistle");
        PURPLE_WHISTLE = builder.define("purple_whistle", "Coming!");
        // This pop closes the last section, so the builder is back at the root when build() runs.
        WAR_WHISTLE = builder.define("war_whistle", "To battle!");
        builder.pop();

        SPEC = builder.build();
    }
}
