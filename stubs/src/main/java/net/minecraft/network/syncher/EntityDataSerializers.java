// Stand-in for the host's EntityDataSerializers: the value types the mod's synched fields use.
package net.minecraft.network.syncher;

import java.util.Optional;

import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.LivingEntity;

public final class EntityDataSerializers {
    private EntityDataSerializers() {}

    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>();
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>();
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>();
    public static final EntityDataSerializer<String> STRING = new EntityDataSerializer<>();
    public static final EntityDataSerializer<Optional<EntityReference<LivingEntity>>> OPTIONAL_LIVING_ENTITY_REFERENCE =
            new EntityDataSerializer<>();
}
