/*
 * Runs a queue-fed processing machine on the server side. Every 20 game ticks, on a phase set by
 * the controller's position, serverTick rechecks the column below the controller and pulls
 * matching dropped stacks from just above it into a bounded FIFO queue. On other calls it advances
 * the running job or starts the next one. A job takes one item from the queue and runs the first
 * matching DerrickSurveyRecipe for that recipe's tick count, then sends each rolled output to an
 * item handler above the controller or drops it as an entity. The job state and the queue are
 * saved to and loaded from a CompoundTag, and createMenuData exposes them by index to
 * QuarryiteMenu.
 */
package com.telvenex.multiblocks.content;

import com.telvenex.multiblocks.SkyMultiblocks;
import com.telvenex.multiblocks.api.SkyMultiblockController;
import com.telvenex.multiblocks.definition.SkyMultiblockDefinition;
import com.telvenex.multiblocks.recipe.DerrickSurveyRecipe;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;

public final class QuarryiteBlockEntity extends BlockEntity implements SkyMultiblockController, MenuProvider {
    public static final int DEFAULT_CYCLE_TICKS = 1200;

    /**
     * Caps the summed item count of every queued stack, as totalled by getQueuedSackCount, not the
     * number of list entries.
     */
    private static final int MAX_QUEUED_SACKS = 64;
    /**
     * Assigned as the recipe id when loaded data shows a job in progress with no active sack.
     */
    private static final ResourceLocation LEGACY_BASE_RECIPE = ResourceLocation.fromNamespaceAndPath("sky_multiblocks", "derrick/base_minerals");
    /**
     * Height above the controller where the start and finish sounds and particles are placed.
     */
    private static final int TOP_PLANK_OFFSET = 3;
    /**
     * Height above the controller where routeSurveyOutput looks for an item handler and drops
     * leftovers.
     */
    private static final int OUTPUT_INVENTORY_OFFSET = 4;

    private ResourceLocation definitionId;
    private int rotation;
    private boolean mirrored;
    /**
     * Zero means idle. Values from 1 up to activeMaxProgress - 1 mean a job is running, and
     * reaching activeMaxProgress completes it.
     */
    private int progress;
    private int activeMaxProgress = DEFAULT_CYCLE_TICKS;
    /**
     * Copied from the recipe for display only. completeSurvey loops on the recipe's own rolls(),
     * not on this field.
     */
    private int activeRolls = 2;
    private final List<ItemStack> queuedSacks = new ArrayList<>();
    private ItemStack activeSack = ItemStack.f_41583_;
    private ResourceLocation activeRecipeId;
    private long completedOperations;
    /**
     * Cached result of hasClearShaft. A full column scan on every tick would be costly, so it is
     * refreshed only during the periodic check.
     */
    private boolean shaftClear;

    public QuarryiteBlockEntity(BlockPos pos, BlockState state) {
        super(SkyMultiblocks.QUARRYITE_BLOCK_ENTITY.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, QuarryiteBlockEntity quarry) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        // floorMod keeps the phase in 0..19 even when the sum is negative. A sum of -41 gives 19
        // here, where % would give -1 and never match.
        if (Math.floorMod(level.m_46467_() + pos.m_121878_(), 20L) == 0L) {
            boolean wasShaftClear = quarry.shaftClear;
            quarry.shaftClear = quarry.hasClearShaft(serverLevel, pos);
            if (wasShaftClear != quarry.shaftClear) {
                // The block's ACTIVE state changes only when the shaft result flips, so a job that
                // a blocked shaft pauses shows as inactive and shows as active again when the
                // shaft clears.
                quarry.setActive(quarry.progress > 0 && quarry.shaftClear);
                quarry.m_6596_();
            }
            quarry.tryQueueSurveySacks(serverLevel, pos);
        }

        if (quarry.progress > 0) {
            if (!quarry.shaftClear) {
                // A blocked shaft freezes progress at its current value without cancelling the
                // job.
                return;
            }
            quarry.progress++;
            // With a 200-tick recipe, progress starts at 1 and the job completes on the call that
            // raises it to 200, so it takes 199 increments.
            if (quarry.progress >= quarry.activeMaxProgress) {
                quarry.completeSurvey(serverLevel, pos);
            } else if (quarry.progress % 20 == 0) {
                quarry.m_6596_();
            }
        } else {
            quarry.startNextSurvey(serverLevel, pos);
        }
    }

    /**
     * Takes at most one entity per call and accepts only as much as the queue has room for. With
     * 60 items queued and a stack of 16 on the ground, 4 are taken and 12 stay on the ground.
     */
    private void tryQueueSurveySacks(ServerLevel level, BlockPos pos) {
        int queueSpace = MAX_QUEUED_SACKS - getQueuedSackCount();
        if (queueSpace <= 0) {
            return;
        }

        AABB pickupArea = new AABB(pos.m_7494_()).m_82377_(0.2D, 0.3D, 0.2D);
        // Only stacks that some recipe matches are picked up, so unrelated items above the
        // controller stay where they are.
        List<ItemEntity> items = level.m_6443_(ItemEntity.class, pickupArea, entity -> entity.m_6084_() && findRecipe(level, entity.m_32055_()).isPresent());
        if (items.isEmpty()) {
            return;
        }

        ItemEntity input = items.get(0);
        ItemStack stack = input.m_32055_();
        int accepted = Math.min(queueSpace, stack.m_41613_());
        // enqueue runs before the shrink because it copies from the source and ignores an empty
        // source. Shrinking a fully accepted stack first would queue nothing.
        enqueue(stack, accepted);
        stack.m_41774_(accepted);
        // An emptied entity is removed. Otherwise the reduced stack is set back on it.
        if (stack.m_41619_()) {
            input.m_146870_();
        } else {
            input.m_32045_(stack);
        }
        m_6596_();
    }

    private void startNextSurvey(ServerLevel level, BlockPos pos) {
        // Guards against restarting while a job runs, an empty queue, or a blocked shaft.
        // completeSurvey therefore resets progress before it calls this.
        if (progress > 0 || queuedSacks.isEmpty() || !shaftClear) {
            return;
        }
        ItemStack nextSack = dequeueOne();
        Optional<DerrickSurveyRecipe> recipe = findRecipe(level, nextSack);
        if (recipe.isEmpty()) {
            // Sacks without a matching recipe are spat back out and the next one is tried.
            eject(level, pos, nextSack);
            // Each call dequeues one item, so the recursion ends after at most as many calls as
            // there are queued items, and that total is capped at 64.
            startNextSurvey(level, pos);
            return;
        }
        activeSack = nextSack;
        // The recipe id is stored so that completion looks up this same recipe by id rather than
        // matching the sack again.
        activeRecipeId = recipe.get().m_6423_();
        activeMaxProgress = recipe.get().ticks();
        activeRolls = recipe.get().rolls();
        progress = 1;
        setActive(true);
        m_6596_();
        level.m_5594_(null, pos.m_6630_(TOP_PLANK_OFFSET), SoundEvents.f_11745_, SoundSource.BLOCKS, 0.75F, 0.8F);
    }

    private void completeSurvey(ServerLevel level, BlockPos pos) {
        progress = 0;
        // If no recipe with the stored id exists any more, the sack is dropped back out and no
        // outputs are produced.
        Optional<DerrickSurveyRecipe> recipe = findActiveRecipe(level);
        if (recipe.isPresent()) {
            completedOperations++;
            for (int roll = 0; roll < recipe.get().rolls(); roll++) {
                // Each roll is routed on its own, so one roll can go into the inventory while
                // another is dropped.
                routeSurveyOutput(level, pos, recipe.get().roll(level.f_46441_));
            }
        } else if (!activeSack.m_41619_()) {
            eject(level, pos, activeSack.m_41777_());
        }
        // The job fields go back to their idle defaults before any next job starts, and that next
        // job overwrites them.
        activeSack = ItemStack.f_41583_;
        activeRecipeId = null;
        activeMaxProgress = DEFAULT_CYCLE_TICKS;
        activeRolls = 2;
        level.m_5594_(null, pos.m_6630_(TOP_PLANK_OFFSET), SoundEvents.f_11794_, SoundSource.BLOCKS, 0.8F, 1.15F);
        level.m_8767_(ParticleTypes.f_123759_, pos.m_123341_() + 0.5D, pos.m_123342_() + TOP_PLANK_OFFSET + 0.75D, pos.m_123343_() + 0.5D, 12, 0.28D, 0.18D, 0.28D, 0.025D);
        if (!queuedSacks.isEmpty()) {
            // The next job starts within the same call, so there is no idle tick between queued
            // jobs.
            startNextSurvey(level, pos);
        } else {
            setActive(false);
        }
        m_6596_();
    }

    private static Optional<DerrickSurveyRecipe> findRecipe(ServerLevel level, ItemStack stack) {
        // When several recipes match, the first one in the order returned by the recipe lookup
        // wins.
        return level.m_7465_().m_44013_(SkyMultiblocks.derrickSurveyRecipeType()).stream().filter(recipe -> recipe.matches(stack)).findFirst();
    }

    private Optional<DerrickSurveyRecipe> findActiveRecipe(ServerLevel level) {
        if (activeRecipeId == null) {
            // Without a stored id, as after loading data that had none, the recipe is found by
            // matching the active sack.
            return findRecipe(level, activeSack);
        }
        return level.m_7465_().m_44013_(SkyMultiblocks.derrickSurveyRecipeType()).stream().filter(recipe -> recipe.m_6423_().equals(activeRecipeId)).findFirst();
    }

    /**
     * Adds count copies of source at the tail. It merges into the last entry only when the two
     * stacks pass m_150942_ and the sum fits within the tail's m_41741_ value; otherwise it
     * appends a new entry, so FIFO order holds. A tail of 60 plus 8 more becomes a new entry of 8
     * rather than being split.
     */
    private void enqueue(ItemStack source, int count) {
        if (count <= 0 || source.m_41619_()) {
            return;
        }
        ItemStack added = source.m_41777_();
        added.m_41764_(count);
        if (!queuedSacks.isEmpty()) {
            ItemStack tail = queuedSacks.get(queuedSacks.size() - 1);
            if (ItemStack.m_150942_(tail, added) && tail.m_41613_() + added.m_41613_() <= tail.m_41741_()) {
                tail.m_41769_(added.m_41613_());
                return;
            }
        }
        queuedSacks.add(added);
    }

    /**
     * Returns a one-item copy of the head entry and takes one from the head, removing the head
     * once it is used up. An empty queue yields an empty stack.
     */
    private ItemStack dequeueOne() {
        if (queuedSacks.isEmpty()) {
            return ItemStack.f_41583_;
        }
        ItemStack head = queuedSacks.get(0);
        ItemStack result = head.m_41777_();
        result.m_41764_(1);
        head.m_41774_(1);
        if (head.m_41619_()) {
            queuedSacks.remove(0);
        }
        return result;
    }

    private int getQueuedSackCount() {
        return queuedSacks.stream().mapToInt(ItemStack::m_41613_).sum();
    }

    // The shaft is clear when every block below the controller down to the world floor is air.
    private boolean hasClearShaft(ServerLevel level, BlockPos pos) {
        // The scan starts one block below the controller. Its cost grows with the controller's
        // height above the floor.
        BlockPos.MutableBlockPos cursor = pos.m_122032_().m_122184_(0, -1, 0);
        while (cursor.m_123342_() >= level.m_141937_()) {
            if (!level.m_8055_(cursor).m_60795_()) {
                return false;
            }
            cursor.m_122184_(0, -1, 0);
        }
        return true;
    }

    private static void routeSurveyOutput(ServerLevel level, BlockPos controllerPos, ItemStack output) {
        if (output.m_41619_()) {
            return;
        }
        BlockPos inventoryPos = controllerPos.m_6630_(OUTPUT_INVENTORY_OFFSET);
        // A copy is inserted so that the rolled stack itself is never changed by the handler.
        ItemStack remainder = insertFromBelow(level, inventoryPos, output.m_41777_());
        if (remainder.m_41619_()) {
            return;
        }
        // If the output position is air, leftovers drop there; otherwise they drop on top of the
        // block at that position.
        double outputY = level.m_8055_(inventoryPos).m_60795_()
                ? controllerPos.m_123342_() + OUTPUT_INVENTORY_OFFSET + 0.15D
                : controllerPos.m_123342_() + OUTPUT_INVENTORY_OFFSET + 1.15D;
        ejectAt(level, controllerPos.m_123341_() + 0.5D, outputY, controllerPos.m_123343_() + 0.5D, remainder);
    }

    /**
     * Asks for the handler exposed on the DOWN side first, then for the side-less one. It fills
     * slots in order, passing each slot's leftover on to the next, and returns what none of them
     * took.
     */
    private static ItemStack insertFromBelow(ServerLevel level, BlockPos inventoryPos, ItemStack stack) {
        BlockEntity target = level.m_7702_(inventoryPos);
        if (target == null) {
            return stack;
        }
        IItemHandler handler = target.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.DOWN).orElse(null);
        if (handler == null) {
            handler = target.getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null);
        }
        if (handler == null) {
            return stack;
        }
        ItemStack remainder = stack;
        for (int slot = 0; slot < handler.getSlots() && !remainder.m_41619_(); slot++) {
            remainder = handler.insertItem(slot, remainder, false);
        }
        return remainder;
    }

    private static void eject(ServerLevel level, BlockPos pos, ItemStack output) {
        if (output.m_41619_()) {
            return;
        }
        ejectAt(level, pos.m_123341_() + 0.5D, pos.m_123342_() + 1.15D, pos.m_123343_() + 0.5D, output);
    }

    private static void ejectAt(ServerLevel level, double x, double y, double z, ItemStack output) {
        ItemEntity entity = new ItemEntity(level, x, y, z, output);
        // The horizontal spread is random within ±0.04 on each axis, with a fixed upward push of
        // 0.16.
        entity.m_20334_((level.f_46441_.m_188500_() - 0.5D) * 0.08D, 0.16D, (level.f_46441_.m_188500_() - 0.5D) * 0.08D);
        entity.m_32060_();
        level.m_7967_(entity);
    }

    /**
     * Writes the block state only when the block has the ACTIVE property and its value differs,
     * which avoids redundant updates.
     */
    private void setActive(boolean active) {
        if (f_58857_ == null) {
            return;
        }
        BlockState state = m_58900_();
        if (state.m_61138_(QuarryiteBlock.ACTIVE) && state.m_61143_(QuarryiteBlock.ACTIVE) != active) {
            f_58857_.m_7731_(f_58858_, state.m_61124_(QuarryiteBlock.ACTIVE, active), 3);
        }
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("container.sky_multiblocks.quarryite");
    }

    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        return new QuarryiteMenu(containerId, inventory, this, createMenuData());
    }

    public ContainerData createMenuData() {
        return new ContainerData() {
            @Override
            public int m_6413_(int index) {
                return switch (index) {
                    // A job paused by a blocked shaft reports 0 here even though progress is above
                    // zero.
                    case QuarryiteMenu.DATA_ACTIVE -> progress > 0 && shaftClear ? 1 : 0;
                    case QuarryiteMenu.DATA_PROGRESS -> progress;
                    case QuarryiteMenu.DATA_MAX_PROGRESS -> activeMaxProgress;
                    case QuarryiteMenu.DATA_QUEUED_SACKS -> getQueuedSackCount();
                    // The counter is split into two 16-bit halves, so only its low 32 bits reach
                    // the menu. For example, 70000 is sent as low 4464 and high 1.
                    case QuarryiteMenu.DATA_COMPLETED_LOW -> (int) (completedOperations & 0xffff);
                    case QuarryiteMenu.DATA_COMPLETED_HIGH -> (int) ((completedOperations >>> 16) & 0xffff);
                    case QuarryiteMenu.DATA_SHAFT_CLEAR -> shaftClear ? 1 : 0;
                    case QuarryiteMenu.DATA_ACTIVE_SACK_TYPE -> getActiveSackType();
                    case QuarryiteMenu.DATA_ROLLS -> activeRolls;
                    default -> 0;
                };
            }

            @Override
            public void m_8050_(int index, int value) {
            }

            @Override
            public int m_6499_() {
                return QuarryiteMenu.DATA_COUNT;
            }
        };
    }

    /**
     * Scales progress to 1..15 while a job runs: 600 of 1200 gives 600*15/1200 = 7. Early progress
     * that rounds to 0 is raised to 1, and Math.max guards the divisor.
     */
    public int comparatorSignal() {
        if (progress <= 0) {
            return 0;
        }
        return Math.max(1, Math.min(15, (progress * 15) / Math.max(1, activeMaxProgress)));
    }

    /**
     * Returns the 1-based index of the active sack in SURVEY_SACKS, or 0 when the active sack
     * matches none of them. QuarryiteMenu maps this index back to an item.
     */
    private int getActiveSackType() {
        for (int index = 0; index < SkyMultiblocks.SURVEY_SACKS.size(); index++) {
            if (activeSack.m_150930_(SkyMultiblocks.SURVEY_SACKS.get(index).get())) {
                return index + 1;
            }
        }
        return 0;
    }

    @Override
    public void skyMultiblocks$onFormed(ResourceLocation formedDefinitionId, SkyMultiblockDefinition.Orientation orientation) {
        this.definitionId = formedDefinitionId;
        this.rotation = orientation.rotation();
        this.mirrored = orientation.mirrored();
        if (f_58857_ instanceof ServerLevel serverLevel) {
            // The shaft is checked at once, so the first job need not wait for the periodic check.
            shaftClear = hasClearShaft(serverLevel, f_58858_);
        }
        m_6596_();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (definitionId != null) {
            tag.m_128359_("Definition", definitionId.toString());
        }
        tag.m_128405_("Rotation", rotation);
        tag.m_128379_("Mirrored", mirrored);
        tag.m_128405_("Progress", progress);
        tag.m_128405_("ActiveMaxProgress", activeMaxProgress);
        tag.m_128405_("ActiveRolls", activeRolls);
        if (!activeSack.m_41619_()) {
            // The active sack is written only when non-empty, and the queue is stored as one list
            // entry per stack.
            tag.m_128365_("ActiveSack", activeSack.m_41739_(new CompoundTag()));
        }
        if (activeRecipeId != null) {
            tag.m_128359_("ActiveRecipe", activeRecipeId.toString());
        }
        ListTag queueTag = new ListTag();
        for (ItemStack queuedSack : queuedSacks) {
            queueTag.add(queuedSack.m_41739_(new CompoundTag()));
        }
        tag.m_128365_("SurveyQueue", queueTag);
        tag.m_128356_("CompletedOperations", completedOperations);
        tag.m_128379_("ShaftClear", shaftClear);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        definitionId = ResourceLocation.m_135820_(tag.m_128461_("Definition"));
        rotation = tag.m_128451_("Rotation");
        mirrored = tag.m_128471_("Mirrored");
        // The max is read before progress because progress is clamped against it. A stored max of
        // 5 becomes 20, and progress is kept below the max so that a loaded job still has at least
        // one step to run.
        activeMaxProgress = tag.m_128425_("ActiveMaxProgress", 3) ? Math.max(20, Math.min(Short.MAX_VALUE, tag.m_128451_("ActiveMaxProgress"))) : DEFAULT_CYCLE_TICKS;
        activeRolls = tag.m_128425_("ActiveRolls", 3) ? Math.max(1, Math.min(16, tag.m_128451_("ActiveRolls"))) : 2;
        progress = Math.max(0, Math.min(activeMaxProgress - 1, tag.m_128451_("Progress")));
        activeSack = tag.m_128425_("ActiveSack", 10) ? ItemStack.m_41712_(tag.m_128469_("ActiveSack")) : ItemStack.f_41583_;
        activeRecipeId = tag.m_128425_("ActiveRecipe", 8) ? ResourceLocation.m_135820_(tag.m_128461_("ActiveRecipe")) : null;
        completedOperations = Math.max(0L, tag.m_128454_("CompletedOperations"));
        queuedSacks.clear();
        if (tag.m_128425_("SurveyQueue", 9)) {
            ListTag queueTag = tag.m_128437_("SurveyQueue", 10);
            // Entries are reloaded through enqueue under the same cap, so data holding more than
            // 64 items is cut short and adjacent compatible entries merge again.
            for (int index = 0; index < queueTag.size() && getQueuedSackCount() < MAX_QUEUED_SACKS; index++) {
                ItemStack queuedSack = ItemStack.m_41712_(queueTag.m_128728_(index));
                int availableSpace = MAX_QUEUED_SACKS - getQueuedSackCount();
                enqueue(queuedSack, Math.min(availableSpace, queuedSack.m_41613_()));
            }
        } else if (tag.m_128425_("QueuedSacks", 3)) {
            // Older saves only stored a count of ballasted sacks.
            int legacyCount = Math.max(0, Math.min(MAX_QUEUED_SACKS, tag.m_128451_("QueuedSacks")));
            enqueue(new ItemStack(SkyMultiblocks.BALLASTED_SURVEY_SACK.get()), legacyCount);
        }
        // A running job with no sack gets a ballasted sack and the base recipe id, so completion
        // has a recipe to look up.
        if (progress > 0 && activeSack.m_41619_()) {
            activeSack = new ItemStack(SkyMultiblocks.BALLASTED_SURVEY_SACK.get());
            activeRecipeId = LEGACY_BASE_RECIPE;
        }
        // The saved value is used until the next periodic check rescans the shaft.
        shaftClear = tag.m_128471_("ShaftClear");
    }

    public void dropQueuedSacks(ServerLevel level) {
        // Iterates over a copy of the queue, drops each entry as a whole stack at the controller,
        // then clears the queue. The active sack is not dropped here.
        for (ItemStack queuedSack : List.copyOf(queuedSacks)) {
            eject(level, f_58858_, queuedSack.m_41777_());
        }
        queuedSacks.clear();
        m_6596_();
    }
}
