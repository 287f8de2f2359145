// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.StateHolder: one combination of property
// values of an owner; setValue returns the shared neighbouring state from the owner's StateDefinition.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.world.level.block.state.properties.Property;

/**
 * setValue works out the neighbouring state from the definition's strides instead of Minecraft's
 * prebuilt neighbour table, with the same result: with strides [2,1], index 3, and the first
 * property set to its first value, the index becomes 3 + (0-1)*2 = 1.
 */
public abstract class StateHolder<O, S> {
    protected final O f_61112_; // owner
    private final Map<Property<?>, Comparable<?>> values;
    StateDefinition<O, ?> definition;
    int index;

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
        this.f_61112_ = owner;
        this.values = values;
    }

    public <T extends Comparable<T>> boolean m_61138_(Property<T> property) { // hasProperty
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T m_61143_(Property<T> property) { // getValue
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + f_61112_);
        }
        return property.m_61709_().cast(value);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> property, V value) { // setValue
        Integer k = definition.index.get(property);
        if (k == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + f_61112_);
        }
        Property<?> own = definition.properties.get(k);
        int wanted = own.indexOf(value);
        if (wanted < 0) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + f_61112_);
        }
        int size = own.m_6908_().size();
        int current = index / definition.strides[k] % size;
        return (S) definition.byIndex(index + (wanted - current) * definition.strides[k]);
    }

    // stand-in host: the property values (in name order)
    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected String valuesText() { // "[facing=north,lit=true]" or "" without properties
        if (values.isEmpty()) {
            return "";
        }
        return values.entrySet().stream().map(e -> e.getKey().m_61708_() + "=" + ((Property) e.getKey()).m_6940_((Comparable) e.getValue()))
            .collect(Collectors.joining(",", "[", "]"));
    }
}
