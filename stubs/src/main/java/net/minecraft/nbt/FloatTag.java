// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.FloatTag: an NBT float (id 5).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    private final float value;

    private FloatTag(float value) { this.value = value; }

    public static FloatTag m_128566_(float value) { return new FloatTag(value); } // valueOf

    @Override public Number m_8103_() { return value; }

    @Override public byte m_7060_() { return 5; }

    @Override public FloatTag m_6426_() { return this; } // immutable: the copy is itself

    @Override public void m_6434_(DataOutput out) throws IOException { out.writeFloat(value); }

    @Override public String toString() { return value + "f"; }
}
