// Stand-in for the host's SimpleParticleType: a particle with no options.
package net.minecraft.core.particles;

public class SimpleParticleType implements ParticleOptions {
}
