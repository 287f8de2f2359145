// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.SoundType: a block's sound set (only kept as a value
// here; nothing plays block step/break sounds in the stand-in host).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_56742_ = new SoundType("stone"); // STONE
    public static final SoundType f_56743_ = new SoundType("metal"); // METAL
    public static final SoundType f_56721_ = new SoundType("f_56721_"); // a metal-like vanilla sound set the mod uses
    public static final SoundType f_154654_ = new SoundType("f_154654_"); // a vanilla sound set the mod uses
    public static final SoundType f_154677_ = new SoundType("f_154677_"); // a vanilla sound set the mod uses

    private final String name;

    public SoundType(String name) { // stand-in host ctor (the real one takes volume, pitch and sound events)
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
