// Stand-in for the host's SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    private SoundEvents() {}

    /**
     * Unlike the game, none of these sounds is put into the sound-event registry.
     */
    public static final SoundEvent SKELETON_SHOOT = event("entity.skeleton.shoot");
    public static final SoundEvent SNOW_GOLEM_SHOOT = event("entity.snow_golem.shoot");
    public static final Holder<SoundEvent> NOTE_BLOCK_BELL = Holder.direct(event("block.note_block.bell"));
    public static final Holder<SoundEvent> ARMOR_EQUIP_GENERIC = Holder.direct(event("item.armor.equip_generic"));

    private static SoundEvent event(String path) {
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(path));
    }
}
