/*
 * Builds the lithic basin's container: three machine slots over the basin's item handler, eleven
 * synced integers for progress, water and batch count, then the player's 36 inventory slots. The
 * server passes the real basin and its live data. On the client, the buffer constructor looks the
 * basin up by position and starts from a blank array that the sync then fills. Getters clamp the
 * raw values so the screen can divide without special cases, and shift-click routing moves stacks
 * between machine and player slots.
 */
package com.telvenex.multiblocks.content;

import com.telvenex.multiblocks.SkyMultiblocks;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.SlotItemHandler;

import org.jetbrains.annotations.Nullable;

public final class LithicBasinMenu extends AbstractContainerMenu {
    /**
     * Indices into the synced data array, 0 through 10; DATA_COUNT sizes the client-side array, so
     * a new entry needs an index below a raised count.
     */
    public static final int DATA_STATUS = 0;
    public static final int DATA_PULSE_PROGRESS = 1;
    public static final int DATA_PULSE_TICKS = 2;
    public static final int DATA_PULSES_REMAINING = 3;
    public static final int DATA_PULSES_TOTAL = 4;
    public static final int DATA_TOTAL_PROGRESS = 5;
    public static final int DATA_TOTAL_TICKS = 6;
    public static final int DATA_WATER = 7;
    public static final int DATA_WATER_CAPACITY = 8;
    public static final int DATA_COMPLETED_LOW = 9;
    public static final int DATA_COMPLETED_HIGH = 10;
    public static final int DATA_COUNT = 11;

    public static final int FILTER_X = 35;
    public static final int FUEL_X = 70;
    public static final int OUTPUT_X = 147;
    public static final int MACHINE_SLOT_Y = 47;
    public static final int PLAYER_INVENTORY_X = 18;
    public static final int PLAYER_INVENTORY_Y = 147;
    public static final int HOTBAR_Y = 205;

    /**
     * Null when the client found no basin at the sent position; then no machine slots are added
     * and the menu is never valid.
     */
    @Nullable
    private final LithicBasinBlockEntity basin;
    private final ContainerData data;

    public LithicBasinMenu(int containerId, Inventory inventory, FriendlyByteBuf extraData) {
        // Client path: the position comes from the buffer, and every value reads zero until the
        // server syncs it.
        this(containerId, inventory, findBasin(inventory, extraData), new SimpleContainerData(DATA_COUNT));
    }

    public LithicBasinMenu(
        int containerId,
        Inventory inventory,
        @Nullable LithicBasinBlockEntity basin,
        ContainerData data
    ) {
        super(SkyMultiblocks.LITHIC_BASIN_MENU.get(), containerId);
        this.basin = basin;
        this.data = data;
        // Machine slots take menu indices 0, 1 and 2 in this order, which the shift-click routing
        // below relies on.
        if (basin != null) {
            this.m_38897_(new SlotItemHandler(
                basin.getItems(),
                LithicBasinBlockEntity.SLOT_FILTER,
                FILTER_X,
                MACHINE_SLOT_Y
            ));
            this.m_38897_(new SlotItemHandler(
                basin.getItems(),
                LithicBasinBlockEntity.SLOT_FUEL,
                FUEL_X,
                MACHINE_SLOT_Y
            ));
            this.m_38897_(new SlotItemHandler(
                basin.getItems(),
                LithicBasinBlockEntity.SLOT_OUTPUT,
                OUTPUT_X,
                MACHINE_SLOT_Y
            ) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    return false;
                }
            });
        }
        // Registers the array so that changed values are synced to the client.
        this.m_38884_(data);
        this.addPlayerInventory(inventory);
    }

    public int getStatus() {
        return this.data.m_6413_(DATA_STATUS);
    }

    public int getPulseProgress() {
        return Math.max(0, this.data.m_6413_(DATA_PULSE_PROGRESS));
    }

    /**
     * Counters are floored at 0 and tick or capacity totals at 1, so the ratio methods never
     * divide by zero; a synced total of 0 reads as 1.
     */
    public int getPulseTicks() {
        return Math.max(1, this.data.m_6413_(DATA_PULSE_TICKS));
    }

    public int getPulsesRemaining() {
        return Math.max(0, this.data.m_6413_(DATA_PULSES_REMAINING));
    }

    public int getPulsesTotal() {
        return Math.max(0, this.data.m_6413_(DATA_PULSES_TOTAL));
    }

    public int getTotalProgress() {
        return Math.max(0, this.data.m_6413_(DATA_TOTAL_PROGRESS));
    }

    public int getTotalTicks() {
        return Math.max(1, this.data.m_6413_(DATA_TOTAL_TICKS));
    }

    public int getWater() {
        return Math.max(0, this.data.m_6413_(DATA_WATER));
    }

    public int getWaterCapacity() {
        return Math.max(1, this.data.m_6413_(DATA_WATER_CAPACITY));
    }

    /**
     * Example: low 3 and high 1 give 65536 + 3 = 65539; toUnsignedLong keeps counts of 2^31 and
     * above positive.
     */
    public long getCompletedBatches() {
        // The batch count is synced as two 16-bit halves.
        return Integer.toUnsignedLong(
            (this.data.m_6413_(DATA_COMPLETED_LOW) & 0xFFFF)
                | ((this.data.m_6413_(DATA_COMPLETED_HIGH) & 0xFFFF) << 16)
        );
    }

    /**
     * Example: 30 of 60 ticks gives 0.5; min caps the bar at full if progress overshoots the
     * total.
     */
    public double getPulseRatio() {
        return Math.min(1.0, this.getPulseProgress() / (double) this.getPulseTicks());
    }

    public double getWaterRatio() {
        return Math.min(1.0, this.getWater() / (double) this.getWaterCapacity());
    }

    @Override
    public boolean m_6875_(Player player) {
        // The menu closes once the basin is gone or the player is more than 8 blocks from it.
        return this.basin != null && Container.stillValidBlockEntity(this.basin, player, 8.0);
    }

    @Override
    public ItemStack m_7648_(Player player, int slotIndex) {
        // Each early empty return means nothing moved.
        if (slotIndex < 0 || slotIndex >= this.f_38839_.size()) {
            return ItemStack.f_41583_;
        }

        Slot slot = this.f_38839_.get(slotIndex);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }

        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();
        boolean moved;
        if (slotIndex < 3) {
            // From a machine slot to the player slots, searching from the end so the hotbar fills
            // first.
            moved = this.m_38903_(stack, 3, this.f_38839_.size(), true);
        } else if (this.basin != null && this.basin.getItems().isItemValid(LithicBasinBlockEntity.SLOT_FILTER, stack)) {
            // From the player, filter items go only to slot 0 and fuel only to slot 1, as the
            // basin's own handler judges them; anything else stays put.
            moved = this.m_38903_(stack, 0, 1, false);
        } else if (this.basin != null && this.basin.getItems().isItemValid(LithicBasinBlockEntity.SLOT_FUEL, stack)) {
            moved = this.m_38903_(stack, 1, 2, false);
        } else {
            return ItemStack.f_41583_;
        }

        if (!moved) {
            return ItemStack.f_41583_;
        }
        // An emptied source slot is cleared and a partly moved one marked changed, then the slot's
        // take hook runs and the pre-move copy is returned.
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        slot.m_142406_(player, stack);
        return original;
    }

    private void addPlayerInventory(Inventory inventory) {
        // Main inventory indices 9 to 35 follow the machine slots, then hotbar indices 0 to 8;
        // e.g. row 1, column 2 is inventory index 20 at x 54, y 165.
        for (int row = 0; row < 3; ++row) {
            for (int column = 0; column < 9; ++column) {
                this.m_38897_(new Slot(
                    inventory,
                    column + row * 9 + 9,
                    PLAYER_INVENTORY_X + column * 18,
                    PLAYER_INVENTORY_Y + row * 18
                ));
            }
        }
        for (int column = 0; column < 9; ++column) {
            this.m_38897_(new Slot(inventory, column, PLAYER_INVENTORY_X + column * 18, HOTBAR_Y));
        }
    }

    @Nullable
    private static LithicBasinBlockEntity findBasin(Inventory inventory, FriendlyByteBuf extraData) {
        // Looks up the block entity at the buffer's position in the opening player's level; any
        // other block entity, or none, yields null.
        BlockEntity blockEntity = inventory.f_35978_.m_9236_().m_7702_(extraData.m_130135_());
        return blockEntity instanceof LithicBasinBlockEntity basin ? basin : null;
    }
}
