// Stand-in for the host's Fluid: a kind of fluid (water, lava or none) and its source state.
package net.minecraft.world.level.material;

public class Fluid {
    private final String name;
    private final FluidState source;

    Fluid(String name) {
        this.name = name;
        this.source = new FluidState(this);
    }

    public FluidState defaultFluidState() { return source; }

    @Override public String toString() { return name; }
}
