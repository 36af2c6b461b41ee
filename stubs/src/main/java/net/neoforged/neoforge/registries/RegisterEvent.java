// Stand-in for NeoForge's RegisterEvent: posted on the mod bus once per registry, when the
// entries of deferred registers are created.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registryKey; }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> Registry<T> getRegistry() { return (Registry<T>) BuiltInRegistries.byKey((ResourceKey) registryKey); }
}
