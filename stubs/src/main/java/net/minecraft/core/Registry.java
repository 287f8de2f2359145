// Stand-in for Minecraft 1.20.1 net.minecraft.core.Registry: an id <-> value registry (implemented by MappedRegistry).
package net.minecraft.core;

import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> m_123023_(); // key: this registry's own key

    ResourceLocation m_7981_(T value); // getKey (null, or the default key, when not registered)

    T m_7745_(ResourceLocation id); // get (null, or the default value, when absent)

    boolean m_7804_(ResourceLocation id); // containsKey

    Set<ResourceLocation> m_6566_(); // keySet

    T register(ResourceLocation id, T value); // stand-in host: adds an entry (duplicate ids are an error)

}
