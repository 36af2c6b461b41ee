// Stand-in for the host's ModelLayers: the layers the mod's renderers and the creeper renderer bake.
package net.minecraft.client.model.geom;

import net.minecraft.client.renderer.entity.ArmorModelSet;
import net.minecraft.resources.Identifier;

public class ModelLayers {
    public static final ModelLayerLocation PLAYER = main("player");
    public static final ModelLayerLocation SKELETON = main("skeleton");
    public static final ModelLayerLocation CREEPER = main("creeper");
    public static final ArmorModelSet<ModelLayerLocation> PLAYER_ARMOR = armor("player");
    public static final ArmorModelSet<ModelLayerLocation> SKELETON_ARMOR = armor("skeleton");

    /**
     * Only builds the location, while the game's version also records each one in a set of all
     * layers and throws on a duplicate.
     */
    private static ModelLayerLocation main(String model) {
        return new ModelLayerLocation(Identifier.withDefaultNamespace(model), "main");
    }

    private static ArmorModelSet<ModelLayerLocation> armor(String model) {
        Identifier id = Identifier.withDefaultNamespace(model);
        return new ArmorModelSet<>(new ModelLayerLocation(id, "helmet"), new ModelLayerLocation(id, "chestplate"),
                new ModelLayerLocation(id, "leggings"), new ModelLayerLocation(id, "boots"));
    }
}
