// Stand-in for the host's Ghast: only the class, which the mod tells apart.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Ghast extends Monster {
    public Ghast(EntityType<? extends Ghast> type, Level level) {
        super(type, level);
    }
}
