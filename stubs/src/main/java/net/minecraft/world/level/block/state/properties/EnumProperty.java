// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.properties.EnumProperty: a property over
// (some of) the constants of a StringRepresentable enum, named by their serialized names.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.minecraft.util.StringRepresentable;

public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
    protected EnumProperty(String name, Class<T> clazz, Collection<T> values) {
        super(name, clazz, List.copyOf(values));
    }

    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> m_61587_(String name, Class<T> clazz) { // create (all constants)
        return new EnumProperty<>(name, clazz, Arrays.asList(clazz.getEnumConstants()));
    }

    @Override
    public String m_6940_(T value) { // getName(value): the serialized name
        return value.m_7912_();
    }
}
