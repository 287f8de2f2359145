// Stand-in for Minecraft 1.20.1 net.minecraft.core.particles.SimpleParticleType: a particle kind without options.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(ResourceLocation name) { super(name); } // stand-in host ctor (named)

    @Override public SimpleParticleType m_6012_() { return this; } // getType
}
