// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.properties.IntegerProperty: an int range property.
package net.minecraft.world.level.block.state.properties;

import java.util.stream.IntStream;

/**
 * Minecraft's version throws when min is below 0 or max is not above min; this one does not check.
 */
public class IntegerProperty extends Property<Integer> {
    protected IntegerProperty(String name, int min, int max) {
        super(name, Integer.class, IntStream.rangeClosed(min, max).boxed().toList());
    }

    public static IntegerProperty m_61631_(String name, int min, int max) { // create
        return new IntegerProperty(name, min, max);
    }

    @Override
    public String m_6940_(Integer value) { // getName(value)
        return value.toString();
    }
}
