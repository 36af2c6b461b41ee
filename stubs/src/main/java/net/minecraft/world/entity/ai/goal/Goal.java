// Stand-in for the host's Goal: one behaviour with the control flags it takes while running.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean canUse();

    public boolean canContinueToUse() { return canUse(); }
    public boolean isInterruptable() { return true; }
    public void start() {}
    public void stop() {}
    public void tick() {}

    public void setFlags(EnumSet<Flag> newFlags) {
        flags.clear();
        flags.addAll(newFlags);
    }

    public EnumSet<Flag> getFlags() { return flags; }

    public enum Flag {
        MOVE,
        LOOK,
        JUMP,
        TARGET
    }
}
