// Stand-in for Minecraft 1.20.1 net.minecraft.core.RegistryAccess: access to the registries (passed to recipe results;
// the stand-in host only has the built-in registries, so nothing is looked up through it).
package net.minecraft.core;

public interface RegistryAccess {
    RegistryAccess f_243945_ = new RegistryAccess() {}; // EMPTY
}
