// Stand-in for the host's Explosion: what caused it (Level.explode does the rest).
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

public class Explosion {
    @Nullable private final Entity source;

    public Explosion(@Nullable Entity source) {
        this.source = source;
    }

    @Nullable public Entity getDirectSourceEntity() { return source; }
}
