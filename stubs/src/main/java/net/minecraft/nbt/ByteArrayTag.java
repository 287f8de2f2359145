// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.ByteArrayTag: an NBT byte[] (id 7).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class ByteArrayTag implements Tag {
    private final byte[] data;

    public ByteArrayTag(byte[] data) { this.data = data; }

    public byte[] m_128227_() { return data; } // getAsXArray: the live array

    @Override public byte m_7060_() { return 7; }

    @Override public ByteArrayTag m_6426_() { return new ByteArrayTag(data.clone()); }

    @Override public void m_6434_(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (byte v : data) out.writeByte(v);
    }

    @Override public boolean equals(Object o) { return o instanceof ByteArrayTag a && Arrays.equals(a.data, data); }

    @Override public int hashCode() { return Arrays.hashCode(data); }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder("[B;");
        for (int i = 0; i < data.length; i++) sb.append(i == 0 ? "" : ",").append(data[i]).append("B");
        return sb.append(']').toString();
    }
}
