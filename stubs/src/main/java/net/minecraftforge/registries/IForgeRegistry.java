// Stand-in for Forge 47 net.minecraftforge.registries.IForgeRegistry: Forge's view of a registry.
package net.minecraftforge.registries;

import java.util.Collection;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> extends Iterable<V> {
    ResourceLocation getRegistryName(); // e.g. minecraft:block

    void register(ResourceLocation key, V value);

    V getValue(ResourceLocation key); // null (or the default value) when absent

    ResourceLocation getKey(V value);

    boolean containsKey(ResourceLocation key);

    Collection<V> getValues(); // in registration order
}
