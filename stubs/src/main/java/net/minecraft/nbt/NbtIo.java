// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.NbtIo: binary NBT reading/writing (uncompressed, standard layout).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NbtIo {
    private NbtIo() {}

    public static void m_128941_(CompoundTag tag, DataOutput out) throws IOException { // write: id, empty name, payload
        out.writeByte(10);
        out.writeUTF("");
        tag.m_6434_(out);
    }

    public static CompoundTag m_128928_(DataInput in) throws IOException { // read
        byte id = in.readByte();
        if (id != 10) throw new IOException("Root tag must be a named compound tag, was " + id);
        in.readUTF();
        return (CompoundTag) readPayload(id, in, 0);
    }

    private static Tag readPayload(byte id, DataInput in, int depth) throws IOException {
        if (depth > 512) throw new IOException("Tried to read NBT tag with too high complexity");
        switch (id) {
            case 1: return ByteTag.m_128266_(in.readByte());
            case 2: return ShortTag.m_129258_(in.readShort());
            case 3: return IntTag.m_128679_(in.readInt());
            case 4: return LongTag.m_128882_(in.readLong());
            case 5: return FloatTag.m_128566_(in.readFloat());
            case 6: return DoubleTag.m_128500_(in.readDouble());
            case 8: return StringTag.m_129297_(in.readUTF());
            case 9: {
                byte type = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) list.add(readPayload(type, in, depth + 1));
                return list;
            }
            case 10: {
                CompoundTag tag = new CompoundTag();
                for (byte t; (t = in.readByte()) != 0; ) {
                    String key = in.readUTF();
                    tag.m_128365_(key, readPayload(t, in, depth + 1));
                }
                return tag;
            }
            // Byte, int and long arrays (ids 7, 11 and 12) fail here as unknown ids, though
            // Minecraft reads them.
            default: throw new IOException("Unknown NBT tag id " + id);
        }
    }
}
