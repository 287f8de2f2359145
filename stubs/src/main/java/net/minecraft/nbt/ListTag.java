// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.ListTag: an NBT list whose elements all share one type (id 9).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type; // element type id, 0 while empty

    public ListTag() {}

    public byte m_7264_() { return type; } // getElementType

    @Override public byte m_7060_() { return 9; }

    @Override public Tag get(int i) { return list.get(i); }

    @Override public int size() { return list.size(); }

    @Override public Tag set(int i, Tag tag) {
        // A list holding one element may change its element type through set here; Minecraft's set
        // rejects any tag whose type differs from the list's current type.
        check(tag, list.size() == 1);
        return list.set(i, tag);
    }

    @Override public void add(int i, Tag tag) {
        check(tag, list.isEmpty());
        list.add(i, tag);
    }

    private void check(Tag tag, boolean mayRetype) {
        if (tag.m_7060_() == 0) throw new UnsupportedOperationException("Trying to add an end tag to a list");
        if (type != 0 && type != tag.m_7060_() && !mayRetype)
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + type);
        type = tag.m_7060_();
    }

    @Override public Tag remove(int i) {
        Tag old = list.remove(i);
        if (list.isEmpty()) type = 0;
        return old;
    }

    @Override public void clear() {
        list.clear();
        type = 0;
    }

    public CompoundTag m_128728_(int i) { // getCompound: an empty compound when out of range or not a compound
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override public ListTag m_6426_() { // copy: deep
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.m_6426_());
        return copy;
    }

    @Override public void m_6434_(DataOutput out) throws IOException {
        out.writeByte(type);
        out.writeInt(list.size());
        for (Tag t : list) t.m_6434_(out);
    }

    @Override public boolean equals(Object o) { return o instanceof ListTag l && l.list.equals(list); }

    @Override public int hashCode() { return list.hashCode(); }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) sb.append(i == 0 ? "" : ",").append(list.get(i));
        return sb.append(']').toString();
    }
}
