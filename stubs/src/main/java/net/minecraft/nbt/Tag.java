// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.Tag: an NBT value (ids: 1 byte .. 6 double, 7 byte[], 8 string,
// 9 list, 10 compound, 11 int[], 12 long[]; 99 = any number in contains checks). toString gives SNBT-like text.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte m_7060_(); // getId

    Tag m_6426_(); // copy

    void m_6434_(DataOutput out) throws IOException; // write: the binary payload (no id, no name)

    default String m_7916_() { return toString(); } // getAsString

    static String quote(String s) { // stand-in host: SNBT string quoting
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
