/*
 * Drives one cementation batch at a time for a formed steelworks. serverTick finds the formed
 * structure through STEELWORKS_MANAGER, and only the first controller in its list goes on to
 * tickPrimary. Each tick, tickPrimary does one of three things in order of priority. It retries
 * pending outputs, or advances the active batch (first heating, then counting progress), or tries
 * to start a batch on a 20-step phase. Starting a batch moves items out of the port block entities
 * into the reserved lists. Finishing turns them into pending outputs that are pushed to the output
 * ports. Fields are saved to tags and read by the menu through a ContainerData.
 */
package com.telvenex.multiblocks.content;

import com.telvenex.multiblocks.SkyMultiblocks;
import com.telvenex.multiblocks.recipe.CementationRecipe;
import com.telvenex.multiblocks.state.CementationSteelworksData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Owns reserved inputs and pending outputs while a batch runs, so they must be refunded or dropped
 * before the entity goes away.
 */
public final class SteelworksControllerBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Status codes are stored in status and passed to the menu unchanged through DATA_STATUS.
     */
    public static final int STATUS_UNFORMED = 0;
    public static final int STATUS_WAITING_INPUTS = 1;
    public static final int STATUS_HEATING = 2;
    public static final int STATUS_CEMENTING = 3;
    public static final int STATUS_OUTPUT_BLOCKED = 4;
    public static final int STATUS_CHUNKS_UNLOADED = 5;
    public static final int STATUS_COMPONENT_MISSING = 6;
    public static final int STATUS_RECIPE_MISSING = 7;

    /**
     * Floor for heat: coolIdle stops here and loading clamps to it.
     */
    private static final int AMBIENT_TEMPERATURE = 20;
    /**
     * Target restored by resetActiveBatch while no batch is running.
     */
    private static final int DEFAULT_TARGET_TEMPERATURE = 1050;

    private int status = STATUS_UNFORMED;
    private int progress;
    /**
     * Starts at 1 and is reset to 1 rather than 0, and loading clamps it to at least 1.
     */
    private int maxProgress = 1;
    private int heat = AMBIENT_TEMPERATURE;
    private int targetHeat = DEFAULT_TARGET_TEMPERATURE;
    private int activeScale;
    /**
     * Number of billets reserved for the running batch, shown as the current charge in the menu.
     */
    private int activeIron;
    /**
     * A non-null id means a batch is running; tickPrimary looks the recipe up again by this id on
     * every tick.
     */
    private ResourceLocation activeRecipeId;

    /**
     * The three reserved lists hold items already taken out of the ports for the running batch;
     * finishBatch discards them as consumed, while refundReserved returns them.
     */
    private final List<ItemStack> reservedBillets = new ArrayList<>();
    private final List<ItemStack> reservedCarburizer = new ArrayList<>();
    private final List<ItemStack> reservedFuel = new ArrayList<>();
    /**
     * Finished products that did not fit in the output ports; while this list is not empty, no new
     * batch starts.
     */
    private final List<ItemStack> pendingOutputs = new ArrayList<>();

    /**
     * Sent to the menu as two 16-bit halves.
     */
    private long completedBatches;
    /**
     * Remembers the last visual state pushed, so setWorkingVisuals skips repeated updates while
     * formed.
     */
    private boolean visualsActive;

    public SteelworksControllerBlockEntity(BlockPos pos, BlockState state) {
        super(SkyMultiblocks.STEELWORKS_CONTROLLER_BLOCK_ENTITY.get(), pos, state);
    }

    /**
     * Returns early on a client level.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, SteelworksControllerBlockEntity controller) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        CementationSteelworksData.SteelworksInstance formed =
                SkyMultiblocks.STEELWORKS_MANAGER.findFormed(serverLevel, pos);
        // With no formed structure, null is passed to setWorkingVisuals so it updates this block's
        // own ACTIVE property.
        if (formed == null) {
            controller.setStatus(STATUS_UNFORMED);
            controller.setWorkingVisuals(serverLevel, null, false);
            return;
        }
        // Every controller except the first one listed returns here without changing its status,
        // so only one controller runs the shared batch.
        if (!formed.controllers().get(0).equals(pos)) {
            return;
        }
        // While any part is in an unloaded chunk, the batch is paused rather than cancelled; heat
        // and progress stay as they are.
        if (!SkyMultiblocks.STEELWORKS_MANAGER.isFullyLoaded(serverLevel, formed)) {
            controller.setStatus(STATUS_CHUNKS_UNLOADED);
            controller.setWorkingVisuals(serverLevel, formed, false);
            return;
        }

        controller.tickPrimary(serverLevel, formed);
    }

    /**
     * Priority order: clear pending outputs, then run the active batch, then look for a new one;
     * each branch returns, so only one happens per tick.
     */
    private void tickPrimary(ServerLevel level, CementationSteelworksData.SteelworksInstance formed) {
        if (!this.pendingOutputs.isEmpty()) {
            // Flushes only when the sum of m_46467_ and the position's m_121878_ is a multiple of
            // 20; the position term gives each controller its own phase.
            if (Math.floorMod(level.m_46467_() + this.f_58858_.m_121878_(), 20L) == 0L) {
                this.flushPendingOutputs(level, formed);
            }
            // The machine cools while blocked, and the status becomes WAITING_INPUTS as soon as
            // the flush empties the list.
            this.coolIdle();
            this.setStatus(this.pendingOutputs.isEmpty() ? STATUS_WAITING_INPUTS : STATUS_OUTPUT_BLOCKED);
            this.setWorkingVisuals(level, formed, false);
            return;
        }

        if (this.activeRecipeId != null) {
            Optional<CementationRecipe> recipe = this.findActiveRecipe(level);
            // The saved recipe id no longer resolves, so the reserved inputs go back to the ports
            // instead of being lost.
            if (recipe.isEmpty()) {
                this.refundReserved(level, formed);
                this.resetActiveBatch();
                this.setStatus(STATUS_RECIPE_MISSING);
                this.setWorkingVisuals(level, formed, false);
                return;
            }
            this.tickActiveBatch(level, formed, recipe.get());
            return;
        }

        this.coolIdle();
        this.setWorkingVisuals(level, formed, false);
        // Starting a batch scans the ports and every recipe, so it uses the same 1-in-20 phase as
        // the flush.
        if (Math.floorMod(level.m_46467_() + this.f_58858_.m_121878_(), 20L) == 0L) {
            this.tryStartBatch(level, formed);
        }
    }

    /**
     * Heats first and counts progress only at or above targetHeat. For example, heat 20 and target
     * 1050 with a rate of 7 take 148 calls, then one call per progress step.
     */
    private void tickActiveBatch(ServerLevel level, CementationSteelworksData.SteelworksInstance formed,
            CementationRecipe recipe) {
        this.setWorkingVisuals(level, formed, true);

        if (this.heat < this.targetHeat) {
            this.heat = Math.min(this.targetHeat, this.heat + this.heatRate(formed));
            this.setStatus(STATUS_HEATING);
        } else {
            this.setStatus(STATUS_CEMENTING);
            this.progress++;
            // On completion it returns before the exhaust effects below, since finishBatch plays
            // its own sound and particles.
            if (this.progress >= this.maxProgress) {
                this.finishBatch(level, formed, recipe);
                return;
            }
        }

        long gameTime = level.m_46467_();
        // Every 20th phase step it calls m_6596_ and spawns particles above the exhaust: 2 while
        // heating and 4 while cementing.
        if (Math.floorMod(gameTime + this.f_58858_.m_121878_(), 20L) == 0L) {
            this.m_6596_();
            level.m_8767_(ParticleTypes.f_123777_,
                    formed.exhaust().m_123341_() + 0.5D,
                    formed.exhaust().m_123342_() + 1.05D,
                    formed.exhaust().m_123343_() + 0.5D,
                    this.status == STATUS_HEATING ? 2 : 4,
                    0.14, 0.08, 0.14, 0.015);
        }
        // The working sound uses a wider 80-step phase and a lower pitch while heating.
        if (Math.floorMod(gameTime + this.f_58858_.m_121878_(), 80L) == 0L) {
            level.m_5594_(null, formed.centerForEffects(), SoundEvents.f_11715_, SoundSource.BLOCKS,
                    0.55F, this.status == STATUS_HEATING ? 0.72F : 0.9F);
        }
    }

    /**
     * 2 plus the thermal core count, held between 3 and 14. For example, 0 or 1 core gives 3, 5
     * cores give 7, and 12 or more give 14.
     */
    private int heatRate(CementationSteelworksData.SteelworksInstance formed) {
        return Math.max(3, Math.min(14, 2 + formed.thermalCores().size()));
    }

    /**
     * Drops one degree per call; m_6596_ is called only when heat reaches a multiple of 20.
     */
    private void coolIdle() {
        if (this.heat > AMBIENT_TEMPERATURE) {
            this.heat--;
            if (this.heat % 20 == 0) {
                this.m_6596_();
            }
        }
    }

    /**
     * Picks the first recipe that can run at a scale of at least 1 and starts it. If none can, it
     * reports OUTPUT_BLOCKED when any recipe was only stopped by output space.
     */
    private void tryStartBatch(ServerLevel level, CementationSteelworksData.SteelworksInstance formed) {
        List<SteelworksPortBlockEntity> inputPorts =
                resolvePorts(level, formed.inputPorts(), SteelworksPortBlock.Mode.INPUT);
        List<SteelworksPortBlockEntity> carbonPorts =
                resolvePorts(level, formed.carbonPorts(), SteelworksPortBlock.Mode.CARBON);
        List<SteelworksPortBlockEntity> outputPorts =
                resolvePorts(level, formed.outputPorts(), SteelworksPortBlock.Mode.OUTPUT);
        // resolvePorts leaves out positions whose block entity is missing or in the wrong mode, so
        // a size mismatch means a port was removed or reconfigured.
        if (inputPorts.size() != formed.inputPorts().size()
                || carbonPorts.size() != formed.carbonPorts().size()
                || outputPorts.size() != formed.outputPorts().size()) {
            this.setStatus(STATUS_COMPONENT_MISSING);
            return;
        }

        List<CementationRecipe> recipes = new ArrayList<>(level.m_7465_()
                .m_44013_(SkyMultiblocks.cementationRecipeType()));
        // Sorted by ticks, then by id string, so the shortest recipe wins and ties are decided the
        // same way every time.
        recipes.sort(Comparator.comparingInt(CementationRecipe::ticks)
                .thenComparing(recipe -> recipe.m_6423_().toString()));

        boolean outputBlocked = false;
        for (CementationRecipe recipe : recipes) {
            int availableBillets = countMatching(inputPorts, recipe.billet());
            // Carburizer and fuel are both counted from the carbon ports, so an item matching both
            // ingredients is counted for each; the count of items matching either bounds the two
            // together. startBatch rechecks the totals it actually extracted.
            int availableCarburizer = countMatching(carbonPorts, recipe.carburizer());
            int availableFuel = countMatching(carbonPorts, recipe.fuel());
            int availableCarbon = countMatching(carbonPorts,
                    stack -> recipe.carburizer().test(stack) || recipe.fuel().test(stack));

            // Scale is the tightest of the five limits. For example, capacity 16 with 2 billets
            // per batch gives 8; 10 billets give 5; 6 carburizer at 1 give 6; 4 fuel at 2 give 2;
            // 8 carbon items over 1+2 give 2; so the scale is 2.
            int scale = Math.min(formed.ironCapacity() / recipe.billetCount(),
                    Math.min(availableBillets / recipe.billetCount(),
                            Math.min(availableCarburizer / recipe.carburizerCount(),
                                    Math.min(availableFuel / recipe.fuelCount(), availableCarbon
                                            / (recipe.carburizerCount() + recipe.fuelCount())))));
            if (scale <= 0) {
                continue;
            }
            // Shrinks the scale one step at a time until the whole steel and byproduct output
            // fits; the flag records that space, not inputs, limited it.
            while (scale > 0 && !this.outputsFit(outputPorts, recipe, scale)) {
                outputBlocked = true;
                scale--;
            }
            if (scale <= 0) {
                continue;
            }

            this.startBatch(level, formed, recipe, scale, inputPorts, carbonPorts);
            return;
        }

        this.setStatus(outputBlocked ? STATUS_OUTPUT_BLOCKED : STATUS_WAITING_INPUTS);
    }

    /**
     * The counts from tryStartBatch are estimates, so this extracts for real and undoes everything
     * if any total falls short.
     */
    private void startBatch(ServerLevel level, CementationSteelworksData.SteelworksInstance formed,
            CementationRecipe recipe, int scale, List<SteelworksPortBlockEntity> inputPorts,
            List<SteelworksPortBlockEntity> carbonPorts) {
        // Required amounts are the per-batch counts times the scale. For example, 2 billets at
        // scale 2 need 4.
        int requiredBillets = recipe.billetCount() * scale;
        int requiredCarburizer = recipe.carburizerCount() * scale;
        int requiredFuel = recipe.fuelCount() * scale;

        List<ItemStack> billets = extractMatching(inputPorts, recipe.billet(), requiredBillets);
        // Carburizer is taken first from items the fuel does not accept, so shared items stay
        // for the fuel where possible.
        List<ItemStack> carburizer = extractMatching(carbonPorts,
                stack -> recipe.carburizer().test(stack) && !recipe.fuel().test(stack), requiredCarburizer);
        // Second pass tops carburizer up from any matching item, asking only for the part the
        // first pass did not supply.
        carburizer.addAll(extractMatching(carbonPorts, recipe.carburizer(),
                requiredCarburizer - stackCount(carburizer)));
        List<ItemStack> fuel = extractMatching(carbonPorts, recipe.fuel(), requiredFuel);
        // A shortfall can happen when one item counted for both carburizer and fuel was taken by
        // only one of them; every extracted stack is refunded, and the status becomes
        // WAITING_INPUTS.
        if (stackCount(billets) != requiredBillets
                || stackCount(carburizer) != requiredCarburizer
                || stackCount(fuel) != requiredFuel) {
            refundToPorts(level, inputPorts, billets);
            refundToPorts(level, carbonPorts, carburizer);
            refundToPorts(level, carbonPorts, fuel);
            this.setStatus(STATUS_WAITING_INPUTS);
            return;
        }

        // From here the items belong to the controller and are saved with it until the batch
        // finishes or is refunded.
        this.reservedBillets.addAll(billets);
        this.reservedCarburizer.addAll(carburizer);
        this.reservedFuel.addAll(fuel);
        this.activeRecipeId = recipe.m_6423_();
        this.activeScale = scale;
        this.activeIron = requiredBillets;
        this.progress = 0;
        this.maxProgress = recipe.ticks();
        this.targetHeat = recipe.targetTemperature();
        // Heat is kept from earlier batches, so a hot machine can start CEMENTING at once.
        this.setStatus(this.heat < this.targetHeat ? STATUS_HEATING : STATUS_CEMENTING);
        this.setWorkingVisuals(level, formed, true);

        level.m_5594_(null, formed.centerForEffects(), SoundEvents.f_12011_, SoundSource.BLOCKS,
                0.8F, 0.72F);
        this.m_6596_();
    }

    /**
     * Converts the batch into output. The reserved inputs are cleared without being returned,
     * which consumes them, and the outputs first go to pendingOutputs so nothing is lost if the
     * ports are full.
     */
    private void finishBatch(ServerLevel level, CementationSteelworksData.SteelworksInstance formed,
            CementationRecipe recipe) {
        resolvePorts(level, formed.outputPorts(), SteelworksPortBlock.Mode.OUTPUT);
        // Output is the recipe stacks times activeScale, so it must be read here, before
        // resetActiveBatch sets activeScale to 0.
        this.pendingOutputs.addAll(scaledStacks(recipe.steel(), this.activeScale));
        this.pendingOutputs.addAll(scaledStacks(recipe.byproduct(), this.activeScale));

        this.reservedBillets.clear();
        this.reservedCarburizer.clear();
        this.reservedFuel.clear();
        this.completedBatches++;
        this.resetActiveBatch();
        // Tries to insert at once; whatever does not fit waits for the phased retry in
        // tickPrimary.
        this.flushPendingOutputs(level, formed);
        this.setStatus(this.pendingOutputs.isEmpty() ? STATUS_WAITING_INPUTS : STATUS_OUTPUT_BLOCKED);
        this.setWorkingVisuals(level, formed, false);

        level.m_5594_(null, formed.centerForEffects(), SoundEvents.f_11668_, SoundSource.BLOCKS,
                0.7F, 0.82F);
        level.m_8767_(ParticleTypes.f_123759_,
                formed.exhaust().m_123341_() + 0.5D,
                formed.exhaust().m_123342_() + 1.1D,
                formed.exhaust().m_123343_() + 0.5D,
                12, 0.2D, 0.12D, 0.2D, 0.03D);
        this.m_6596_();
    }

    /**
     * Matches the stored id against the current recipe list; an empty result means the recipe was
     * removed.
     */
    private Optional<CementationRecipe> findActiveRecipe(ServerLevel level) {
        return level.m_7465_().m_44013_(SkyMultiblocks.cementationRecipeType()).stream()
                .filter(recipe -> recipe.m_6423_().equals(this.activeRecipeId))
                .findFirst();
    }

    /**
     * Does nothing unless every output port resolves. Otherwise it offers each pending stack to
     * the ports in order and keeps only the rejected remainders, in their original order.
     */
    private void flushPendingOutputs(ServerLevel level, CementationSteelworksData.SteelworksInstance formed) {
        List<SteelworksPortBlockEntity> outputPorts =
                resolvePorts(level, formed.outputPorts(), SteelworksPortBlock.Mode.OUTPUT);
        if (outputPorts.size() != formed.outputPorts().size()) {
            return;
        }

        List<ItemStack> remaining = new ArrayList<>();
        for (ItemStack output : this.pendingOutputs) {
            ItemStack rejected = insertAcross(outputPorts, output);
            if (!rejected.m_41619_()) {
                remaining.add(rejected);
            }
        }
        this.pendingOutputs.clear();
        this.pendingOutputs.addAll(remaining);
        this.m_6596_();
    }

    /**
     * Checks space by running insertSnapshot on the stacks from each port's snapshot(). Steel and
     * byproduct share the same list, so the byproduct only sees the space the steel left.
     */
    private boolean outputsFit(List<SteelworksPortBlockEntity> outputPorts, CementationRecipe recipe,
            int scale) {
        List<ItemStack> snapshot = new ArrayList<>();
        for (SteelworksPortBlockEntity port : outputPorts) {
            snapshot.addAll(port.snapshot());
        }
        return insertSnapshot(snapshot, recipe.steel(), recipe.steel().m_41613_() * scale)
                && insertSnapshot(snapshot, recipe.byproduct(), recipe.byproduct().m_41613_() * scale);
    }

    /**
     * Fills in two passes: first it tops up non-empty stacks where m_150942_ holds with the
     * prototype, up to m_41741_; then it places pieces in empty slots. For example, 70 requested
     * with one matching slot of 40 (limit 64) moves 24, and an empty slot takes the other 46.
     */
    private static boolean insertSnapshot(List<ItemStack> slots, ItemStack prototype, int requested) {
        int remaining = requested;
        for (ItemStack present : slots) {
            // Returns as soon as the request is met, leaving later slots untouched.
            if (remaining <= 0) {
                return true;
            }
            if (present.m_41619_() || !ItemStack.m_150942_(present, prototype)) {
                continue;
            }
            int moved = Math.min(present.m_41741_() - present.m_41613_(), remaining);
            present.m_41769_(moved);
            remaining -= moved;
        }
        for (int slot = 0; slot < slots.size() && remaining > 0; slot++) {
            if (!slots.get(slot).m_41619_()) {
                continue;
            }
            int moved = Math.min(prototype.m_41741_(), remaining);
            ItemStack placed = prototype.m_41777_();
            placed.m_41764_(moved);
            slots.set(slot, placed);
            remaining -= moved;
        }
        return remaining <= 0;
    }

    /**
     * Splits the prototype count times scale into stacks of at most m_41741_. For example, a count
     * of 3 at scale 30 is 90, giving 64 and 26. A total of zero gives an empty list.
     */
    private static List<ItemStack> scaledStacks(ItemStack prototype, int scale) {
        List<ItemStack> stacks = new ArrayList<>();
        int remaining = prototype.m_41613_() * scale;
        while (remaining > 0) {
            ItemStack stack = prototype.m_41777_();
            int count = Math.min(stack.m_41741_(), remaining);
            stack.m_41764_(count);
            stacks.add(stack);
            remaining -= count;
        }
        return stacks;
    }

    /**
     * Sums each port's count for the predicate; the same item matched by two predicates is counted
     * by each call.
     */
    private static int countMatching(List<SteelworksPortBlockEntity> ports, Predicate<ItemStack> ingredient) {
        int total = 0;
        for (SteelworksPortBlockEntity port : ports) {
            total += port.countMatching(ingredient);
        }
        return total;
    }

    /**
     * Takes from the ports in list order until the request is met. It can return less than
     * requested, which callers detect with stackCount.
     */
    private static List<ItemStack> extractMatching(List<SteelworksPortBlockEntity> ports,
            Predicate<ItemStack> ingredient, int requested) {
        List<ItemStack> extracted = new ArrayList<>();
        int remaining = requested;
        for (SteelworksPortBlockEntity port : ports) {
            if (remaining <= 0) {
                break;
            }
            List<ItemStack> moved = port.extractMatching(ingredient, remaining);
            extracted.addAll(moved);
            remaining -= stackCount(moved);
        }
        return extracted;
    }

    private static int stackCount(List<ItemStack> stacks) {
        int total = 0;
        for (ItemStack stack : stacks) {
            total += stack.m_41613_();
        }
        return total;
    }

    /**
     * Passes the remainder from port to port and stops once m_41619_ reports it empty; whatever no
     * port accepted is returned.
     */
    private static ItemStack insertAcross(List<SteelworksPortBlockEntity> ports, ItemStack stack) {
        ItemStack remainder = stack.m_41777_();
        for (SteelworksPortBlockEntity port : ports) {
            if (remainder.m_41619_()) {
                break;
            }
            remainder = port.insertInternal(remainder);
        }
        return remainder;
    }

    /**
     * Keeps only positions holding a port block entity in the expected mode, in position order;
     * callers compare sizes to notice missing ports.
     */
    private static List<SteelworksPortBlockEntity> resolvePorts(ServerLevel level, List<BlockPos> positions,
            SteelworksPortBlock.Mode expectedMode) {
        List<SteelworksPortBlockEntity> ports = new ArrayList<>(positions.size());
        for (BlockPos position : positions) {
            BlockEntity blockEntity = level.m_7702_(position);
            if (blockEntity instanceof SteelworksPortBlockEntity port && port.getMode() == expectedMode) {
                ports.add(port);
            }
        }
        return ports;
    }

    /**
     * Used when the batch must end outside the tick path. Reserved inputs go back to their ports
     * and pending outputs back into the output ports. Items that fit nowhere are dropped at the
     * controller, and the batch fields are reset.
     */
    public void cancelAndRefund(ServerLevel level, CementationSteelworksData.SteelworksInstance formed) {
        this.refundReserved(level, formed);
        List<SteelworksPortBlockEntity> outputPorts =
                resolvePorts(level, formed.outputPorts(), SteelworksPortBlock.Mode.OUTPUT);
        refundToPorts(level, outputPorts, this.pendingOutputs);
        this.pendingOutputs.clear();
        this.resetActiveBatch();
        this.setStatus(STATUS_UNFORMED);
        this.setWorkingVisuals(level, formed, false);
        this.m_6596_();
    }

    /**
     * Billets go back to input ports, and carburizer and fuel to carbon ports; each list is
     * cleared only after refunding.
     */
    private void refundReserved(ServerLevel level, CementationSteelworksData.SteelworksInstance formed) {
        List<SteelworksPortBlockEntity> inputPorts =
                resolvePorts(level, formed.inputPorts(), SteelworksPortBlock.Mode.INPUT);
        List<SteelworksPortBlockEntity> carbonPorts =
                resolvePorts(level, formed.carbonPorts(), SteelworksPortBlock.Mode.CARBON);
        refundToPorts(level, inputPorts, this.reservedBillets);
        refundToPorts(level, carbonPorts, this.reservedCarburizer);
        refundToPorts(level, carbonPorts, this.reservedFuel);
        this.reservedBillets.clear();
        this.reservedCarburizer.clear();
        this.reservedFuel.clear();
    }

    /**
     * Loops over List.copyOf(stacks) and leaves the list itself alone, so callers must clear it.
     * Any remainder no port takes is spawned at the controller's centre.
     */
    private void refundToPorts(ServerLevel level, List<SteelworksPortBlockEntity> ports, List<ItemStack> stacks) {
        for (ItemStack stack : List.copyOf(stacks)) {
            ItemStack remainder = insertAcross(ports, stack);
            if (!remainder.m_41619_()) {
                Containers.m_18992_(level,
                        this.f_58858_.m_123341_() + 0.5D,
                        this.f_58858_.m_123342_() + 0.5D,
                        this.f_58858_.m_123343_() + 0.5D,
                        remainder);
            }
        }
    }

    /**
     * Drops all four lists at the controller without trying any port and clears them; the batch
     * fields are left unchanged.
     */
    public void dropOrphanedContents(ServerLevel level) {
        dropStacks(level, this.reservedBillets);
        dropStacks(level, this.reservedCarburizer);
        dropStacks(level, this.reservedFuel);
        dropStacks(level, this.pendingOutputs);
        this.reservedBillets.clear();
        this.reservedCarburizer.clear();
        this.reservedFuel.clear();
        this.pendingOutputs.clear();
    }

    private void dropStacks(ServerLevel level, List<ItemStack> stacks) {
        for (ItemStack stack : stacks) {
            if (!stack.m_41619_()) {
                Containers.m_18992_(level,
                        this.f_58858_.m_123341_() + 0.5D,
                        this.f_58858_.m_123342_() + 0.5D,
                        this.f_58858_.m_123343_() + 0.5D,
                        stack.m_41777_());
            }
        }
    }

    /**
     * Heat is not reset here, so the machine cools gradually through coolIdle.
     */
    private void resetActiveBatch() {
        this.activeRecipeId = null;
        this.activeScale = 0;
        this.activeIron = 0;
        this.progress = 0;
        this.maxProgress = 1;
        this.targetHeat = DEFAULT_TARGET_TEMPERATURE;
    }

    /**
     * Calls m_6596_ only on an actual change, so repeating the same status each tick adds no extra
     * calls.
     */
    private void setStatus(int newStatus) {
        if (this.status != newStatus) {
            this.status = newStatus;
            this.m_6596_();
        }
    }

    /**
     * The early return applies only when formed is present. With a null structure, the block's own
     * ACTIVE property is checked every call and written with flag 3 only when it differs.
     */
    private void setWorkingVisuals(ServerLevel level, CementationSteelworksData.SteelworksInstance formed,
            boolean active) {
        if (this.visualsActive == active && formed != null) {
            return;
        }
        this.visualsActive = active;

        if (formed != null) {
            // When formed, the visual change is handed to the manager for the whole structure.
            SkyMultiblocks.STEELWORKS_MANAGER.setWorkingVisuals(level, formed, active);
            return;
        }

        BlockState state = this.m_58900_();
        if (state.m_61138_(SteelworksActiveBlock.ACTIVE)
                && state.m_61143_(SteelworksActiveBlock.ACTIVE) != active) {
            level.m_7731_(this.f_58858_, state.m_61124_(SteelworksActiveBlock.ACTIVE, active), 3);
        }
    }

    public int getStatus() {
        return this.status;
    }

    public int getProgress() {
        return this.progress;
    }

    public int getMaxProgress() {
        return this.maxProgress;
    }

    public int getHeat() {
        return this.heat;
    }

    public int getTargetHeat() {
        return this.targetHeat;
    }

    public int getActiveScale() {
        return this.activeScale;
    }

    /**
     * Number of billets in the running batch, 0 when idle.
     */
    public int getActiveIron() {
        return this.activeIron;
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("container.sky_multiblocks.steelworks_controller");
    }

    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        return new SteelworksControllerMenu(containerId, inventory, this, this.createMenuData());
    }

    /**
     * Each read looks up the formed structure again, so structure values are 0 on a client level
     * or while unformed.
     */
    private ContainerData createMenuData() {
        return new ContainerData() {
            @Override
            public int m_6413_(int index) {
                CementationSteelworksData.SteelworksInstance formed =
                        SteelworksControllerBlockEntity.this.f_58857_ instanceof ServerLevel serverLevel
                                ? SkyMultiblocks.STEELWORKS_MANAGER.findFormed(
                                        serverLevel, SteelworksControllerBlockEntity.this.f_58858_)
                                : null;
                return switch (index) {
                    case SteelworksControllerMenu.DATA_STATUS -> SteelworksControllerBlockEntity.this.status;
                    case SteelworksControllerMenu.DATA_PROGRESS -> SteelworksControllerBlockEntity.this.progress;
                    case SteelworksControllerMenu.DATA_MAX_PROGRESS -> SteelworksControllerBlockEntity.this.maxProgress;
                    case SteelworksControllerMenu.DATA_HEAT -> SteelworksControllerBlockEntity.this.heat;
                    case SteelworksControllerMenu.DATA_TARGET_HEAT -> SteelworksControllerBlockEntity.this.targetHeat;
                    case SteelworksControllerMenu.DATA_CAPACITY -> formed == null ? 0 : formed.ironCapacity();
                    case SteelworksControllerMenu.DATA_CURRENT_CHARGE -> SteelworksControllerBlockEntity.this.activeIron;
                    case SteelworksControllerMenu.DATA_CORES -> formed == null ? 0 : formed.thermalCores().size();
                    case SteelworksControllerMenu.DATA_INPUT_PORTS -> formed == null ? 0 : formed.inputPorts().size();
                    case SteelworksControllerMenu.DATA_CARBON_PORTS -> formed == null ? 0 : formed.carbonPorts().size();
                    case SteelworksControllerMenu.DATA_OUTPUT_PORTS -> formed == null ? 0 : formed.outputPorts().size();
                    case SteelworksControllerMenu.DATA_WIDTH -> formed == null ? 0 : formed.width();
                    case SteelworksControllerMenu.DATA_HEIGHT -> formed == null ? 0 : formed.height();
                    case SteelworksControllerMenu.DATA_DEPTH -> formed == null ? 0 : formed.depth();
                    // The batch counter is sent in two 16-bit halves. For example, 70000 is
                    // 0x11170, so the low half is 4464 and the high half is 1; bits above 32 are
                    // not sent.
                    case SteelworksControllerMenu.DATA_COMPLETED_LOW -> (int) (SteelworksControllerBlockEntity.this.completedBatches & 0xFFFFL);
                    case SteelworksControllerMenu.DATA_COMPLETED_HIGH -> (int) (SteelworksControllerBlockEntity.this.completedBatches >>> 16 & 0xFFFFL);
                    case SteelworksControllerMenu.DATA_ACTIVE_SCALE -> SteelworksControllerBlockEntity.this.activeScale;
                    default -> 0;
                };
            }

            @Override
            public void m_8050_(int index, int value) {
                // Server-owned state.
            }

            @Override
            public int m_6499_() {
                return SteelworksControllerMenu.DATA_COUNT;
            }
        };
    }

    /**
     * On a client level it always returns true. When unformed, it requires a squared distance of
     * at most 64 to the controller's centre, that is within 8 blocks.
     */
    public boolean isUsableBy(Player player) {
        if (!(this.f_58857_ instanceof ServerLevel serverLevel)) {
            return true;
        }
        CementationSteelworksData.SteelworksInstance formed =
                SkyMultiblocks.STEELWORKS_MANAGER.findFormed(serverLevel, this.f_58858_);
        if (formed == null) {
            return player.m_20275_(this.f_58858_.m_123341_() + 0.5D, this.f_58858_.m_123342_() + 0.5D,
                    this.f_58858_.m_123343_() + 0.5D) <= 64.0D;
        }
        // Clamps the player's position into the structure's box, from min to max+1, to find the
        // nearest point. For example, a structure spanning x 10 to 14 and a player at x 20 give x
        // 15 and dx 5.
        double x = Math.max(formed.min().m_123341_(),
                Math.min(player.m_20185_(), formed.max().m_123341_() + 1.0D));
        double y = Math.max(formed.min().m_123342_(),
                Math.min(player.m_20186_(), formed.max().m_123342_() + 1.0D));
        double z = Math.max(formed.min().m_123343_(),
                Math.min(player.m_20189_(), formed.max().m_123343_() + 1.0D));
        double dx = player.m_20185_() - x;
        double dy = player.m_20186_() - y;
        double dz = player.m_20189_() - z;
        return dx * dx + dy * dy + dz * dz <= 64.0D;
    }

    /**
     * The reserved and pending lists are saved with the block so items held mid-batch survive a
     * reload.
     */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("Status", this.status);
        tag.m_128405_("Progress", this.progress);
        tag.m_128405_("MaxProgress", this.maxProgress);
        tag.m_128405_("Heat", this.heat);
        tag.m_128405_("TargetHeat", this.targetHeat);
        tag.m_128405_("ActiveScale", this.activeScale);
        tag.m_128405_("ActiveIron", this.activeIron);
        if (this.activeRecipeId != null) {
            tag.m_128359_("ActiveRecipe", this.activeRecipeId.toString());
        }
        tag.m_128365_("ReservedBillets", saveStacks(this.reservedBillets));
        tag.m_128365_("ReservedCarburizer", saveStacks(this.reservedCarburizer));
        tag.m_128365_("ReservedFuel", saveStacks(this.reservedFuel));
        tag.m_128365_("PendingOutputs", saveStacks(this.pendingOutputs));
        tag.m_128356_("CompletedBatches", this.completedBatches);
        tag.m_128379_("VisualsActive", this.visualsActive);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.status = tag.m_128451_("Status");
        this.progress = Math.max(0, tag.m_128451_("Progress"));
        this.maxProgress = Math.max(1, tag.m_128451_("MaxProgress"));
        this.heat = Math.max(AMBIENT_TEMPERATURE, tag.m_128451_("Heat"));
        this.targetHeat = Math.max(300, tag.m_128451_("TargetHeat"));
        this.activeScale = Math.max(0, tag.m_128451_("ActiveScale"));
        this.activeIron = Math.max(0, tag.m_128451_("ActiveIron"));
        // The key is only written while a batch is active.
        this.activeRecipeId = tag.m_128441_("ActiveRecipe")
                ? ResourceLocation.m_135820_(tag.m_128461_("ActiveRecipe"))
                : null;
        loadStacks(tag, "ReservedBillets", this.reservedBillets);
        loadStacks(tag, "ReservedCarburizer", this.reservedCarburizer);
        loadStacks(tag, "ReservedFuel", this.reservedFuel);
        loadStacks(tag, "PendingOutputs", this.pendingOutputs);
        this.completedBatches = Math.max(0L, tag.m_128454_("CompletedBatches"));
        this.visualsActive = tag.m_128471_("VisualsActive");
    }

    private static ListTag saveStacks(List<ItemStack> stacks) {
        ListTag list = new ListTag();
        for (ItemStack stack : stacks) {
            if (!stack.m_41619_()) {
                list.add(stack.m_41739_(new CompoundTag()));
            }
        }
        return list;
    }

    /**
     * Clears the destination first so loading replaces any earlier contents. It reads the list
     * under key with element type 10, casting each entry to CompoundTag, and skips stacks where
     * m_41619_ is true.
     */
    private static void loadStacks(CompoundTag root, String key, List<ItemStack> destination) {
        destination.clear();
        ListTag list = root.m_128437_(key, 10);
        for (Tag raw : list) {
            ItemStack stack = ItemStack.m_41712_((CompoundTag) raw);
            if (!stack.m_41619_()) {
                destination.add(stack);
            }
        }
    }
}
