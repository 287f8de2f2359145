// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.material.Fluid: a fluid kind (water, lava, empty).
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;

public class Fluid {
    public boolean m_6212_(Fluid other) { // isSame
        return this == other;
    }

    @Override
    public String toString() { // the registry id, e.g. minecraft:water
        return String.valueOf(BuiltInRegistries.f_257020_.m_7981_(this));
    }
}
