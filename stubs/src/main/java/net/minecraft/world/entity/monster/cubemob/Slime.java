// Stand-in for the host's Slime: only the class, which the mod tells apart.
package net.minecraft.world.entity.monster.cubemob;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Slime extends Mob {
    public Slime(EntityType<? extends Slime> type, Level level) {
        super(type, level);
    }
}
