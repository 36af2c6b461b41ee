// Stand-in for the host's MutableComponent: literal text whose style can be changed.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

public class MutableComponent implements Component {
    private final String text;
    private Style style = Style.EMPTY;

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    @Override public String getString() { return text; }
    @Override public Style getStyle() { return style; }
    @Override public String toString() { return text; }
    @Override public boolean equals(Object o) { return o instanceof MutableComponent c && text.equals(c.text) && style.equals(c.style); }
    @Override public int hashCode() { return text.hashCode(); }
}
