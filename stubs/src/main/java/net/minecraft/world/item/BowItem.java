// Stand-in for the host's BowItem: the bow (mobs shoot with it; players don't draw it here).
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties);
    }
}
