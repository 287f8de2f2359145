// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.ShortTag: an NBT short (id 2).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ShortTag extends NumericTag {
    private final short value;

    private ShortTag(short value) { this.value = value; }

    public static ShortTag m_129258_(short value) { return new ShortTag(value); } // valueOf

    @Override public Number m_8103_() { return value; }

    @Override public byte m_7060_() { return 2; }

    @Override public ShortTag m_6426_() { return this; } // immutable: the copy is itself

    @Override public void m_6434_(DataOutput out) throws IOException { out.writeShort(value); }

    @Override public String toString() { return value + "s"; }
}
