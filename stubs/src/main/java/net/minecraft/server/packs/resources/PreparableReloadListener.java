// Stand-in for Minecraft 1.20.1 net.minecraft.server.packs.resources.PreparableReloadListener: something reloaded from the data packs.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reloadNow(ResourceManager resourceManager); // stand-in host: reload from the data packs at once (no threads)
}
