// Stand-in for the host's Codec: turns a value into a stored tag value and back.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    Object encode(A value);

    Optional<A> decode(Object stored);

    static <A> Codec<A> of(Function<A, Object> encoder, Function<Object, Optional<A>> decoder) {
        return new Codec<>() {
            @Override public Object encode(A value) { return encoder.apply(value); }
            @Override public Optional<A> decode(Object stored) { return stored == null ? Optional.empty() : decoder.apply(stored); }
        };
    }
}
