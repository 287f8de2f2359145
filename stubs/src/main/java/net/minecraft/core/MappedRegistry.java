// Stand-in for Minecraft 1.20.1 net.minecraft.core.MappedRegistry: the one Registry implementation (insertion-ordered maps).
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    /**
     * With a default set, this one class behaves like the game's DefaultedMappedRegistry: an
     * unknown or null id gives the default entry, and an unregistered value gives the default key.
     */
    private final ResourceLocation defaultKey; // like DefaultedRegistry: absent lookups fall back to it (null = none)
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultKey) { // stand-in host ctor
        this.key = key;
        this.defaultKey = defaultKey;
    }

    @Override public ResourceKey<? extends Registry<T>> m_123023_() { return key; }

    /**
     * Never freezes, so entries can be added at any time; the game's registries refuse
     * registration once frozen at startup.
     */
    @Override public synchronized T register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.m_135782_());
        if (byValue.containsKey(value)) throw new IllegalStateException("Value registered twice: " + id + " / " + byValue.get(value));
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    @Override public ResourceLocation m_7981_(T value) {
        ResourceLocation id = byValue.get(value);
        return id != null ? id : defaultKey;
    }

    @Override public T m_7745_(ResourceLocation id) {
        T value = id == null ? null : byId.get(id);
        return value != null || defaultKey == null ? value : byId.get(defaultKey);
    }

    @Override public boolean m_7804_(ResourceLocation id) { return byId.containsKey(id); }

    @Override public Set<ResourceLocation> m_6566_() { return Collections.unmodifiableSet(byId.keySet()); }

    @Override public Iterator<T> iterator() { return Collections.unmodifiableCollection(byId.values()).iterator(); }

    @Override public String toString() { return "Registry[" + key.m_135782_() + ", " + byId.size() + " entries]"; }
}
