// Stand-in for the host's CompoundTag: named values (numbers, strings, int arrays, tags), the *Or getters and codec read/store.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import com.mojang.serialization.Codec;

public class CompoundTag implements Tag {
    public static final Codec<CompoundTag> CODEC = Codec.of(
            tag -> tag.copy(),
            stored -> stored instanceof CompoundTag t ? Optional.of(t.copy()) : Optional.empty());

    private final Map<String, Object> values = new LinkedHashMap<>();

    public Set<String> keySet() { return values.keySet(); }
    public boolean contains(String key) { return values.containsKey(key); }
    public boolean isEmpty() { return values.isEmpty(); }
    public void remove(String key) { values.remove(key); }

    public void put(String key, Tag tag) { values.put(key, tag); }
    public void putBoolean(String key, boolean v) { values.put(key, (byte) (v ? 1 : 0)); }
    public void putByte(String key, byte v) { values.put(key, v); }
    public void putInt(String key, int v) { values.put(key, v); }
    public void putFloat(String key, float v) { values.put(key, v); }
    public void putDouble(String key, double v) { values.put(key, v); }
    public void putString(String key, String v) { values.put(key, v); }

    private Number number(String key) {
        return values.get(key) instanceof Number n ? n : null;
    }

    public boolean getBooleanOr(String key, boolean def) { Number n = number(key); return n == null ? def : n.byteValue() != 0; }
    public byte getByteOr(String key, byte def) { Number n = number(key); return n == null ? def : n.byteValue(); }
    public int getIntOr(String key, int def) { Number n = number(key); return n == null ? def : n.intValue(); }
    public float getFloatOr(String key, float def) { Number n = number(key); return n == null ? def : n.floatValue(); }
    public double getDoubleOr(String key, double def) { Number n = number(key); return n == null ? def : n.doubleValue(); }
    public String getStringOr(String key, String def) { return values.get(key) instanceof String s ? s : def; }

    public CompoundTag getCompoundOrEmpty(String key) {
        return values.get(key) instanceof CompoundTag t ? t : new CompoundTag();
    }

    public ListTag getListOrEmpty(String key) {
        return values.get(key) instanceof ListTag t ? t : new ListTag();
    }

    public <T> Optional<T> read(String key, Codec<T> codec) {
        return codec.decode(values.get(key));
    }

    public <T> void store(String key, Codec<T> codec, T value) {
        values.put(key, codec.encode(value));
    }

    @Override
    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        values.forEach((k, v) -> c.values.put(k, v instanceof Tag t ? t.copy() : v instanceof int[] a ? a.clone() : v));
        return c;
    }

    /**
     * Map equality compares int arrays by identity, so tags holding equal int arrays (such as a
     * stored UUID) are unequal here; the real tag compares them by content.
     */
    @Override public boolean equals(Object o) { return o instanceof CompoundTag t && values.equals(t.values); }
    @Override public int hashCode() { return values.hashCode(); }
    /**
     * Prints the Java map form, such as {a=1}, not the SNBT text of the real tag.
     */
    @Override public String toString() { return values.toString(); }
}
