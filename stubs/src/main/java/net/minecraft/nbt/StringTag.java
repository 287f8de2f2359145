// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.StringTag: an NBT string (id 8).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class StringTag implements Tag {
    private final String value;

    private StringTag(String value) { this.value = value; }

    public static StringTag m_129297_(String value) { return new StringTag(value); } // valueOf

    @Override public byte m_7060_() { return 8; }

    @Override public StringTag m_6426_() { return this; }

    @Override public void m_6434_(DataOutput out) throws IOException { out.writeUTF(value); }

    @Override public String m_7916_() { return value; } // getAsString: the raw text

    @Override public boolean equals(Object o) { return o instanceof StringTag s && s.value.equals(value); }

    @Override public int hashCode() { return value.hashCode(); }

    /**
     * Always double-quoted here; Minecraft switches to single quotes when the text holds a double
     * quote.
     */
    @Override public String toString() { return Tag.quote(value); }
}
