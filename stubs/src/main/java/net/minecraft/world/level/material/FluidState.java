// Stand-in for the host's FluidState: the fluid a block holds (every fluid here is a source).
package net.minecraft.world.level.material;

public final class FluidState {
    private final Fluid type;

    FluidState(Fluid type) {
        this.type = type;
    }

    public Fluid getType() { return type; }
    public boolean is(Fluid fluid) { return type == fluid; }
    public boolean isEmpty() { return type == Fluids.EMPTY; }

    @Override public String toString() { return "FluidState{" + type + "}"; }
}
