// Stand-in for Minecraft 1.20.1 net.minecraft.tags.TagKey: a named tag of a registry; contents come from the loaded data pack's tag files.
package net.minecraft.tags;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.logging.LogUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import org.slf4j.Logger;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static final Logger LOGGER = LogUtils.getLogger();
    // Loaded tag entries per registry ("item", "block"): tag id -> entries ("ns:id" or "#ns:tag").
    private static final Map<String, Map<ResourceLocation, List<String>>> TAGS = new HashMap<>();

    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { // create
        return new TagKey<>(registry, location);
    }

    public boolean contains(T value) { // stand-in host: the value is in this tag (after TagKey.load)
        Registry<T> values = lookup();
        return values != null && resolve(location, new HashSet<>()).contains(values.m_7981_(value));
    }

    public List<T> values() { // stand-in host: the tag's registered values, in file order
        List<T> out = new ArrayList<>();
        Registry<T> values = lookup();
        if (values != null) for (ResourceLocation id : resolve(location, new HashSet<>()))
            if (values.m_7804_(id)) out.add(values.m_7745_(id));
        return out;
    }

    @SuppressWarnings("unchecked")
    private Registry<T> lookup() { // the registry the tag is about
        return switch (registry.m_135782_().m_135815_()) {
            case "item" -> (Registry<T>) BuiltInRegistries.f_257033_;
            case "block" -> (Registry<T>) BuiltInRegistries.f_256975_;
            default -> null;
        };
    }

    private Set<ResourceLocation> resolve(ResourceLocation tag, Set<ResourceLocation> visited) { // ids in the tag, nested tags expanded
        Set<ResourceLocation> ids = new LinkedHashSet<>();
        if (!visited.add(tag)) return ids;
        for (String entry : TAGS.getOrDefault(registry.m_135782_().m_135815_(), Map.of()).getOrDefault(tag, List.of())) {
            if (entry.startsWith("#")) ids.addAll(resolve(new ResourceLocation(entry.substring(1)), visited));
            else ids.add(new ResourceLocation(entry));
        }
        return ids;
    }

    // stand-in host: reads data/<ns>/tags/items/** and data/<ns>/tags/blocks/** ({"values": [id, "#tag", {"id": .., "required": ..}]});
    // a broken file is logged and skipped.
    public static void load(ResourceManager resources) {
        TAGS.clear();
        for (String registryName : List.of("item", "block")) {
            Map<ResourceLocation, JsonElement> files = new LinkedHashMap<>();
            SimpleJsonResourceReloadListener.m_278771_(resources, "tags/" + registryName + "s", new Gson(), files);
            Map<ResourceLocation, List<String>> tags = new HashMap<>();
            files.forEach((id, json) -> {
                try {
                    List<String> entries = new ArrayList<>();
                    for (JsonElement value : GsonHelper.m_13933_(json.getAsJsonObject(), "values"))
                        entries.add(value.isJsonObject() ? GsonHelper.m_13906_(value.getAsJsonObject(), "id") : value.getAsString());
                    for (String entry : entries) new ResourceLocation(entry.startsWith("#") ? entry.substring(1) : entry);
                    tags.put(id, entries);
                } catch (RuntimeException e) {
                    LOGGER.error("Couldn't load tag {} of {}", id, registryName, e);
                }
            });
            TAGS.put(registryName, tags);
        }
    }
}
