// Stand-in for Minecraft 1.20.1 net.minecraft.core.particles.ParticleType: a named particle kind (recorded, never drawn).
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class ParticleType<T extends ParticleOptions> {
    private final ResourceLocation name; // stand-in host: the particle id, shown by toString

    protected ParticleType(ResourceLocation name) { this.name = name; }

    @Override public String toString() { return name.toString(); }
}
