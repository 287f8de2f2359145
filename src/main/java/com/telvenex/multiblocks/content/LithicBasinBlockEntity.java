/*
 * Runs a formed multiblock basin that turns a filter item, a fuel item and tank fluid into a
 * recipe output, delivered in timed pulses while the block below passes the CampfireBlock check.
 * serverTick drives everything: on a staggered service tick every 20 ticks it pushes buffered
 * output and pays out any legacy refund, then it either advances the active batch or tries to
 * start one. tryStartBatch consumes inputs and loads recipe timings into fields that
 * tickActiveBatch counts down. Each finished pulse passes through bufferOutput into the output
 * slot, and overflow goes through routeServiceOutput to neighbouring inventories or into the world
 * as a dropped item. The same fields feed the menu through createMenuData and are written and read
 * by the NBT methods, and the inventory is exposed per side by SidedItems handlers created in
 * onLoad.
 */
package com.telvenex.multiblocks.content;

import com.telvenex.multiblocks.SkyMultiblocks;
import com.telvenex.multiblocks.api.SkyMultiblockController;
import com.telvenex.multiblocks.definition.SkyMultiblockDefinition;
import com.telvenex.multiblocks.recipe.LithifyingRecipe;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.wrapper.InvWrapper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LithicBasinBlockEntity extends BlockEntity implements SkyMultiblockController, MenuProvider {
    /**
     * Only the presence of this key in saved data is checked on load; its value marks saves that
     * need no refund calculation.
     */
    private static final int OUTPUT_ROUTING_VERSION = 1;
    /**
     * Upper bound for the refund computed from old saves, which also keeps completedBatches * 8
     * from overflowing.
     */
    private static final long MAX_LEGACY_REFUND = 1_000_000L;
    /**
     * Slot indices double as the indices the item handler, SidedItems and the menu use, so
     * changing them changes which slot each side may reach.
     */
    public static final int SLOT_FILTER = 0;
    public static final int SLOT_FUEL = 1;
    public static final int SLOT_OUTPUT = 2;
    public static final int TANK_CAPACITY = 4000;
    /**
     * Status codes are sent unchanged to the menu through DATA_STATUS; only STATUS_RUNNING turns
     * on the block's ACTIVE property.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_NEEDS_FILTER = 2;
    public static final int STATUS_NEEDS_FUEL = 3;
    public static final int STATUS_NEEDS_WATER = 4;
    public static final int STATUS_OUTPUT_BLOCKED = 5;
    public static final int STATUS_INVALID_INPUTS = 6;
    public static final int STATUS_NO_HEAT = 7;

    /**
     * Input slots accept a stack only if some lithifying recipe's filter or fuel ingredient
     * matches it. The output slot rejects everything here, so it is filled with setStackInSlot in
     * bufferOutput rather than through insertItem.
     */
    private final ItemStackHandler items = new ItemStackHandler(3) {
        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            return switch (slot) {
                case SLOT_FILTER -> isRecipeInput(stack, true);
                case SLOT_FUEL -> isRecipeInput(stack, false);
                default -> false;
            };
        }

        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }
    };
    /**
     * Only fluid passing the check against Fluids.f_76193_ is accepted, whether it comes through
     * the fluid capability or the fill in skyMultiblocks$onFormed.
     */
    private final FluidTank waterTank = new FluidTank(TANK_CAPACITY, fluid -> fluid.getFluid().m_6212_(Fluids.f_76193_)) {
        @Override protected void onContentsChanged() { m_6596_(); }
    };
    private LazyOptional<IItemHandler> inputCapability = LazyOptional.empty();
    private LazyOptional<IItemHandler> outputCapability = LazyOptional.empty();
    private LazyOptional<IItemHandler> serviceCapability = LazyOptional.empty();
    private LazyOptional<IFluidHandler> fluidCapability = LazyOptional.empty();
    private ResourceLocation definitionId;
    /**
     * Rotation in degrees, read modulo 360 by getServiceDirection.
     */
    private int rotation;
    private boolean mirrored;
    private boolean formed;
    private int status = STATUS_IDLE;
    private int pulseProgress;
    /**
     * Defaults apply until the first recipe starts; load clamps both tick lengths to at least 1.
     */
    private int pulseTicks = 600;
    /**
     * A positive count means a batch is in progress; serverTick uses it to choose between ticking
     * and starting a batch.
     */
    private int pulsesRemaining;
    private int pulsesTotal;
    private int totalTicks = 4800;
    private int totalProgress;
    private ItemStack activeOutput = ItemStack.f_41583_;
    private ResourceLocation activeRecipeId;
    private long completedBatches;
    private long legacyCobblestoneRefund;

    public LithicBasinBlockEntity(BlockPos pos, BlockState state) {
        super(SkyMultiblocks.LITHIC_BASIN_BLOCK_ENTITY.get(), pos, state);
    }

    /**
     * Service work runs before the heat check, so output keeps draining and the refund keeps
     * paying out even when the batch is paused. Because game time plus a position-derived value is
     * taken modulo 20, each basin's service tick comes once every 20 ticks, offset by its
     * position. A new batch can therefore start at most once per 20 ticks, while an active batch
     * advances on every tick that has heat.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, LithicBasinBlockEntity basin) {
        if (!(level instanceof ServerLevel serverLevel) || !basin.formed) return;
        boolean serviceTick = Math.floorMod(level.m_46467_() + pos.m_121878_(), 20L) == 0L;
        if (serviceTick) {
            basin.pushOutput(serverLevel);
            basin.releaseLegacyRefund(serverLevel);
        }

        if (!CampfireBlock.m_51319_(level.m_8055_(pos.m_7495_()))) {
            basin.setStatus(STATUS_NO_HEAT);
            return;
        }

        if (basin.pulsesRemaining > 0) {
            basin.tickActiveBatch(serverLevel);
        } else if (serviceTick) {
            basin.tryStartBatch(serverLevel);
        }
    }

    /**
     * Example: a recipe with 600 pulse ticks and 8 pulses emits one output after ticks 600, 1200
     * and so on, up to 4800. totalProgress keeps counting across pulses and is reset only when the
     * last pulse finishes, which clears the batch fields and returns the status to idle.
     */
    private void tickActiveBatch(ServerLevel level) {
        setStatus(STATUS_RUNNING);
        pulseProgress++;
        totalProgress++;
        if (pulseProgress < pulseTicks) {
            if (pulseProgress % 20 == 0) m_6596_();
            return;
        }
        pulseProgress = 0;
        // The m_41777_ result is buffered rather than activeOutput itself, so later pulses still
        // see the recipe's full count.
        bufferOutput(level, activeOutput.m_41777_());
        pulsesRemaining--;
        level.m_5594_(null, f_58858_, SoundEvents.f_144137_, SoundSource.BLOCKS, 0.55f,
                0.75f + level.f_46441_.m_188501_() * 0.15f);
        level.m_8767_(ParticleTypes.f_123759_, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 1.0,
                f_58858_.m_123343_() + 0.5, 7, 0.24, 0.08, 0.24, 0.02);
        if (pulsesRemaining <= 0) {
            completedBatches++;
            activeOutput = ItemStack.f_41583_;
            activeRecipeId = null;
            totalProgress = 0;
            pulsesTotal = 0;
            setStatus(STATUS_IDLE);
            level.m_5594_(null, f_58858_, SoundEvents.f_144130_, SoundSource.BLOCKS, 0.8f, 1.1f);
        }
        m_6596_();
    }

    /**
     * The checks run in a fixed order (filter, fuel, recipe match, water), and the first one that
     * fails sets the status, so a basin missing both inputs reports STATUS_NEEDS_FILTER. Nothing
     * is consumed until every check passes.
     */
    private void tryStartBatch(ServerLevel level) {
        ItemStack filterStack = items.getStackInSlot(SLOT_FILTER);
        ItemStack fuelStack = items.getStackInSlot(SLOT_FUEL);
        if (filterStack.m_41619_()) {
            setStatus(STATUS_NEEDS_FILTER);
            return;
        }
        if (fuelStack.m_41619_()) {
            setStatus(STATUS_NEEDS_FUEL);
            return;
        }
        Optional<LithifyingRecipe> recipe = findRecipe(level, filterStack, fuelStack);
        if (recipe.isEmpty()) {
            setStatus(STATUS_INVALID_INPUTS);
            return;
        }
        LithifyingRecipe selected = recipe.get();
        if (waterTank.getFluidAmount() < selected.water()) {
            setStatus(STATUS_NEEDS_WATER);
            return;
        }

        items.extractItem(SLOT_FILTER, selected.filterCount(), false);
        items.extractItem(SLOT_FUEL, selected.fuelCount(), false);
        waterTank.drain(selected.water(), IFluidHandler.FluidAction.EXECUTE);
        // All timings come from the recipe. totalTicks is kept separately from pulseTicks * pulses
        // and only drives the menu and comparatorSignal.
        activeRecipeId = selected.m_6423_();
        activeOutput = selected.output();
        pulseTicks = selected.pulseTicks();
        pulsesRemaining = selected.pulses();
        pulsesTotal = selected.pulses();
        totalTicks = selected.ticks();
        pulseProgress = 0;
        totalProgress = 0;
        setStatus(STATUS_RUNNING);
        level.m_5594_(null, f_58858_, SoundEvents.f_11784_, SoundSource.BLOCKS, 0.7f, 0.8f);
        m_6596_();
    }

    /**
     * When several recipes match, the first one in the recipe manager's list wins.
     */
    private Optional<LithifyingRecipe> findRecipe(ServerLevel level, ItemStack filterStack, ItemStack fuelStack) {
        return level.m_7465_().m_44013_(SkyMultiblocks.lithifyingRecipeType()).stream()
                .filter(recipe -> recipe.matches(filterStack, fuelStack))
                .findFirst();
    }

    /**
     * With no level yet there are no recipes to consult, so any non-empty stack is accepted.
     */
    private boolean isRecipeInput(ItemStack stack, boolean filterSlot) {
        if (stack.m_41619_()) return false;
        if (f_58857_ == null) return true;
        List<LithifyingRecipe> recipes = f_58857_.m_7465_().m_44013_(SkyMultiblocks.lithifyingRecipeType());
        return recipes.stream().anyMatch(recipe -> (filterSlot ? recipe.filter() : recipe.fuel()).test(stack));
    }

    /**
     * Merges into the output slot up to the smaller of the item's max stack size and the slot
     * limit, and sends anything left to routeServiceOutput. Example: 60 of an item already present
     * with a limit of 64 leaves space 4, so a stack of 6 moves 4 into the slot and routes the
     * other 2. A stack that differs from the slot's contents is routed whole.
     */
    private void bufferOutput(ServerLevel level, ItemStack stack) {
        if (stack.m_41619_()) return;
        ItemStack present = items.getStackInSlot(SLOT_OUTPUT);
        if (present.m_41619_()) {
            items.setStackInSlot(SLOT_OUTPUT, stack);
            return;
        }
        if (!ItemStack.m_150942_(present, stack)) {
            routeServiceOutput(level, stack);
            return;
        }
        int space = Math.min(present.m_41741_(), items.getSlotLimit(SLOT_OUTPUT)) - present.m_41613_();
        int moved = Math.min(space, stack.m_41613_());
        if (moved > 0) {
            present.m_41769_(moved);
            stack.m_41774_(moved);
            items.setStackInSlot(SLOT_OUTPUT, present);
        }
        if (!stack.m_41619_()) routeServiceOutput(level, stack);
    }

    /**
     * On each service tick this empties the output slot and routes all of it, so the slot only
     * holds output between service ticks.
     */
    private void pushOutput(ServerLevel level) {
        ItemStack available = items.extractItem(SLOT_OUTPUT, items.getSlotLimit(SLOT_OUTPUT), false);
        if (available.m_41619_()) return;
        routeServiceOutput(level, available);
    }

    /**
     * Tries the inventory at the service opening first, then the one on the opposite side, and
     * spawns whatever remains as an item entity moving out of the opening. If the block at the
     * opening fails the m_60795_ state check, the drop is placed 2.05 blocks out instead of 1.05
     * so it lands past that block.
     */
    private void routeServiceOutput(ServerLevel level, ItemStack output) {
        if (output.m_41619_()) return;
        Direction opening = getServiceDirection();
        Direction rearOpening = opening.m_122424_();
        output = insertIntoServiceTarget(level, output, opening);
        output = insertIntoServiceTarget(level, output, rearOpening);
        if (output.m_41619_()) return;

        BlockPos servicePos = f_58858_.m_121945_(opening);
        boolean openingOccupied = !level.m_8055_(servicePos).m_60795_();
        double distance = openingOccupied ? 2.05 : 1.05;
        double x = f_58858_.m_123341_() + 0.5 + opening.m_122429_() * distance;
        double y = f_58858_.m_123342_() + 0.65;
        double z = f_58858_.m_123343_() + 0.5 + opening.m_122431_() * distance;
        ItemEntity entity = new ItemEntity(level, x, y, z, output);
        entity.m_20334_(opening.m_122429_() * 0.12, 0.12, opening.m_122431_() * 0.12);
        entity.m_32060_();
        level.m_7967_(entity);
    }

    /**
     * Looks for a handler in three ways: the item capability for the face touching this basin,
     * then the unsided capability, then a Container wrapped in InvWrapper. It then inserts into
     * the slots in order until nothing remains. It returns the stack unchanged when there is no
     * block entity or no handler.
     */
    private ItemStack insertIntoServiceTarget(ServerLevel level, ItemStack stack, Direction opening) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        BlockPos servicePos = f_58858_.m_121945_(opening);
        BlockEntity target = level.m_7702_(servicePos);
        if (target == null) return stack;

        IItemHandler handler = target.getCapability(ForgeCapabilities.ITEM_HANDLER, opening.m_122424_()).orElse(null);
        if (handler == null) handler = target.getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null);
        if (handler == null && target instanceof Container container) {
            handler = new InvWrapper(container);
        }
        if (handler == null) return stack;

        ItemStack remainder = stack;
        for (int slot = 0; slot < handler.getSlots() && !remainder.m_41619_(); slot++) {
            remainder = handler.insertItem(slot, remainder, false);
        }
        return remainder;
    }

    /**
     * Pays out at most 64 per service tick. Example: a balance of 150 is released as 64, 64 and 22
     * over three service ticks, each saved through m_6596_.
     */
    private void releaseLegacyRefund(ServerLevel level) {
        if (legacyCobblestoneRefund <= 0L) return;
        int count = (int) Math.min(64L, legacyCobblestoneRefund);
        legacyCobblestoneRefund -= count;
        routeServiceOutput(level, new ItemStack(Items.f_42594_, count));
        m_6596_();
    }

    /**
     * Example: a rotation of -90 becomes 270 after floorMod and gives SOUTH. Any value that is not
     * a multiple of 90 falls through to WEST, the same as 0.
     */
    private Direction getServiceDirection() {
        return switch (Math.floorMod(rotation, 360)) {
            case 90 -> Direction.NORTH;
            case 180 -> Direction.EAST;
            case 270 -> Direction.SOUTH;
            default -> Direction.WEST;
        };
    }

    /**
     * Returns early when the status is unchanged, so calling it every tick does not rewrite the
     * block state.
     */
    private void setStatus(int newStatus) {
        if (status == newStatus) return;
        status = newStatus;
        setActive(newStatus == STATUS_RUNNING);
        m_6596_();
    }

    /**
     * Rewrites the block state with flag 3 only when the ACTIVE property exists and differs from
     * the wanted value.
     */
    private void setActive(boolean active) {
        if (f_58857_ == null) return;
        BlockState state = m_58900_();
        if (state.m_61138_(LithicBasinBlock.ACTIVE) && state.m_61143_(LithicBasinBlock.ACTIVE) != active) {
            f_58857_.m_7731_(f_58858_, state.m_61124_(LithicBasinBlock.ACTIVE, active), 3);
        }
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("container.sky_multiblocks.lithic_basin");
    }

    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        return new LithicBasinMenu(containerId, inventory, this, createMenuData());
    }

    /**
     * The data is read-only: m_8050_ ignores writes and unknown indices read as 0.
     */
    public ContainerData createMenuData() {
        return new ContainerData() {
            @Override
            public int m_6413_(int index) {
                return switch (index) {
                    case LithicBasinMenu.DATA_STATUS -> status;
                    case LithicBasinMenu.DATA_PULSE_PROGRESS -> pulseProgress;
                    case LithicBasinMenu.DATA_PULSE_TICKS -> pulseTicks;
                    case LithicBasinMenu.DATA_PULSES_REMAINING -> pulsesRemaining;
                    case LithicBasinMenu.DATA_PULSES_TOTAL -> pulsesTotal;
                    case LithicBasinMenu.DATA_TOTAL_PROGRESS -> totalProgress;
                    case LithicBasinMenu.DATA_TOTAL_TICKS -> totalTicks;
                    case LithicBasinMenu.DATA_WATER -> waterTank.getFluidAmount();
                    case LithicBasinMenu.DATA_WATER_CAPACITY -> waterTank.getCapacity();
                    // Batch count is split into two 16-bit halves for menu syncing.
                    case LithicBasinMenu.DATA_COMPLETED_LOW -> (int) (completedBatches & 0xFFFFL);
                    case LithicBasinMenu.DATA_COMPLETED_HIGH -> (int) ((completedBatches >>> 16) & 0xFFFFL);
                    default -> 0;
                };
            }

            @Override public void m_8050_(int index, int value) {}
            @Override public int m_6499_() { return LithicBasinMenu.DATA_COUNT; }
        };
    }

    /**
     * Example: 2400 of 4800 ticks gives 2400 * 15 / 4800 = 7. A batch at zero progress still
     * reports 1, so a running basin is always at least 1 and an idle one is 0.
     */
    public int comparatorSignal() {
        if (pulsesRemaining <= 0) return 0;
        return Math.max(1, Math.min(15, totalProgress * 15 / Math.max(1, totalTicks)));
    }

    ItemStackHandler getItems() {
        return items;
    }

    public FluidTank getFluidTank() {
        return waterTank;
    }

    /**
     * Sends a block update with the unchanged state as both old and new, flag 3, on top of
     * m_6596_.
     */
    public void markDirtyAndSync() {
        m_6596_();
        if (f_58857_ != null) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
    }

    /**
     * Drops every slot, the output slot included, but neither the tank contents nor any unpaid
     * refund.
     */
    public void dropContents(ServerLevel level) {
        for (int slot = 0; slot < items.getSlots(); slot++) {
            ItemStack stack = items.extractItem(slot, items.getSlotLimit(slot), false);
            if (!stack.m_41619_()) {
                Containers.m_18992_(level, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.75, f_58858_.m_123343_() + 0.5, stack);
            }
        }
    }

    @Override
    public void skyMultiblocks$onFormed(ResourceLocation formedDefinitionId, SkyMultiblockDefinition.Orientation orientation) {
        definitionId = formedDefinitionId;
        rotation = orientation.rotation();
        mirrored = orientation.mirrored();
        formed = true;
        if (waterTank.isEmpty()) waterTank.fill(new FluidStack(Fluids.f_76193_, 1000), IFluidHandler.FluidAction.EXECUTE);
        m_6596_();
    }

    @Override
    public BlockState skyMultiblocks$getRestoredCenterState(BlockState fallback) {
        return Blocks.f_152476_.m_49966_().m_61124_(LayeredCauldronBlock.f_153514_, 3);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (definitionId != null) tag.m_128359_("Definition", definitionId.toString());
        tag.m_128405_("Rotation", rotation);
        tag.m_128379_("Mirrored", mirrored);
        tag.m_128379_("Formed", formed);
        tag.m_128365_("Items", items.serializeNBT());
        tag.m_128365_("WaterTank", waterTank.writeToNBT(new CompoundTag()));
        tag.m_128405_("Status", status);
        tag.m_128405_("PulseProgress", pulseProgress);
        tag.m_128405_("PulseTicks", pulseTicks);
        tag.m_128405_("PulsesRemaining", pulsesRemaining);
        tag.m_128405_("PulsesTotal", pulsesTotal);
        tag.m_128405_("TotalTicks", totalTicks);
        tag.m_128405_("TotalProgress", totalProgress);
        if (!activeOutput.m_41619_()) tag.m_128365_("ActiveOutput", activeOutput.m_41739_(new CompoundTag()));
        if (activeRecipeId != null) tag.m_128359_("ActiveRecipe", activeRecipeId.toString());
        tag.m_128356_("CompletedBatches", completedBatches);
        // Writing the routing version is what stops the next load from recomputing the legacy
        // refund.
        tag.m_128405_("OutputRoutingVersion", OUTPUT_ROUTING_VERSION);
        tag.m_128356_("LegacyCobblestoneRefund", legacyCobblestoneRefund);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        // Keys missing from the tag read as zero or false. The clamps keep tick lengths at least 1
        // and counts non-negative.
        super.m_142466_(tag);
        definitionId = ResourceLocation.m_135820_(tag.m_128461_("Definition"));
        rotation = tag.m_128451_("Rotation");
        mirrored = tag.m_128471_("Mirrored");
        formed = tag.m_128471_("Formed");
        if (tag.m_128441_("Items")) items.deserializeNBT(tag.m_128469_("Items"));
        if (tag.m_128441_("WaterTank")) waterTank.readFromNBT(tag.m_128469_("WaterTank"));
        status = tag.m_128451_("Status");
        pulseProgress = tag.m_128451_("PulseProgress");
        pulseTicks = Math.max(1, tag.m_128451_("PulseTicks"));
        pulsesRemaining = Math.max(0, tag.m_128451_("PulsesRemaining"));
        pulsesTotal = Math.max(0, tag.m_128451_("PulsesTotal"));
        totalTicks = Math.max(1, tag.m_128451_("TotalTicks"));
        totalProgress = Math.max(0, tag.m_128451_("TotalProgress"));
        activeOutput = tag.m_128441_("ActiveOutput") ? ItemStack.m_41712_(tag.m_128469_("ActiveOutput")) : ItemStack.f_41583_;
        activeRecipeId = ResourceLocation.m_135820_(tag.m_128461_("ActiveRecipe"));
        completedBatches = tag.m_128454_("CompletedBatches");
        legacyCobblestoneRefund = Math.max(0L, tag.m_128454_("LegacyCobblestoneRefund"));
        // Saves without a routing version get their earlier output paid back as cobblestone, capped.
        if (!tag.m_128441_("OutputRoutingVersion")) {
            // Example: 10 completed batches give 80. A batch with 8 pulses, 3 remaining and an
            // output of 2 adds 5 * 2 = 10, for a refund of 90. Above 125000 batches the cap is
            // used directly, so the multiplication cannot overflow.
            long completedRefund = completedBatches > MAX_LEGACY_REFUND / 8L
                    ? MAX_LEGACY_REFUND
                    : completedBatches * 8L;
            long emittedCurrentPulses = Math.max(0, pulsesTotal - pulsesRemaining);
            long currentRefund = activeOutput.m_41619_() ? 0L : emittedCurrentPulses * activeOutput.m_41613_();
            legacyCobblestoneRefund = Math.min(MAX_LEGACY_REFUND, completedRefund + currentRefund);
        }
    }

    @Override
    public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> capability, @Nullable Direction side) {
        if (capability == ForgeCapabilities.ITEM_HANDLER) {
            if (side == Direction.UP) return inputCapability.cast();
            if (side == Direction.DOWN) return outputCapability.cast();
            Direction serviceDirection = getServiceDirection();
            if (side != null && side != serviceDirection && side != serviceDirection.m_122424_()) return LazyOptional.empty();
            return serviceCapability.cast();
        }
        if (capability == ForgeCapabilities.FLUID_HANDLER) {
            return fluidCapability.cast();
        }
        return super.getCapability(capability, side);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Handlers are created in onLoad, not at construction, and are invalidated in
        // invalidateCaps, so each load starts with fresh optionals.
        inputCapability = LazyOptional.of(() -> new SidedItems(true, false));
        outputCapability = LazyOptional.of(() -> new SidedItems(false, true));
        serviceCapability = LazyOptional.of(() -> new SidedItems(true, true));
        fluidCapability = LazyOptional.of(() -> waterTank);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        inputCapability.invalidate();
        outputCapability.invalidate();
        serviceCapability.invalidate();
        fluidCapability.invalidate();
    }

    /**
     * Wraps the shared item handler so a side can insert only into the filter and fuel slots and
     * extract only from the output slot. Blocked inserts return the stack unchanged and blocked
     * extracts return an empty stack, which callers read as nothing moved.
     */
    private final class SidedItems implements IItemHandler {
        private final boolean inputs;
        private final boolean output;

        private SidedItems(boolean inputs, boolean output) {
            this.inputs = inputs;
            this.output = output;
        }

        @Override public int getSlots() { return items.getSlots(); }
        @Override public @NotNull ItemStack getStackInSlot(int slot) { return items.getStackInSlot(slot); }
        @Override public @NotNull ItemStack insertItem(int slot, @NotNull ItemStack stack, boolean simulate) {
            if (!inputs || slot == SLOT_OUTPUT) return stack;
            return items.insertItem(slot, stack, simulate);
        }
        @Override public @NotNull ItemStack extractItem(int slot, int amount, boolean simulate) {
            if (!output || slot != SLOT_OUTPUT) return ItemStack.f_41583_;
            return items.extractItem(slot, amount, simulate);
        }
        @Override public int getSlotLimit(int slot) { return items.getSlotLimit(slot); }
        @Override public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            return inputs && slot != SLOT_OUTPUT && items.isItemValid(slot, stack);
        }
    }
}
