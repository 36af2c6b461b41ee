// Stand-in for the host's UUIDUtil: the UUID codec, stored as four ints.
package net.minecraft.core;

import java.util.Optional;
import java.util.UUID;

import com.mojang.serialization.Codec;

public final class UUIDUtil {
    private UUIDUtil() {}

    public static final Codec<UUID> CODEC = Codec.of(
            uuid -> new int[] {
                    (int) (uuid.getMostSignificantBits() >> 32), (int) uuid.getMostSignificantBits(),
                    (int) (uuid.getLeastSignificantBits() >> 32), (int) uuid.getLeastSignificantBits()},
            stored -> {
                // Input other than four ints decodes to an empty Optional here, where Minecraft's
                // codec returns an error result.
                if (!(stored instanceof int[] a) || a.length != 4) return Optional.empty();
                return Optional.of(new UUID(((long) a[0] << 32) | (a[1] & 0xFFFFFFFFL),
                        ((long) a[2] << 32) | (a[3] & 0xFFFFFFFFL)));
            });
}
