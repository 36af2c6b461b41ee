// Stand-in for the host's Codec: turns a value into a stored tag value and back; listOf for a list of them.
package com.mojang.serialization;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    Object encode(A value);

    Optional<A> decode(Object stored);

    default Codec<List<A>> listOf() {
        return of(list -> list.stream().map(this::encode).toList(),
                stored -> stored instanceof List<?> l ? Optional.of(l.stream().map(o -> decode(o).orElseThrow()).toList()) : Optional.empty());
    }

    static <A> Codec<A> of(Function<A, Object> encoder, Function<Object, Optional<A>> decoder) {
        return new Codec<>() {
            @Override public Object encode(A value) { return encoder.apply(value); }
            @Override public Optional<A> decode(Object stored) { return stored == null ? Optional.empty() : decoder.apply(stored); }
        };
    }
}
