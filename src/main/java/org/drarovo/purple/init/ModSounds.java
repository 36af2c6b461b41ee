/*
 * Registers the creeper and friend sound events in the "purple" namespace through one deferred
 * register, each created by a shared helper that derives the event id from its registry name.
 */
package org.drarovo.purple.init;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.drarovo.purple.platform.Platform;

/**
 * Store all sound events here, NOT mixed into other loaders. It makes it easier to locate it.
 */
public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(Registries.SOUND_EVENT, "purple");

    /**
     * Each name serves as both registry name and sound id, so sound definitions must use these
     * same names.
     */
    public static final Supplier<SoundEvent> PURPLE_CREEPER_AMBIENT = registerSound("purple_creeper_ambient");
    public static final Supplier<SoundEvent> PURPLE_CREEPER_HURT = registerSound("purple_creeper_hurt");
    public static final Supplier<SoundEvent> PURPLE_CREEPER_DEATH = registerSound("purple_creeper_death");
    public static final Supplier<SoundEvent> PURPLE_CREEPER_SPAWN = registerSound("purple_creeper_spawn");
    public static final Supplier<SoundEvent> PURPLE_CREEPER_FUSE = registerSound("purple_creeper_fuse");

    /**
     * The friend has no spawn or fuse sound, only ambient, hurt and death.
     */
    public static final Supplier<SoundEvent> PURPLE_FRIEND_AMBIENT = registerSound("purple_friend_ambient");
    public static final Supplier<SoundEvent> PURPLE_FRIEND_HURT = registerSound("purple_friend_hurt");
    public static final Supplier<SoundEvent> PURPLE_FRIEND_DEATH = registerSound("purple_friend_death");

    /**
     * Builds the id once outside the factory so the lambda captures a fixed value.
     */
    private static Supplier<SoundEvent> registerSound(String name) {
        final Identifier id = Platform.id("purple", name);
        // A variable-range event takes its hearing distance from the volume it is played at rather
        // than a fixed range.
        return SOUND_EVENTS.register(name, () -> SoundEvent.createVariableRangeEvent(id));
    }
}
