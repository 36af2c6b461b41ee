// Stand-in for the host's EntityModelSet: bakes a fresh part tree for the humanoid and creeper layers.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EntityModelSet {
    private static final List<String> HUMANOID_MODELS = List.of("player", "skeleton");

    public ModelPart bakeLayer(ModelLayerLocation layer) {
        String model = layer.model().getPath();
        if (HUMANOID_MODELS.contains(model)) {
            // The hat sits on the head, so it turns with it.
            Map<String, ModelPart> head = new LinkedHashMap<>();
            head.put("hat", leaf());
            return tree(Map.of("head", new ModelPart(head)), "body", "right_arm", "left_arm", "right_leg", "left_leg");
        }
        if (model.equals("creeper") && layer.layer().equals("main")) {
            return tree(Map.of(), "head", "body", "right_hind_leg", "left_hind_leg", "right_front_leg", "left_front_leg");
        }
        throw new IllegalArgumentException("No model for layer " + layer);
    }

    private static ModelPart tree(Map<String, ModelPart> given, String... leaves) {
        Map<String, ModelPart> children = new LinkedHashMap<>(given);
        for (String name : leaves) {
            children.putIfAbsent(name, leaf());
        }
        return new ModelPart(children);
    }

    private static ModelPart leaf() {
        return new ModelPart(Map.of());
    }
}
