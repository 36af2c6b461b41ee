// Stand-in for the host's Tag: the common type of compound and list tags.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
