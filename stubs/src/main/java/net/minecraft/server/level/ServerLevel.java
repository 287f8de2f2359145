// Stand-in for Minecraft 1.20.1 net.minecraft.server.level.ServerLevel: the server's level, with its saved data,
// chunk source and players; the host saves and loads it as one CompoundTag.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel(MinecraftServer server) { // stand-in host
        super(false);
        this.server = server;
    }

    @Override
    public MinecraftServer m_7654_() { // getServer
        return server;
    }

    public DimensionDataStorage m_8895_() { // getDataStorage
        return dataStorage;
    }

    public ServerChunkCache m_7726_() { // getChunkSource
        return chunkSource;
    }

    /**
     * This stub builds a new list on each call from the level's entities and skips removed
     * players, while the game returns the level's own player list.
     */
    public List<ServerPlayer> m_6907_() { // players
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player && !player.m_213877_()) {
                players.add(player);
            }
        }
        return players;
    }

    /**
     * This stub only records a line and returns count, while the game sends the particle packet to
     * each player in range and returns how many players it was sent to.
     */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx,
                                                  double dy, double dz, double speed) { // sendParticles (recorded)
        events.add("particles " + particle + " x" + count + " at " + xyz(x, y, z));
        return count;
    }

    /**
     * Stand-in host: the whole level as NBT: game time, blocks (state strings), block entities
     * (saveWithoutMetadata + Pos, those of unloaded chunks included), unloaded chunks, item entities and saved data.
     */
    public CompoundTag saveWorld() {
        CompoundTag root = new CompoundTag();
        root.m_128356_("GameTime", gameTime);
        ListTag blockList = new ListTag();
        blocks.forEach((pos, state) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128356_("Pos", pos.m_121878_());
            entry.m_128359_("State", state.toString());
            blockList.add(entry);
        });
        root.m_128365_("Blocks", blockList);
        ListTag blockEntityList = new ListTag();
        for (BlockEntity blockEntity : blockEntities.values()) {
            CompoundTag tag = blockEntity.m_187482_();
            tag.m_128356_("Pos", blockEntity.m_58899_().m_121878_());
            blockEntityList.add(tag);
        }
        unloadedBlockEntities.values().forEach(blockEntityList::add);
        root.m_128365_("BlockEntities", blockEntityList);
        ListTag chunks = new ListTag();
        unloadedChunks.forEach(key -> chunks.add(LongTag.m_128882_(key)));
        root.m_128365_("UnloadedChunks", chunks);
        ListTag items = new ListTag();
        for (Entity entity : entities) {
            if (entity instanceof ItemEntity item && !item.m_213877_()) {
                CompoundTag tag = new CompoundTag();
                tag.m_128347_("X", item.m_20185_());
                tag.m_128347_("Y", item.m_20186_());
                tag.m_128347_("Z", item.m_20189_());
                tag.m_128365_("Item", item.m_32055_().m_41739_(new CompoundTag()));
                items.add(tag);
            }
        }
        root.m_128365_("Items", items);
        root.m_128365_("Data", dataStorage.saveAll());
        return root;
    }

    /**
     * Stand-in host: replaces the level's contents with a saveWorld tag. Blocks are restored as they were (no
     * block callbacks), block entities are created for their blocks and load their data, then onLoad runs.
     * Players stay.
     */
    public void loadWorld(CompoundTag root) {
        new ArrayList<>(blockEntities.keySet()).forEach(this::m_46747_);
        blocks.clear();
        unloadedBlockEntities.clear();
        unloadedChunks.clear();
        entities.removeIf(entity -> !(entity instanceof ServerPlayer));
        gameTime = root.m_128454_("GameTime");
        for (Tag raw : root.m_128437_("Blocks", 10)) {
            CompoundTag entry = (CompoundTag) raw;
            try {
                BlockState state = BlockState.parse(entry.m_128461_("State"));
                if (!state.m_60795_()) {
                    blocks.put(BlockPos.m_122022_(entry.m_128454_("Pos")), state);
                }
            } catch (IllegalArgumentException exception) {
                events.add("skipped saved block: " + exception.getMessage());
            }
        }
        for (Tag raw : root.m_128437_("UnloadedChunks", 4)) {
            unloadedChunks.add(((LongTag) raw).m_7046_());
        }
        for (Tag raw : root.m_128437_("BlockEntities", 10)) {
            CompoundTag tag = (CompoundTag) raw;
            BlockPos pos = BlockPos.m_122022_(tag.m_128454_("Pos"));
            if (m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4)) {
                restoreBlockEntity(pos, tag);
            } else {
                unloadedBlockEntities.put(pos, tag);
            }
        }
        for (Tag raw : root.m_128437_("Items", 10)) {
            CompoundTag tag = (CompoundTag) raw;
            ItemStack stack = ItemStack.m_41712_(tag.m_128469_("Item"));
            if (!stack.m_41619_()) {
                m_7967_(new ItemEntity(this, tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"), stack));
            }
        }
        dataStorage.loadAll(root.m_128469_("Data"));
    }
}
