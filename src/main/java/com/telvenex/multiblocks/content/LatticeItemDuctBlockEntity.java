/*
 * Moves items through a one-slot buffer between neighbouring inventories. Every eighth server
 * tick, staggered by position, the duct pushes one buffered item out of its output face, then
 * pulls one item in through its pull face if that face differs from the output. A filtered duct
 * pulls only items that match its stored one-count filter. All three capability views share the
 * same buffer: the output face may only extract, every other face may only insert, and a null side
 * may do both. Neighbouring Mekanism transporters are refused in both directions. Before any
 * transfer, the first ticks migrate the block state to carry a pull face and recompute connections
 * once per load.
 */
package com.telvenex.multiblocks.content;

import com.telvenex.multiblocks.SkyMultiblocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.wrapper.InvWrapper;
import net.minecraftforge.items.wrapper.SidedInvWrapper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LatticeItemDuctBlockEntity extends BlockEntity {
    /**
     * Ticks between transfer attempts; since each attempt moves at most one item out and one in, a
     * duct moves at most one item per direction per eight ticks.
     */
    private static final int TRANSFER_INTERVAL = 8;

    /**
     * The one buffer is read and written by pushForward, pullFromFace and every DuctItems view;
     * marking the entity changed on each change keeps the saved state current.
     */
    private final ItemStackHandler buffer = new ItemStackHandler(1) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }
    };

    /**
     * Held as a one-count copy and consulted only when the block is a filtered duct; on such a
     * duct an empty filter blocks all pulling.
     */
    private ItemStack filter = ItemStack.f_41583_;
    /**
     * All three holders stay empty until onLoad or refreshCapabilities builds them, so
     * getCapability offers nothing before that.
     */
    private LazyOptional<IItemHandler> inputCapability = LazyOptional.empty();
    private LazyOptional<IItemHandler> outputCapability = LazyOptional.empty();
    private LazyOptional<IItemHandler> combinedCapability = LazyOptional.empty();
    /**
     * Saved as IndependentPullFace; a tag without it loads as false, which makes the first tick
     * run the pull-face migration.
     */
    private boolean pullFaceInitialized;
    /**
     * Not saved, so connections are recomputed once after every load.
     */
    private boolean connectionsInitialized;

    public LatticeItemDuctBlockEntity(BlockPos pos, BlockState state) {
        this(SkyMultiblocks.LATTICE_ITEM_DUCT_BLOCK_ENTITY.get(), pos, state);
    }

    private LatticeItemDuctBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * The filtered variant is the same class with a different block entity type; whether filtering
     * applies is decided by the block, in isFilteredDuct.
     */
    public static LatticeItemDuctBlockEntity createFiltered(BlockPos pos, BlockState state) {
        return new LatticeItemDuctBlockEntity(SkyMultiblocks.FILTER_LATTICE_BLOCK_ENTITY.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, LatticeItemDuctBlockEntity duct) {
        // Both initialisers run before the interval check and return the possibly replaced state,
        // so the faces read below come from the migrated state.
        state = duct.ensurePullFaceInitialized(level, state);
        state = duct.ensureConnectionsInitialized(level, state);

        // Offset by position so neighbouring ducts transfer on different ticks.
        if (Math.floorMod(level.m_46467_() + pos.m_121878_(), TRANSFER_INTERVAL) != 0) {
            return;
        }

        Direction output = state.m_61143_(LatticeItemDuctBlock.FACING);
        Direction pull = state.m_61143_(LatticeItemDuctBlock.PULL_FACE);
        // Pushing first can free a slot in a full buffer, so the pull below is not skipped on the
        // same tick.
        duct.pushForward(level, output);
        // When both faces point the same way, pulling is skipped, so the duct never draws from the
        // inventory it feeds.
        if (pull != output) {
            duct.pullFromFace(level, pull);
        }
    }

    private void pushForward(Level level, Direction output) {
        // One item is taken only in simulation, so a refusing neighbour leaves the buffer
        // untouched; the real extraction below removes exactly what was accepted (0 or 1).
        ItemStack offered = buffer.extractItem(0, 1, true);
        if (offered.m_41619_()) {
            return;
        }

        // The neighbour is asked on its own face that touches this duct.
        IItemHandler target = findHandler(level, f_58858_.m_121945_(output), output.m_122424_());
        if (target == null) {
            return;
        }

        // A copy is inserted so the count of offered stays intact for the subtraction on the next
        // line.
        ItemStack remainder = insertAcrossSlots(target, offered.m_41777_(), false);
        int moved = offered.m_41613_() - remainder.m_41613_();
        if (moved > 0) {
            buffer.extractItem(0, moved, false);
        }
    }

    private void pullFromFace(Level level, Direction pull) {
        // A buffer at its slot limit cannot take the one item a pull would bring.
        if (buffer.getStackInSlot(0).m_41613_() >= buffer.getSlotLimit(0)) {
            return;
        }

        BlockPos sourcePos = f_58858_.m_121945_(pull);
        // The source chunk must be loaded, and pulling from another duct is refused, so ducts hand
        // items on only by pushing and never draw an item back.
        if (!level.m_46805_(sourcePos) || level.m_7702_(sourcePos) instanceof LatticeItemDuctBlockEntity) {
            return;
        }

        IItemHandler source = findHandler(level, sourcePos, pull.m_122424_());
        if (source == null) {
            return;
        }

        // The scan stops at the first source slot whose item passes the filter and fits the
        // buffer; slots holding a non-matching or non-fitting item are skipped.
        for (int slot = 0; slot < source.getSlots(); slot++) {
            ItemStack offered = source.extractItem(slot, 1, true);
            if (offered.m_41619_() || !matchesPullFilter(offered)) {
                continue;
            }

            // The item is extracted for real only after a simulated insert accepts it in full; a
            // real insert that still leaves a remainder is returned to the source slot, and
            // whatever the source refuses is dropped at the duct's centre, so no item is lost.
            if (buffer.insertItem(0, offered, true).m_41619_()) {
                ItemStack extracted = source.extractItem(slot, 1, false);
                ItemStack remainder = buffer.insertItem(0, extracted, false);
                if (!remainder.m_41619_()) {
                    ItemStack rejected = source.insertItem(slot, remainder, false);
                    if (!rejected.m_41619_() && level != null) {
                        Containers.m_18992_(
                                level,
                                f_58858_.m_123341_() + 0.5,
                                f_58858_.m_123342_() + 0.5,
                                f_58858_.m_123343_() + 0.5,
                                rejected);
                    }
                }
                // At most one item is pulled per call, even when later slots could also supply
                // one.
                return;
            }
        }
    }

    /**
     * Offers the remainder to each slot in order until it is empty, and returns whatever no slot
     * took; a handler with no slots gets the stack back unchanged.
     */
    private static ItemStack insertAcrossSlots(IItemHandler handler, ItemStack stack, boolean simulate) {
        ItemStack remainder = stack;
        for (int slot = 0; slot < handler.getSlots() && !remainder.m_41619_(); slot++) {
            remainder = handler.insertItem(slot, remainder, simulate);
        }
        return remainder;
    }

    @Nullable
    private static IItemHandler findHandler(Level level, BlockPos targetPos, Direction side) {
        if (!level.m_46805_(targetPos)) {
            return null;
        }

        // This mirrors getCapability refusing transporter neighbours, so neither side connects to
        // the other.
        if (isMekanismItemTransporter(level.m_8055_(targetPos))) {
            return null;
        }

        BlockEntity target = level.m_7702_(targetPos);
        if (target == null) {
            return null;
        }

        IItemHandler handler = target.getCapability(ForgeCapabilities.ITEM_HANDLER, side).orElse(null);
        if (handler == null && target instanceof WorldlyContainer worldlyContainer) {
            handler = new SidedInvWrapper(worldlyContainer, side);
        } else if (handler == null && target instanceof Container container) {
            handler = new InvWrapper(container);
        }
        return handler;
    }

    public int comparatorSignal() {
        ItemStack stack = buffer.getStackInSlot(0);
        if (stack.m_41619_()) {
            return 0;
        }
        // Maps a non-empty buffer onto 1..15 against the smaller of the item's stack limit and the
        // slot limit: 32 of 64 gives 1 + round(7.0) = 8, a full 64 gives 15, and 1 of a 16-limit
        // item gives 1 + round(0.875) = 2.
        return 1 + Math.round(14.0F * stack.m_41613_() / Math.min(stack.m_41741_(), buffer.getSlotLimit(0)));
    }

    public void dropBuffer() {
        // The buffer is dropped only on the server; the slot is cleared afterwards, so a second
        // call drops nothing.
        if (f_58857_ == null || f_58857_.f_46443_) {
            return;
        }

        ItemStack stack = buffer.getStackInSlot(0);
        if (!stack.m_41619_()) {
            Containers.m_18992_(f_58857_, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5, stack);
            buffer.setStackInSlot(0, ItemStack.f_41583_);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Buffer", buffer.serializeNBT());
        // The Filter tag is written only for a non-empty filter, and loading treats its absence as
        // an empty filter.
        if (!filter.m_41619_()) {
            tag.m_128365_("Filter", filter.m_41739_(new CompoundTag()));
        }
        tag.m_128379_("IndependentPullFace", pullFaceInitialized);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A tag without Buffer leaves the current buffer as it is, while a missing Filter resets
        // the filter to empty.
        if (tag.m_128441_("Buffer")) {
            buffer.deserializeNBT(tag.m_128469_("Buffer"));
        }
        filter = tag.m_128441_("Filter") ? ItemStack.m_41712_(tag.m_128469_("Filter")) : ItemStack.f_41583_;
        pullFaceInitialized = tag.m_128471_("IndependentPullFace");
    }

    public boolean isFilteredDuct() {
        return m_58900_().m_60734_() instanceof LatticeItemDuctBlock duct && duct.isFiltered();
    }

    public ItemStack getFilter() {
        return filter;
    }

    /**
     * Ignored on plain ducts and for an empty selection; a one-count copy is stored, so the
     * caller's stack is never changed.
     */
    public void setFilter(ItemStack selected) {
        if (!isFilteredDuct() || selected.m_41619_()) {
            return;
        }
        filter = selected.m_41777_();
        filter.m_41764_(1);
        syncFilter();
    }

    public void clearFilter() {
        // Syncs only when a filter was actually removed.
        if (!filter.m_41619_()) {
            filter = ItemStack.f_41583_;
            syncFilter();
        }
    }

    private boolean matchesPullFilter(ItemStack candidate) {
        // Plain ducts pull anything; a filtered duct with an empty filter pulls nothing; otherwise
        // the decision is ItemStack.m_41656_ on the filter and the candidate.
        if (!isFilteredDuct()) {
            return true;
        }
        return !filter.m_41619_() && ItemStack.m_41656_(filter, candidate);
    }

    private void syncFilter() {
        m_6596_();
        if (f_58857_ != null) {
            // The same state is passed as both old and new, so clients get an update carrying the
            // new filter without any change to the block.
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        // The update tag is the full save output, so clients also receive the buffer, the filter
        // and the pull-face flag.
        m_183515_(tag);
        return tag;
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    private BlockState ensurePullFaceInitialized(Level level, BlockState state) {
        // Runs at most once per entity lifetime because the flag is saved. For example, a duct
        // whose output faces north gets south as its pull face.
        if (pullFaceInitialized) {
            return state;
        }

        // Older ducts had no separate pull face: pull from the side opposite the output.
        BlockState migrated = state.m_61124_(
                LatticeItemDuctBlock.PULL_FACE,
                state.m_61143_(LatticeItemDuctBlock.FACING).m_122424_());
        migrated = LatticeItemDuctBlock.updateConnections(level, f_58858_, migrated);
        level.m_7731_(f_58858_, migrated, 3);
        pullFaceInitialized = true;
        m_6596_();
        // The capabilities are rebuilt after the state change so that neighbours holding the old
        // optionals see them invalidated.
        refreshCapabilities();
        return migrated;
    }

    /**
     * Lets callers flag a duct as already having an explicit pull face, so the tick-time migration
     * never overwrites it.
     */
    public void markPullFaceInitialized() {
        if (!pullFaceInitialized) {
            pullFaceInitialized = true;
            m_6596_();
        }
    }

    private BlockState ensureConnectionsInitialized(Level level, BlockState state) {
        if (connectionsInitialized) {
            return state;
        }
        BlockState updated = LatticeItemDuctBlock.updateConnections(level, f_58858_, state);
        // The state is written only when updateConnections returns a different state object.
        if (updated != state) {
            level.m_7731_(f_58858_, updated, 2);
        }
        connectionsInitialized = true;
        return updated;
    }

    @Override
    @NotNull
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> capability, @Nullable Direction side) {
        // A face touching a Mekanism transporter gets nothing; a null side gets the combined view;
        // the output face may only extract; every other face may only insert.
        if (capability == ForgeCapabilities.ITEM_HANDLER) {
            if (side != null && hasMekanismItemTransporterNeighbor(side)) {
                return LazyOptional.empty();
            }
            if (side == null) {
                return combinedCapability.cast();
            }
            Direction output = m_58900_().m_61143_(LatticeItemDuctBlock.FACING);
            return side == output ? outputCapability.cast() : inputCapability.cast();
        }
        return super.getCapability(capability, side);
    }

    private boolean hasMekanismItemTransporterNeighbor(Direction side) {
        Level currentLevel = f_58857_;
        if (currentLevel == null) {
            return false;
        }
        BlockPos neighborPos = f_58858_.m_121945_(side);
        return currentLevel.m_46805_(neighborPos)
                && isMekanismItemTransporter(currentLevel.m_8055_(neighborPos));
    }

    private static boolean isMekanismItemTransporter(BlockState state) {
        ResourceLocation blockId = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        // Matches only the mekanism namespace, with a path ending in _logistical_transporter or
        // equal to one of the two named transporters.
        if (!"mekanism".equals(blockId.m_135827_())) {
            return false;
        }
        String path = blockId.m_135815_();
        return path.endsWith("_logistical_transporter")
                || "restrictive_transporter".equals(path)
                || "diversion_transporter".equals(path);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        rebuildCapabilities();
    }

    public void refreshCapabilities() {
        // The old holders are invalidated before new ones are built, so cached references held
        // elsewhere stop working.
        inputCapability.invalidate();
        outputCapability.invalidate();
        combinedCapability.invalidate();
        rebuildCapabilities();
    }

    private void rebuildCapabilities() {
        inputCapability = LazyOptional.of(() -> new DuctItems(true, false));
        outputCapability = LazyOptional.of(() -> new DuctItems(false, true));
        combinedCapability = LazyOptional.of(() -> new DuctItems(true, true));
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // These holders are not rebuilt here; only onLoad and refreshCapabilities create new ones.
        inputCapability.invalidate();
        outputCapability.invalidate();
        combinedCapability.invalidate();
    }

    @Override
    public Packet m_58483_() {
        // Delegates so that both packet entry points return the same packet.
        return getUpdatePacket();
    }

    /**
     * Gates the shared buffer: a refused insert returns the whole stack and a refused extract
     * returns an empty stack. Contents and slot limit are always visible, and the pull filter is
     * not applied on this path.
     */
    private final class DuctItems implements IItemHandler {
        private final boolean mayInsert;
        private final boolean mayExtract;

        private DuctItems(boolean mayInsert, boolean mayExtract) {
            this.mayInsert = mayInsert;
            this.mayExtract = mayExtract;
        }

        @Override
        public int getSlots() {
            return 1;
        }

        @Override
        @NotNull
        public ItemStack getStackInSlot(int slot) {
            return buffer.getStackInSlot(slot);
        }

        @Override
        @NotNull
        public ItemStack insertItem(int slot, @NotNull ItemStack stack, boolean simulate) {
            return mayInsert ? buffer.insertItem(slot, stack, simulate) : stack;
        }

        @Override
        @NotNull
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return mayExtract ? buffer.extractItem(slot, amount, simulate) : ItemStack.f_41583_;
        }

        @Override
        public int getSlotLimit(int slot) {
            return buffer.getSlotLimit(slot);
        }

        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            return mayInsert && buffer.isItemValid(slot, stack);
        }
    }
}
