// Stand-in for the host's ValueOutput: where an entity writes its save data, backed by a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;

public class ValueOutput {
    private final CompoundTag tag;

    public ValueOutput(CompoundTag tag) {
        this.tag = tag;
    }

    public CompoundTag tag() { return tag; }

    public <T> void store(String key, Codec<T> codec, T value) { tag.store(key, codec, value); }
    public void putBoolean(String key, boolean v) { tag.putBoolean(key, v); }
    public void putInt(String key, int v) { tag.putInt(key, v); }
    public void putFloat(String key, float v) { tag.putFloat(key, v); }
    public void putDouble(String key, double v) { tag.putDouble(key, v); }
    public void putString(String key, String v) { tag.putString(key, v); }

    public ValueOutput child(String key) {
        CompoundTag child = new CompoundTag();
        tag.put(key, child);
        return new ValueOutput(child);
    }
}
