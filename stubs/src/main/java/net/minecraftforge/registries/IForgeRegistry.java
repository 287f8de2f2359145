// Stand-in for Forge 47 net.minecraftforge.registries.IForgeRegistry: Forge's view of a registry.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> extends Iterable<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    ResourceLocation getRegistryName();

    void register(ResourceLocation key, V value);

    V getValue(ResourceLocation key); // null (or the default value) when absent

    ResourceLocation getKey(V value);

    boolean containsKey(ResourceLocation key);

    boolean containsValue(V value);

    Collection<V> getValues();

    Set<ResourceLocation> getKeys();
}
