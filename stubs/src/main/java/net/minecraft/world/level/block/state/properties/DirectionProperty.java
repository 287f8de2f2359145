// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.properties.DirectionProperty: a Direction property.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Predicate;

import net.minecraft.core.Direction;

public class DirectionProperty extends EnumProperty<Direction> {
    protected DirectionProperty(String name, Collection<Direction> values) {
        super(name, Direction.class, values);
    }

    public static DirectionProperty m_156003_(String name) { // create (all six directions)
        return m_61549_(name, d -> true);
    }

    public static DirectionProperty m_61549_(String name, Predicate<Direction> filter) { // create (the directions passing filter)
        // A filter that passes no direction gives an empty property in this stub, whereas
        // Minecraft's EnumProperty throws IllegalArgumentException.
        return new DirectionProperty(name, Arrays.stream(Direction.values()).filter(filter).toList());
    }
}
