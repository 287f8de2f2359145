// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.ByteTag: an NBT byte (id 1).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    private final byte value;

    private ByteTag(byte value) { this.value = value; }

    /**
     * Unlike the game, each call makes a new tag and equals is identity, so two equal bytes
     * compare unequal.
     */
    public static ByteTag m_128266_(byte value) { return new ByteTag(value); } // valueOf

    public static ByteTag m_128273_(boolean value) { return new ByteTag((byte) (value ? 1 : 0)); } // valueOf(boolean)

    @Override public Number m_8103_() { return value; }

    @Override public byte m_7060_() { return 1; }

    @Override public ByteTag m_6426_() { return this; } // immutable: the copy is itself

    @Override public void m_6434_(DataOutput out) throws IOException { out.writeByte(value); }

    @Override public String toString() { return value + "b"; }
}
