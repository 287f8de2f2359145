// Stand-in for Minecraft 1.20.1 net.minecraft.server.packs.resources.ResourceManager: the files of the loaded data packs.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    // listResources: files under data/<ns>/<path>/ (ids like ns:path/sub/file.json, sorted) accepted by the filter
    Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter);
}
