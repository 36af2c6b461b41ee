// Stand-in for the host's Attributes: the attributes the mod and the stand-in's mobs use.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    private Attributes() {}

    public static final Attribute MAX_HEALTH = new Attribute("max_health", 20.0, 1.0, 1024.0);
    public static final Attribute MOVEMENT_SPEED = new Attribute("movement_speed", 0.7, 0.0, 1024.0);
    public static final Attribute FOLLOW_RANGE = new Attribute("follow_range", 32.0, 0.0, 2048.0);
    public static final Attribute ATTACK_DAMAGE = new Attribute("attack_damage", 2.0, 0.0, 2048.0);
}
