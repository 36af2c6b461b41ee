// Stand-in for the host's ValueInput: where an entity reads its save data, backed by a CompoundTag.
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;

public class ValueInput {
    private final CompoundTag tag;

    public ValueInput(CompoundTag tag) {
        this.tag = tag;
    }

    public <T> Optional<T> read(String key, Codec<T> codec) { return tag.read(key, codec); }
    public boolean getBooleanOr(String key, boolean def) { return tag.getBooleanOr(key, def); }
    public int getIntOr(String key, int def) { return tag.getIntOr(key, def); }
    public float getFloatOr(String key, float def) { return tag.getFloatOr(key, def); }
    public double getDoubleOr(String key, double def) { return tag.getDoubleOr(key, def); }
    public String getStringOr(String key, String def) { return tag.getStringOr(key, def); }

    public ValueInput childOrEmpty(String key) { return new ValueInput(tag.getCompoundOrEmpty(key)); }
}
