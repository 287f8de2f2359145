// Stand-in for Minecraft 1.20.1 + Forge 47 net.minecraft.world.level.block.entity.BlockEntity: extra data and logic
// at one block position, saved as NBT, with Forge's capability hooks (plain, for the stand-in host).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected Level f_58857_; // level (null until placed in a level)
    protected final BlockPos f_58858_; // worldPosition
    private BlockState blockState;
    protected boolean f_58859_; // remove

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    public BlockEntityType<?> m_58903_() { // getType
        return type;
    }

    public BlockPos m_58899_() { // getBlockPos
        return f_58858_;
    }

    public BlockState m_58900_() { // getBlockState (kept current by the level)
        return blockState;
    }

    public void m_155250_(BlockState state) { // setBlockState: the level calls this when the state at the position changes
        this.blockState = state;
    }

    public Level m_58904_() { // getLevel
        return f_58857_;
    }

    public void m_142339_(Level level) { // setLevel
        this.f_58857_ = level;
    }

    public void m_6596_() { // setChanged: tells neighbours (comparators) that the contents changed
        if (f_58857_ != null && !blockState.m_60795_()) {
            f_58857_.m_46717_(f_58858_, blockState.m_60734_());
        }
    }

    protected void m_183515_(CompoundTag tag) { // saveAdditional: subclasses write their data
    }

    public void m_142466_(CompoundTag tag) { // load: subclasses read their data
    }

    public CompoundTag m_187482_() { // saveWithoutMetadata
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    public CompoundTag m_5995_() { // getUpdateTag: data sent to clients (empty by default)
        return new CompoundTag();
    }

    public Packet<?> m_58483_() { // getUpdatePacket (null: nothing to send)
        return null;
    }

    public boolean m_58901_() { // isRemoved
        return f_58859_;
    }

    public void m_7651_() { // setRemoved (Forge also invalidates the capabilities)
        f_58859_ = true;
        invalidateCaps();
    }

    // Forge: called when the block entity has been added to a loaded level
    public void onLoad() {
    }

    // Forge: the capability offered on a side (null side = internal); none by default
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        return LazyOptional.empty();
    }

    // Forge: the capability regardless of side
    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        return getCapability(capability, null);
    }

    // Forge: the block entity's capabilities become invalid (removed or unloaded)
    public void invalidateCaps() {
    }

    // Forge: capabilities may be handed out again
    public void reviveCaps() {
    }
}
