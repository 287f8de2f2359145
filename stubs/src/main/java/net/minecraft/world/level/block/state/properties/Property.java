// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.properties.Property: a named block state
// property with a fixed, ordered list of possible values (plain, for the stand-in host).
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;
    final List<T> values;
    private final int hash;

    protected Property(String name, Class<T> clazz, List<T> values) {
        this.name = name;
        this.clazz = clazz;
        this.values = List.copyOf(values);
        this.hash = 31 * name.hashCode() + this.values.hashCode();
    }

    public String m_61708_() { // getName
        return name;
    }

    public Class<T> m_61709_() { // getValueClass
        return clazz;
    }

    public Collection<T> m_6908_() { // getPossibleValues
        return values;
    }

    public abstract String m_6940_(T value); // getName(value): the value as written in a state string

    public Optional<T> m_6215_(String text) { // getValue(String): parses a value name
        return values.stream().filter(v -> m_6940_(v).equals(text)).findFirst();
    }

    // stand-in host: index of a value in the possible values (-1 when not allowed), for StateHolder
    public int indexOf(Object value) {
        return values.indexOf(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Property<?> p && p.getClass() == getClass() && p.name.equals(name) && p.values.equals(values);
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public String toString() {
        return name;
    }
}
