// Stand-in for the host's Style: only the text colour.
package net.minecraft.network.chat;

import java.util.Objects;

import javax.annotation.Nullable;

public final class Style {
    public static final Style EMPTY = new Style(null);

    @Nullable private final Integer color;

    private Style(@Nullable Integer color) {
        this.color = color;
    }

    public Style withColor(int rgb) { return new Style(rgb); }

    @Override public boolean equals(Object o) { return o instanceof Style s && Objects.equals(color, s.color); }
    @Override public int hashCode() { return Objects.hashCode(color); }
}
