// Stand-in for Forge 47 net.minecraftforge.registries.RegistryObject: a handle to a value registered later by DeferredRegister.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;

    RegistryObject(ResourceLocation id) { this.id = id; }

    void bind(T value) { this.value = value; } // stand-in host: set once the value is registered

    @Override public T get() { // the registered value; throws before registration
        if (value == null) throw new IllegalStateException("Registry Object not present: " + id);
        return value;
    }

    public ResourceLocation getId() { return id; }

    public boolean isPresent() { return value != null; }

    @Override public boolean equals(Object o) { return o instanceof RegistryObject<?> r && r.id.equals(id); }

    @Override public int hashCode() { return id.hashCode(); }

    @Override public String toString() { return "RegistryObject[" + id + "]"; }
}
