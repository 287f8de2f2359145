// Stand-in for Minecraft 1.20.1 net.minecraft.server.level.ServerChunkCache: answers which chunks of a level are loaded.
package net.minecraft.server.level;

public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    public boolean m_5563_(int chunkX, int chunkZ) { // hasChunk: loaded
        return level.m_7232_(chunkX, chunkZ);
    }
}
