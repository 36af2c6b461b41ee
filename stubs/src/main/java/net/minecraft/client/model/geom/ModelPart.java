// Stand-in for the host's ModelPart: a tree of named parts with a rotation each; no cubes.
package net.minecraft.client.model.geom;

import java.util.Map;

public final class ModelPart {
    public float xRot;
    public float yRot;
    private final Map<String, ModelPart> children;

    public ModelPart(Map<String, ModelPart> children) {
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new java.util.NoSuchElementException("Can't find part " + name);
        return child;
    }
}
