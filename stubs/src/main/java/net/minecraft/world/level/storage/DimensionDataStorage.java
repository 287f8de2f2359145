// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.storage.DimensionDataStorage: a level's saved data by name,
// kept in memory; the host saves and loads it as one CompoundTag (name -> data) instead of files.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    // Saved tags read by loadAll whose data has not been asked for yet.
    private final Map<String, CompoundTag> stored = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) { // computeIfAbsent
        SavedData cached = cache.get(name);
        if (cached != null) {
            return (T) cached;
        }
        CompoundTag tag = stored.remove(name);
        T data = tag != null ? load.apply(tag) : create.get();
        cache.put(name, data);
        return data;
    }

    /** Stand-in host: every data as name -> saved tag (data not asked for since loading keeps its old tag). */
    public CompoundTag saveAll() {
        CompoundTag root = new CompoundTag();
        stored.forEach((name, tag) -> root.m_128365_(name, tag));
        cache.forEach((name, data) -> {
            root.m_128365_(name, data.m_7176_(new CompoundTag()));
            data.m_77760_(false);
        });
        return root;
    }

    /** Stand-in host: drops all data and takes the tags of saveAll; each is loaded when first asked for. */
    public void loadAll(CompoundTag root) {
        cache.clear();
        stored.clear();
        for (String name : root.m_128431_()) {
            stored.put(name, root.m_128469_(name));
        }
    }
}
