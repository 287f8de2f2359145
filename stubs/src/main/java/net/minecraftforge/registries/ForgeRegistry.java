// Stand-in for Forge 47 net.minecraftforge.registries.ForgeRegistry: an IForgeRegistry backed by a vanilla Registry.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Registry<V> registry;

    public ForgeRegistry(Registry<V> registry) { this.registry = registry; } // stand-in host ctor

    @Override public ResourceLocation getRegistryName() { return registry.m_123023_().m_135782_(); }

    @Override public void register(ResourceLocation key, V value) { registry.register(key, value); }

    @Override public V getValue(ResourceLocation key) { return registry.m_7745_(key); }

    @Override public ResourceLocation getKey(V value) { return registry.m_7981_(value); }

    @Override public boolean containsKey(ResourceLocation key) { return registry.m_7804_(key); }

    /**
     * This copies the values at call time, whereas Forge's getValues gives an unmodifiable live
     * view of the registry's values.
     */
    @Override public Collection<V> getValues() {
        Collection<V> values = new ArrayList<>();
        registry.forEach(values::add);
        return Collections.unmodifiableCollection(values);
    }

    @Override public Iterator<V> iterator() { return registry.iterator(); }

    @Override public String toString() { return "ForgeRegistry[" + getRegistryName() + "]"; }
}
