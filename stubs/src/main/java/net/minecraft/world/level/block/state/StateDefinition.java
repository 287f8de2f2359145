// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.StateDefinition: the owner's properties and
// every combination of their values, each built once, so states are shared and compared by identity.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S extends StateHolder<O, S>> {
    private final O owner;
    final List<Property<?>> properties; // sorted by name; the first varies slowest
    final Map<Property<?>, Integer> index = new HashMap<>();
    final int[] strides;
    private final List<S> states = new ArrayList<>();

    private StateDefinition(O owner, List<Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        strides = new int[properties.size()];
        int total = 1;
        for (int k = properties.size() - 1; k >= 0; k--) {
            index.put(properties.get(k), k);
            strides[k] = total;
            total *= properties.get(k).m_6908_().size();
        }
        List<List<?>> possible = properties.stream().<List<?>>map(p -> List.copyOf(p.m_6908_())).toList();
        for (int i = 0; i < total; i++) {
            Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
            for (int k = 0; k < properties.size(); k++) {
                values.put(properties.get(k), (Comparable<?>) possible.get(k).get(i / strides[k] % possible.get(k).size()));
            }
            S state = factory.create(owner, Collections.unmodifiableMap(values));
            state.definition = this;
            state.index = i;
            states.add(state);
        }
    }

    S byIndex(int i) {
        return states.get(i);
    }

    public S m_61090_() { // any: the first state
        return states.get(0);
    }

    public Property<?> m_61081_(String name) { // getProperty by name (null if absent)
        return properties.stream().filter(p -> p.m_61708_().equals(name)).findFirst().orElse(null);
    }

    // Creates one state object from its owner and its property values.
    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values);
    }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> m_61104_(Property<?>... added) { // add
            for (Property<?> p : added) {
                if (hasName(p.m_61708_())) {
                    throw new IllegalArgumentException(owner + " has property " + p.m_61708_() + " twice");
                }
                properties.add(p);
            }
            return this;
        }

        private boolean hasName(String name) {
            return properties.stream().anyMatch(p -> p.m_61708_().equals(name));
        }

        // create (the real one also takes a default-state function for codecs, not needed here)
        public StateDefinition<O, S> m_61101_(Factory<O, S> factory) {
            List<Property<?>> sorted = new ArrayList<>(properties);
            sorted.sort(Comparator.comparing(Property::m_61708_));
            return new StateDefinition<>(owner, sorted, factory);
        }
    }
}
