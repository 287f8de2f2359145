// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.material.Fluids: the vanilla fluids, registered in
// BuiltInRegistries.f_257020_ (FLUID) when this class initialises.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Fluids {
    public static final Fluid f_76191_ = register("empty"); // EMPTY
    public static final Fluid f_76193_ = register("water"); // WATER

    private static Fluid register(String path) {
        return BuiltInRegistries.f_257020_.register(new ResourceLocation("minecraft", path), new Fluid());
    }
}
