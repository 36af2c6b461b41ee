// Stand-in for NeoForge's RegisterSpawnPlacementsEvent: each register sets a type's placement.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterSpawnPlacementsEvent extends Event implements IModBusEvent {
    public enum Operation {
        AND,
        OR,
        REPLACE
    }

    public <T extends Entity> void register(EntityType<T> type, SpawnPlacementType placementType,
                                            Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate,
                                            Operation operation) {
        // Ignores operation; NeoForge uses it to AND, OR or replace an existing predicate.
        SpawnPlacements.register(type, placementType, heightmap, predicate);
    }
}
