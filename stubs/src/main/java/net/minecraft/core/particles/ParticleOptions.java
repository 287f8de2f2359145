// Stand-in for Minecraft 1.20.1 net.minecraft.core.particles.ParticleOptions: what Level.addParticle takes.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> m_6012_(); // getType
}
