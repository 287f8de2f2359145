// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.LevelReader: a block getter that knows its chunks and side.
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
    boolean m_7232_(int chunkX, int chunkZ); // hasChunk: whether that chunk is loaded

    boolean m_5776_(); // isClientSide
}
