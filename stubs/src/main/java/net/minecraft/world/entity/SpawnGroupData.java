// Stand-in for the host's SpawnGroupData: data shared by a group spawned together.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
