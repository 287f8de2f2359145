// Stand-in for Minecraft 1.20.1 net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener: reads data/<ns>/<directory>/**.json and hands them to apply.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.logging.LogUtils;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;
import org.slf4j.Logger;

public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final Gson gson;
    private final String directory;

    public SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    protected Map<ResourceLocation, JsonElement> m_5944_(ResourceManager resourceManager, ProfilerFiller profiler) { // prepare
        Map<ResourceLocation, JsonElement> jsons = new LinkedHashMap<>();
        m_278771_(resourceManager, directory, gson, jsons);
        return jsons;
    }

    protected abstract void apply(Map<ResourceLocation, JsonElement> jsons, ResourceManager resourceManager, ProfilerFiller profiler);

    @Override
    public void reloadNow(ResourceManager resourceManager) { // stand-in host: prepare, then apply
        apply(m_5944_(resourceManager, ProfilerFiller.f_18051_), resourceManager, ProfilerFiller.f_18051_);
    }

    // scanDirectory: each data/<ns>/<directory>/<path>.json as ns:<path>; a file that is not JSON is logged and skipped
    public static void m_278771_(ResourceManager resourceManager, String directory, Gson gson, Map<ResourceLocation, JsonElement> out) {
        resourceManager.m_214159_(directory, id -> id.m_135815_().endsWith(".json")).forEach((file, resource) -> {
            String path = file.m_135815_();
            ResourceLocation id = new ResourceLocation(file.m_135827_(), path.substring(directory.length() + 1, path.length() - 5));
            try (Reader reader = resource.m_215508_()) {
                JsonElement json = gson.fromJson(reader, JsonElement.class);
                if (json == null) throw new IOException("empty file");
                out.put(id, json);
            } catch (IOException | RuntimeException e) {
                // This stub catches every RuntimeException, so any failure on one file is only
                // logged, while the game catches just IllegalArgumentException, IOException and
                // JsonParseException.
                LOGGER.error("Couldn't parse data file {} from {}", id, file, e);
            }
        });
    }
}
