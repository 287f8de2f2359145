// Stand-in for Forge 47 net.minecraftforge.registries.DeferredRegister: collects (name, supplier) entries and registers them,
// in order, when the mod bus posts the RegisterEvent for its registry.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean seenRegisterEvent;

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (seenRegisterEvent) throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        RegistryObject<I> object = new RegistryObject<>(new ResourceLocation(modid, name));
        if (entries.putIfAbsent((RegistryObject<T>) object, supplier) != null) throw new IllegalArgumentException("Duplicate registration " + name);
        return object;
    }

    /**
     * Calling this a second time adds a second listener here, whereas Forge's DeferredRegister
     * throws IllegalStateException when it is registered on an event bus more than once.
     */
    public void register(IEventBus modBus) { // listens for the RegisterEvent of its registry
        modBus.addListener(this::onRegister);
    }

    private void onRegister(RegisterEvent event) {
        if (event.getForgeRegistry() != registry) return;
        seenRegisterEvent = true;
        for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> e : entries.entrySet()) {
            T value = e.getValue().get();
            if (value == null) throw new NullPointerException("Registry object " + e.getKey().getId() + " supplied null");
            registry.register(e.getKey().getId(), value);
            e.getKey().bind(value);
        }
    }

    /**
     * This returns a copy taken at call time, whereas Forge returns an unmodifiable live view of
     * the entries, so entries added later show up in Forge's collection but not in this one.
     */
    public Collection<RegistryObject<T>> getEntries() { return Collections.unmodifiableCollection(new ArrayList<>(entries.keySet())); }
}
