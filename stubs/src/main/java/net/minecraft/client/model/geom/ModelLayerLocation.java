// Stand-in for the host's ModelLayerLocation: a model id and the layer name within it.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public record ModelLayerLocation(Identifier model, String layer) {
}
