// Stand-in for the host's EntityDataSerializer: marks the value type of a synched field.
package net.minecraft.network.syncher;

public final class EntityDataSerializer<T> {
}
