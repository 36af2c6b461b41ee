package org.drarovo.purple.client;

/**
 * Render-state extension carrying the purple model's per-limb tint colours
 * (six packed colours: head, body, left arm, right arm, left leg, right leg)
 * from entity to renderer to tint layer. Lives client-side only; entities expose
 * their tints through ordinary methods that renderers call directly.
 */
public interface PurpleTints {
    /**
     * Returns the state's own array, which renderers fill in place each frame instead of
     * allocating a new one.
     */
    int[] purpleTints();
}
