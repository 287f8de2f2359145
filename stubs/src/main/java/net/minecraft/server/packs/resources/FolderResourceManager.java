// stand-in host: a ResourceManager over one data pack folder on disk (its data/<ns>/... files), as the game's pack loading would give.
package net.minecraft.server.packs.resources;

import com.mojang.logging.LogUtils;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import org.slf4j.Logger;

public class FolderResourceManager implements ResourceManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final Path data;

    public FolderResourceManager(Path packFolder) { // the folder holding data/ (and pack.mcmeta)
        this.data = packFolder.resolve("data");
    }

    @Override
    public Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter) { // listResources
        // Ids are ordered by their "ns:path" text, namespace first, while the game's listing is a
        // TreeMap in ResourceLocation order, which compares path first.
        Map<ResourceLocation, Resource> found = new TreeMap<>(Comparator.comparing(ResourceLocation::toString));
        if (!Files.isDirectory(data)) return found;
        try (Stream<Path> namespaces = Files.list(data)) {
            for (Path nsDir : namespaces.filter(Files::isDirectory).toList()) {
                Path root = nsDir.resolve(path);
                if (!Files.isDirectory(root)) continue;
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : files.filter(Files::isRegularFile).toList()) {
                        String relative = path + "/" + root.relativize(file).toString().replace('\\', '/');
                        ResourceLocation id = ResourceLocation.m_135820_(nsDir.getFileName() + ":" + relative);
                        if (id == null) LOGGER.warn("Invalid resource path {} in {}, skipped", relative, nsDir);
                        else if (filter.test(id)) found.put(id, new Resource(file));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }
}
