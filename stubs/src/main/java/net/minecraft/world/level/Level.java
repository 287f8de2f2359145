// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.Level: a plain map of block states (build height -64..320,
// absent = air) plus block entities, entities, chunks marked loaded or unloaded, game time, random and profiler.
// Sounds and particles are recorded as text in `events`.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;
import org.jetbrains.annotations.Nullable;

public class Level implements LevelAccessor {
    private static final Comparator<BlockPos> POSITION_ORDER = Comparator.comparingInt(BlockPos::m_123342_)
            .thenComparingInt(BlockPos::m_123343_).thenComparingInt(BlockPos::m_123341_);

    public final boolean f_46443_; // isClientSide
    public final RandomSource f_46441_ = RandomSource.m_216327_(); // random
    public final List<String> events = new ArrayList<>(); // stand-in host: recorded sounds, particles, explosions
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final TreeMap<BlockPos, BlockEntity> blockEntities = new TreeMap<>(POSITION_ORDER);
    protected final List<Entity> entities = new ArrayList<>();
    // Saved data (with "Pos") of the block entities of unloaded chunks; they come back when the chunk loads again.
    protected final Map<BlockPos, CompoundTag> unloadedBlockEntities = new HashMap<>();
    protected final Set<Long> unloadedChunks = new HashSet<>();
    protected long gameTime;
    private int shapeUpdateDepth;

    protected Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    @Override
    public boolean m_5776_() { // isClientSide
        return f_46443_;
    }

    public int m_151558_() { // getMaxBuildHeight (exclusive)
        return 320;
    }

    public int m_141937_() { // getMinBuildHeight
        return -64;
    }

    public boolean m_151570_(BlockPos pos) { // isOutsideBuildHeight
        return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_();
    }

    @Override
    public boolean m_7232_(int chunkX, int chunkZ) { // hasChunk: loaded unless the host unloaded it
        return !unloadedChunks.contains(chunkKey(chunkX, chunkZ));
    }

    public boolean m_46805_(BlockPos pos) { // isLoaded
        return !m_151570_(pos) && m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    @Override
    public BlockState m_8055_(BlockPos pos) { // getBlockState
        BlockState state = blocks.get(pos);
        return state == null ? Blocks.f_50016_.m_49966_() : state;
    }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) { // getBlockEntity
        return blockEntities.get(pos);
    }

    /**
     * setBlock: stores the state, calls the old block's onRemove, drops the old block entity when the block
     * changes, creates the new block's entity if it has none (or keeps its state current) and updates the
     * neighbours' shapes (unless flag 16). Returns false when outside the build height or nothing changed.
     */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (m_151570_(pos)) {
            return false;
        }
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) {
            return false;
        }
        if (state.m_60795_()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        old.m_60734_().m_6810_(old, this, pos, state, false);
        if (!old.m_60713_(state.m_60734_())) {
            m_46747_(pos);
        }
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntity existing = blockEntities.get(pos);
            if (existing != null && !existing.m_58903_().m_155262_(state)) {
                m_46747_(pos);
                existing = null;
            }
            if (existing == null) {
                BlockEntity created = entityBlock.m_142194_(pos, state);
                if (created != null) {
                    m_151523_(created);
                }
            } else {
                existing.m_155250_(state);
            }
        }
        if ((flags & 16) == 0 && shapeUpdateDepth < 512) {
            shapeUpdateDepth++;
            try {
                for (Direction direction : Direction.values()) {
                    BlockPos neighbourPos = pos.m_121945_(direction);
                    BlockState neighbour = m_8055_(neighbourPos);
                    if (neighbour.m_60795_()) {
                        continue;
                    }
                    BlockState updated = neighbour.m_60734_().m_7417_(neighbour, direction.m_122424_(), state, this,
                            neighbourPos, pos);
                    if (updated != neighbour) {
                        m_7731_(neighbourPos, updated, flags & ~1);
                    }
                }
            } finally {
                shapeUpdateDepth--;
            }
        }
        return true;
    }

    public boolean m_46961_(BlockPos pos, boolean drop) { // destroyBlock: removes it, dropping its item if asked
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }
        events.add("destroy " + state + " at " + pos.m_123344_());
        boolean changed = m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        if (drop && changed) {
            ItemStack item = new ItemStack(state.m_60734_().m_5456_());
            if (!item.m_41619_()) {
                m_7967_(new ItemEntity(this, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, item));
            }
        }
        return changed;
    }

    public void m_151523_(BlockEntity blockEntity) { // setBlockEntity: replaces any entity at its position
        BlockPos pos = blockEntity.m_58899_().m_7949_();
        BlockEntity old = blockEntities.get(pos);
        if (old != null && old != blockEntity) {
            old.m_7651_();
        }
        blockEntity.m_142339_(this);
        blockEntities.put(pos, blockEntity);
        blockEntity.onLoad();
    }

    public void m_46747_(BlockPos pos) { // removeBlockEntity
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.m_7651_();
        }
    }

    public void m_46717_(BlockPos pos, Block block) { // updateNeighbourForOutputSignal
        // Comparators read a block's output when asked (m_6782_); no block here caches it.
    }

    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) { // sendBlockUpdated
        // No clients to send to: the stand-in client reads the same level.
    }

    public long m_46467_() { // getGameTime
        return gameTime;
    }

    public RandomSource m_213780_() { // getRandom
        return f_46441_;
    }

    public ProfilerFiller m_46473_() { // getProfiler
        return ProfilerFiller.f_18051_;
    }

    @Nullable
    public MinecraftServer m_7654_() { // getServer
        return null;
    }

    public RecipeManager m_7465_() { // getRecipeManager: the server's
        return m_7654_().m_129894_();
    }

    public boolean m_7967_(Entity entity) { // addFreshEntity
        entities.add(entity);
        return true;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) { // getEntitiesOfClass
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.m_213877_() && m_46805_(entity.m_20183_())
                    && entity.m_20191_().m_82381_(area) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume,
                        float pitch) { // playSound
        events.add("sound " + sound + " at " + pos.m_123344_() + " volume " + volume + " pitch " + pitch);
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
                        boolean distanceDelay) { // playLocalSound
        events.add("sound " + sound + " at " + xyz(x, y, z) + " volume " + volume + " pitch " + pitch);
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) { // addParticle
        events.add("particle " + particle + " at " + xyz(x, y, z));
    }

    /** Stand-in host: runs each block entity's ticker in position order, ticks entities, then advances the game time. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        for (BlockEntity blockEntity : new ArrayList<>(blockEntities.values())) {
            BlockPos pos = blockEntity.m_58899_();
            if (blockEntity.m_58901_() || blockEntities.get(pos) != blockEntity || !m_46805_(pos)) {
                continue;
            }
            BlockState state = m_8055_(pos);
            if (state.m_60734_() instanceof EntityBlock entityBlock) {
                BlockEntityTicker ticker = entityBlock.m_142354_(this, state, (BlockEntityType) blockEntity.m_58903_());
                if (ticker != null) {
                    ticker.m_155252_(this, pos, state, blockEntity);
                }
            }
        }
        for (Entity entity : new ArrayList<>(entities)) {
            if (!(entity instanceof Player) && !entity.m_213877_() && m_46805_(entity.m_20183_())) {
                entity.m_8119_();
            }
        }
        entities.removeIf(Entity::m_213877_);
        gameTime++;
    }

    /**
     * Stand-in host: marks a chunk unloaded or loaded. Unloading saves and removes its block entities; loading
     * recreates them from that data (onLoad runs again).
     */
    public void setChunkLoaded(int chunkX, int chunkZ, boolean loaded) {
        if (loaded == m_7232_(chunkX, chunkZ)) {
            return;
        }
        if (!loaded) {
            for (BlockEntity blockEntity : new ArrayList<>(blockEntities.values())) {
                BlockPos pos = blockEntity.m_58899_();
                if (pos.m_123341_() >> 4 == chunkX && pos.m_123343_() >> 4 == chunkZ) {
                    CompoundTag tag = blockEntity.m_187482_();
                    tag.m_128356_("Pos", pos.m_121878_());
                    unloadedBlockEntities.put(pos, tag);
                    m_46747_(pos);
                }
            }
            unloadedChunks.add(chunkKey(chunkX, chunkZ));
            return;
        }
        unloadedChunks.remove(chunkKey(chunkX, chunkZ));
        for (BlockPos pos : new ArrayList<>(unloadedBlockEntities.keySet())) {
            if (pos.m_123341_() >> 4 == chunkX && pos.m_123343_() >> 4 == chunkZ) {
                restoreBlockEntity(pos, unloadedBlockEntities.remove(pos));
            }
        }
    }

    /** Stand-in host: the explosion's blocks are collected, ExplosionEvent.Detonate is posted, then they are removed. */
    public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius) {
        Explosion explosion = new Explosion(this, source, x, y, z, radius);
        explosion.m_46061_();
        AABB area = new AABB(x - radius * 2, y - radius * 2, z - radius * 2, x + radius * 2, y + radius * 2, z + radius * 2);
        List<Entity> affected = m_6443_(Entity.class, area, entity -> entity != source);
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, explosion, affected));
        explosion.m_46075_(true);
        return explosion;
    }

    /** Stand-in host: every block that is not air, by position. */
    public Map<BlockPos, BlockState> blocks() {
        return Collections.unmodifiableMap(blocks);
    }

    /** Stand-in host: every entity in the level (players included). */
    public List<Entity> getEntities() {
        return entities;
    }

    // Creates the block entity of the block at pos from saved data, as a chunk load does.
    protected void restoreBlockEntity(BlockPos pos, CompoundTag tag) {
        BlockState state = m_8055_(pos);
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntity blockEntity = entityBlock.m_142194_(pos, state);
            if (blockEntity != null) {
                blockEntity.m_142339_(this);
                blockEntity.m_142466_(tag);
                blockEntities.put(pos, blockEntity);
                blockEntity.onLoad();
            }
        }
    }

    protected static long chunkKey(int chunkX, int chunkZ) {
        return (chunkX & 0xffffffffL) | (chunkZ & 0xffffffffL) << 32;
    }

    protected static String xyz(double x, double y, double z) {
        return String.format(java.util.Locale.ROOT, "%.2f, %.2f, %.2f", x, y, z);
    }
}
