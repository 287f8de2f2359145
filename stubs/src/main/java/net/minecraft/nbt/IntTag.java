// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.IntTag: an NBT int (id 3).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    private final int value;

    private IntTag(int value) { this.value = value; }

    public static IntTag m_128679_(int value) { return new IntTag(value); } // valueOf

    @Override public Number m_8103_() { return value; }

    @Override public byte m_7060_() { return 3; }

    @Override public IntTag m_6426_() { return this; } // immutable: the copy is itself

    @Override public void m_6434_(DataOutput out) throws IOException { out.writeInt(value); }

    @Override public String toString() { return value + ""; }
}
