// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.LongTag: an NBT long (id 4).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private final long value;

    private LongTag(long value) { this.value = value; }

    public static LongTag m_128882_(long value) { return new LongTag(value); } // valueOf

    @Override public Number m_8103_() { return value; }

    @Override public byte m_7060_() { return 4; }

    @Override public LongTag m_6426_() { return this; } // immutable: the copy is itself

    @Override public void m_6434_(DataOutput out) throws IOException { out.writeLong(value); }

    @Override public String toString() { return value + "L"; }
}
