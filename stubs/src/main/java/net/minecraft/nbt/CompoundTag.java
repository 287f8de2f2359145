// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.CompoundTag: an NBT map from names to tags (id 10).
// Getters return 0 / "" / false / a new empty compound or list when the key is missing or has another type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class CompoundTag implements Tag {
    private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {}

    @Override public byte m_7060_() { return 10; }

    public Tag m_128365_(String key, Tag value) { // put: returns the previous tag
        if (value == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return tags.put(key, value);
    }

    public void m_128344_(String key, byte v) { tags.put(key, ByteTag.m_128266_(v)); } // putByte

    public void m_128405_(String key, int v) { tags.put(key, IntTag.m_128679_(v)); } // putInt

    public void m_128356_(String key, long v) { tags.put(key, LongTag.m_128882_(v)); } // putLong

    public void m_128347_(String key, double v) { tags.put(key, DoubleTag.m_128500_(v)); } // putDouble

    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); } // putString

    public void m_128379_(String key, boolean v) { tags.put(key, ByteTag.m_128273_(v)); } // putBoolean (a byte 0/1)

    public byte m_128435_(String key) { // getTagType: 0 when missing
        Tag t = tags.get(key);
        return t == null ? 0 : t.m_7060_();
    }

    public boolean m_128441_(String key) { return tags.containsKey(key); } // contains

    public boolean m_128425_(String key, int type) { // contains(key, type); 99 matches any number
        int id = m_128435_(key);
        return id == type || (type == 99 && id >= 1 && id <= 6);
    }

    private NumericTag number(String key) { return tags.get(key) instanceof NumericTag n ? n : null; }

    public byte m_128445_(String key) { NumericTag n = number(key); return n == null ? 0 : n.m_7063_(); } // getByte

    public int m_128451_(String key) { NumericTag n = number(key); return n == null ? 0 : n.m_7047_(); } // getInt

    public long m_128454_(String key) { NumericTag n = number(key); return n == null ? 0L : n.m_7046_(); } // getLong

    public double m_128459_(String key) { NumericTag n = number(key); return n == null ? 0D : n.m_7061_(); } // getDouble

    public boolean m_128471_(String key) { return m_128445_(key) != 0; } // getBoolean

    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.m_7916_() : ""; } // getString

    public CompoundTag m_128469_(String key) { // getCompound: the stored compound itself (not a copy)
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag m_128437_(String key, int elementType) { // getList: empty unless a list of that element type
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == elementType)) return l;
        return new ListTag();
    }

    public void m_128473_(String key) { tags.remove(key); } // remove

    public Set<String> m_128431_() { return tags.keySet(); } // getAllKeys

    public boolean m_128456_() { return tags.isEmpty(); } // isEmpty

    public CompoundTag m_128391_(CompoundTag other) { // merge: compounds merge recursively, anything else is replaced by a copy
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            if (e.getValue() instanceof CompoundTag c && tags.get(e.getKey()) instanceof CompoundTag mine) mine.m_128391_(c);
            else tags.put(e.getKey(), e.getValue().m_6426_());
        }
        return this;
    }

    @Override public CompoundTag m_6426_() { // copy: deep
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    @Override public void m_6434_(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().m_6434_(out);
        }
        out.writeByte(0);
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override public int hashCode() { return tags.hashCode(); }

    @Override public String toString() { // SNBT-like, keys sorted: {Count:3b,id:"minecraft:stone"}
        List<String> keys = new ArrayList<>(tags.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder("{");
        for (String k : keys) {
            if (sb.length() > 1) sb.append(',');
            sb.append(SIMPLE_KEY.matcher(k).matches() ? k : Tag.quote(k)).append(':').append(tags.get(k));
        }
        return sb.append('}').toString();
    }
}
