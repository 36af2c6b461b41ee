// Stand-in for the host's ServerLevelAccessor: a server world handed to finalizeSpawn and spawn rules.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();
}
