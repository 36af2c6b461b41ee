// Stand-in for the host's SignText: the four lines (plain and filtered), colour and glow of one side of a sign.
package net.minecraft.world.level.block.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.DyeColor;

public final class SignText {
    private final Component[] messages;
    private final Component[] filteredMessages;
    private final DyeColor color;
    private final boolean hasGlowingText;

    public SignText() {
        this(empty(), empty(), DyeColor.BLACK, false);
    }

    public SignText(Component[] messages, Component[] filteredMessages, DyeColor color, boolean hasGlowingText) {
        this.messages = messages.clone();
        this.filteredMessages = filteredMessages.clone();
        this.color = color;
        this.hasGlowingText = hasGlowingText;
    }

    private static Component[] empty() {
        return new Component[] {Component.empty(), Component.empty(), Component.empty(), Component.empty()};
    }

    public Component getMessage(int line, boolean filtered) {
        return filtered ? filteredMessages[line] : messages[line];
    }
}
