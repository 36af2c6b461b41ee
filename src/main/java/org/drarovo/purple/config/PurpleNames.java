/*
 * Builds display names by joining one randomly chosen adjective and one randomly chosen noun with
 * a space, drawn from two fixed word arrays through a shared Random.
 */
package org.drarovo.purple.config;

import java.util.Random;

/**
 * Generates random adjective+noun names for Purple Skeletons.
 */
public class PurpleNames {

    private static final String[] ADJECTIVES = {
        "Old", "Long", "Big", "Tiny", "Rusty", "Sneaky", "Grumpy", "Dizzy",
        "Lazy", "Brave", "Wobbly", "Chunky", "Crispy", "Dusty", "Fancy",
        "Frosty", "Goofy", "Happy", "Jolly", "Lucky", "Muddy", "Peppy",
        "Quirky", "Salty", "Spicy", "Wacky", "Bouncy", "Cranky", "Fluffy",
        "Mighty", "Wiggly", "Shiny", "Soggy", "Twisted", "Moody", "Stinky",
        "Breezy", "Crunchy", "Wonky", "Lumpy", "Swift", "Gentle", "Bold",
        "Quiet", "Crafty", "Sleepy", "Spooky", "Fuzzy", "Slim"
    };

    private static final String[] NOUNS = {
        "Fart", "Car", "Shoe", "Boot", "Pickle", "Nugget", "Turnip", "Bucket",
        "Muffin", "Biscuit", "Waffle", "Noodle", "Potato", "Cabbage", "Pebble",
        "Sponge", "Trunk", "Puddle", "Toast", "Crumb", "Plank", "Brick",
        "Sprout", "Dumpling", "Pancake", "Widget", "Doodle", "Napkin",
        "Pretzel", "Acorn", "Giblet", "Wombat", "Barnacle", "Goblet",
        "Kumquat", "Parsnip", "Badger", "Pudding", "Truffle", "Mitten",
        "Ember", "Rattles", "Quartz", "Moth", "Cobalt", "Bones", "Flicker",
        "Wren", "Jade", "Frost", "Thistle", "Cricket", "Dusk", "Opal",
        "Marrow", "Wisp", "Fern", "Lark", "Storm", "Clacks", "Glimmer",
        "Finch", "Moss", "Breeze", "Ivory", "Spark", "Bramble", "Dawn", "Ash"
    };

    /**
     * A single unseeded Random shared by all calls, so the sequence of names differs between runs.
     */
    private static final Random RANDOM = new Random();

    /**
     * Each call makes two independent draws. nextInt(length) returns 0 to length-1, so the indexes
     * stay in bounds, but both arrays must stay non-empty because nextInt(0) throws. With 49
     * adjectives and 69 nouns there are 3381 possible names, such as "Rusty Pickle", and repeated
     * names are not prevented.
     */
    public static String generateName() {
        String adj = ADJECTIVES[RANDOM.nextInt(ADJECTIVES.length)];
        String noun = NOUNS[RANDOM.nextInt(NOUNS.length)];
        return adj + " " + noun;
    }
}
