// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.BlockState: one shared state of a block,
// with helpers that ask the block (plain, for the stand-in host).
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Each query here asks the block again every time; Minecraft's BlockState also caches per-state
 * data such as light and shape, and prints as Block{id}[...] rather than the bare id.
 */
public class BlockState extends StateHolder<Block, BlockState> {
    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        super(block, values);
    }

    public Block m_60734_() { // getBlock
        return f_61112_;
    }

    public boolean m_60713_(Block block) { // is(block)
        return f_61112_ == block;
    }

    public boolean m_204336_(TagKey<Block> tag) { // is(tag)
        return tag.contains(f_61112_);
    }

    public boolean m_60795_() { // isAir
        return f_61112_ instanceof AirBlock;
    }

    public BlockState m_60717_(Rotation rotation) { // rotate
        return f_61112_.m_6843_(this, rotation);
    }

    public BlockState m_60715_(Mirror mirror) { // mirror
        return f_61112_.m_6943_(this, mirror);
    }

    public boolean m_60807_() { // hasAnalogOutputSignal
        return f_61112_.m_7278_(this);
    }

    public int m_60674_(Level level, BlockPos pos) { // getAnalogOutputSignal
        return f_61112_.m_6782_(this, level, pos);
    }

    @Override
    public String toString() { // stand-in host: e.g. minecraft:campfire[facing=north,lit=true]
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(f_61112_);
        return (id == null ? f_61112_.getClass().getSimpleName() : id.toString()) + valuesText();
    }

    // stand-in host: parses "ns:path" or "ns:path[name=value,...]" back into the shared state; unnamed
    // properties keep the block's default. Throws IllegalArgumentException on unknown blocks, properties or values.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static BlockState parse(String text) {
        String s = text.trim();
        int open = s.indexOf('[');
        String idText = open < 0 ? s : s.substring(0, open);
        ResourceLocation id = ResourceLocation.m_135820_(idText.contains(":") ? idText : "minecraft:" + idText);
        if (id == null || !BuiltInRegistries.f_256975_.m_7804_(id)) {
            throw new IllegalArgumentException("Unknown block: " + idText);
        }
        Block block = BuiltInRegistries.f_256975_.m_7745_(id);
        BlockState state = block.m_49966_();
        if (open < 0) {
            return state;
        }
        if (!s.endsWith("]")) {
            throw new IllegalArgumentException("Missing ] in " + text);
        }
        String inner = s.substring(open + 1, s.length() - 1).trim();
        for (String pair : inner.isEmpty() ? new String[0] : inner.split(",")) {
            String[] kv = pair.split("=", 2);
            Property property = block.m_49965_().m_61081_(kv[0].trim());
            if (property == null || kv.length < 2) {
                throw new IllegalArgumentException("Bad property '" + pair + "' for " + id);
            }
            java.util.Optional<?> value = property.m_6215_(kv[1].trim());
            if (value.isEmpty()) {
                throw new IllegalArgumentException("Bad value '" + pair + "' for " + id);
            }
            state = state.m_61124_(property, (Comparable) value.get());
        }
        return state;
    }
}
