// Stand-in for Minecraft 1.20.1 net.minecraft.core.particles.ParticleTypes: the vanilla particles the mod uses (names as best known).
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final SimpleParticleType f_123744_ = of("flame"); // FLAME
    public static final SimpleParticleType f_123759_ = of("poof"); // POOF
    public static final SimpleParticleType f_123762_ = of("smoke"); // SMOKE
    public static final SimpleParticleType f_123777_ = of("campfire_cosy_smoke"); // CAMPFIRE_COSY_SMOKE
    public static final SimpleParticleType f_123796_ = of("cloud"); // CLOUD
    public static final SimpleParticleType f_123797_ = of("crit"); // CRIT
    public static final SimpleParticleType f_123804_ = of("bubble_pop"); // BUBBLE_POP
    public static final SimpleParticleType f_123810_ = of("end_rod"); // END_ROD

    private ParticleTypes() {}

    private static SimpleParticleType of(String path) { return new SimpleParticleType(new ResourceLocation("minecraft", path)); }
}
