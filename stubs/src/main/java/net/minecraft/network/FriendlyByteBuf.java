// Stand-in for Minecraft 1.20.1 net.minecraft.network.FriendlyByteBuf: typed reads/writes over a netty ByteBuf
// (here a wrapper rather than a ByteBuf subclass; only the calls used are provided).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public FriendlyByteBuf m_130130_(int value) { // writeVarInt: 7 bits a byte, high bit = more
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int m_130242_() { // readVarInt
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public FriendlyByteBuf m_130103_(long value) { // writeVarLong
        while ((value & ~0x7FL) != 0) {
            source.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte((int) value);
        return this;
    }

    public long m_130258_() { // readVarLong
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 70) throw new RuntimeException("VarLong too big");
            byte b = source.readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public FriendlyByteBuf m_130070_(String s) { // writeUtf: var-int byte length, then UTF-8 bytes
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        // Only the UTF-8 byte count is checked here; Minecraft's writeUtf also rejects strings
        // over 32767 characters and throws an EncoderException rather than
        // IllegalArgumentException.
        if (bytes.length > 32767 * 3) throw new IllegalArgumentException("String too big (" + bytes.length + " bytes)");
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String m_130277_() { return m_130136_(32767); } // readUtf

    public String m_130136_(int maxLength) { // readUtf(maxLength)
        int length = m_130242_();
        if (length < 0 || length > maxLength * 3) throw new IllegalStateException("String length " + length + " out of bounds");
        if (length > source.readableBytes()) throw new IllegalStateException("String length " + length + " exceeds the readable bytes");
        String s = source.toString(source.readerIndex(), length, StandardCharsets.UTF_8);
        source.skipBytes(length);
        if (s.length() > maxLength) throw new IllegalStateException("String too long (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    public FriendlyByteBuf m_130085_(ResourceLocation id) { return m_130070_(id.toString()); } // writeResourceLocation

    public ResourceLocation m_130281_() { return new ResourceLocation(m_130136_(32767)); } // readResourceLocation

    public FriendlyByteBuf m_130064_(BlockPos pos) { // writeBlockPos
        source.writeLong(pos.m_121878_());
        return this;
    }

    public BlockPos m_130135_() { return BlockPos.m_122022_(source.readLong()); } // readBlockPos

    public FriendlyByteBuf m_130079_(CompoundTag tag) { // writeNbt: a 0 byte for null, else the binary compound
        if (tag == null) {
            source.writeByte(0);
            return this;
        }
        try {
            NbtIo.m_128941_(tag, new ByteBufOutputStream(source));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public CompoundTag m_130260_() { // readNbt: null when a 0 byte was written
        if (source.getByte(source.readerIndex()) == 0) {
            source.readByte();
            return null;
        }
        try {
            // Reads with no size limit here, while Minecraft's readNbt caps a network compound at
            // 2097152 bytes.
            return NbtIo.m_128928_(new ByteBufInputStream(source));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FriendlyByteBuf m_130055_(ItemStack stack) { // writeItem: present flag, item id, count, tag
        source.writeBoolean(!stack.m_41619_());
        if (stack.m_41619_()) return this;
        // The item goes out as its registry name here, where Minecraft writes its numeric registry
        // id as a var-int.
        m_130085_(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()));
        source.writeByte(stack.m_41613_());
        return m_130079_(stack.m_41783_());
    }

    public ItemStack m_130267_() { // readItem
        if (!source.readBoolean()) return ItemStack.f_41583_;
        Item item = BuiltInRegistries.f_257033_.m_7745_(m_130281_());
        ItemStack stack = new ItemStack(item, source.readByte());
        CompoundTag tag = m_130260_();
        if (tag != null) stack.m_41784_().m_128391_(tag);
        return stack;
    }
}
