/*
 * A container menu for the steelworks controller that holds only the player's inventory plus 17
 * synced integer data slots. The slots describe status, progress, heat, charge, port counts,
 * dimensions and completed batches. On the server it is built with the controller and its live
 * ContainerData. On the client, the buffer constructor finds the controller from a block position
 * and starts with a blank SimpleContainerData that slot syncing fills in. The getters clamp raw
 * values so screen code can draw bars without negative values or zero denominators.
 */
package com.telvenex.multiblocks.content;

import com.telvenex.multiblocks.SkyMultiblocks;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

public final class SteelworksControllerMenu extends AbstractContainerMenu {
    /**
     * Indices into data. DATA_COUNT must stay one past the highest index, because it sizes the
     * client's container data.
     */
    public static final int DATA_STATUS = 0;
    public static final int DATA_PROGRESS = 1;
    public static final int DATA_MAX_PROGRESS = 2;
    public static final int DATA_HEAT = 3;
    public static final int DATA_TARGET_HEAT = 4;
    public static final int DATA_CAPACITY = 5;
    public static final int DATA_CURRENT_CHARGE = 6;
    public static final int DATA_CORES = 7;
    public static final int DATA_INPUT_PORTS = 8;
    public static final int DATA_CARBON_PORTS = 9;
    public static final int DATA_OUTPUT_PORTS = 10;
    public static final int DATA_WIDTH = 11;
    public static final int DATA_HEIGHT = 12;
    public static final int DATA_DEPTH = 13;
    public static final int DATA_COMPLETED_LOW = 14;
    public static final int DATA_COMPLETED_HIGH = 15;
    public static final int DATA_ACTIVE_SCALE = 16;
    public static final int DATA_COUNT = 17;

    /**
     * Pixel origin of the 3x9 main inventory grid. The hotbar row at HOTBAR_Y sits 4 pixels below
     * the grid's bottom edge (143 + 3*18 = 197).
     */
    public static final int PLAYER_X = 30;
    public static final int PLAYER_Y = 143;
    public static final int HOTBAR_Y = 201;

    @Nullable
    private final SteelworksControllerBlockEntity controller;
    private final ContainerData data;

    public SteelworksControllerMenu(int containerId, Inventory inventory, FriendlyByteBuf extraData) {
        this(containerId, inventory, findController(inventory, extraData), new SimpleContainerData(DATA_COUNT));
    }

    public SteelworksControllerMenu(
        int containerId,
        Inventory inventory,
        @Nullable SteelworksControllerBlockEntity controller,
        ContainerData data
    ) {
        super(SkyMultiblocks.STEELWORKS_CONTROLLER_MENU.get(), containerId);
        this.controller = controller;
        this.data = data;
        // Registers the data slots for syncing; without this the client copy stays at zero.
        m_38884_(data);
        addPlayerInventory(inventory);
    }

    public int getStatus() {
        return data.m_6413_(DATA_STATUS);
    }

    public int getProgress() {
        return Math.max(0, data.m_6413_(DATA_PROGRESS));
    }

    public int getMaxProgress() {
        // Clamped to at least 1 so getProgressRatio never divides by zero; getTargetHeat does the
        // same for getHeatRatio.
        return Math.max(1, data.m_6413_(DATA_MAX_PROGRESS));
    }

    public int getHeat() {
        return Math.max(0, data.m_6413_(DATA_HEAT));
    }

    public int getTargetHeat() {
        return Math.max(1, data.m_6413_(DATA_TARGET_HEAT));
    }

    public int getCapacity() {
        return Math.max(0, data.m_6413_(DATA_CAPACITY));
    }

    public int getCurrentCharge() {
        return Math.max(0, data.m_6413_(DATA_CURRENT_CHARGE));
    }

    public int getCores() {
        return Math.max(0, data.m_6413_(DATA_CORES));
    }

    public int getInputPorts() {
        return Math.max(0, data.m_6413_(DATA_INPUT_PORTS));
    }

    public int getCarbonPorts() {
        return Math.max(0, data.m_6413_(DATA_CARBON_PORTS));
    }

    public int getOutputPorts() {
        return Math.max(0, data.m_6413_(DATA_OUTPUT_PORTS));
    }

    public int getWidthBlocks() {
        return Math.max(0, data.m_6413_(DATA_WIDTH));
    }

    public int getHeightBlocks() {
        return Math.max(0, data.m_6413_(DATA_HEIGHT));
    }

    public int getDepthBlocks() {
        return Math.max(0, data.m_6413_(DATA_DEPTH));
    }

    public int getActiveScale() {
        return Math.max(0, data.m_6413_(DATA_ACTIVE_SCALE));
    }

    public long getCompletedBatches() {
        // The batch count is split across two 16-bit data slots
        int low = data.m_6413_(DATA_COMPLETED_LOW) & 0xffff;
        int high = data.m_6413_(DATA_COMPLETED_HIGH) & 0xffff;
        return Integer.toUnsignedLong(low | (high << 16));
    }

    public double getProgressRatio() {
        // Example: progress 30 with a max slot of 0 gives 30/1, capped to 1.0.
        return Math.min(1.0D, (double) getProgress() / getMaxProgress());
    }

    public double getHeatRatio() {
        return Math.min(1.0D, (double) getHeat() / getTargetHeat());
    }

    @Override
    public boolean m_6875_(Player player) {
        // Requires a resolved controller; any further usability rule is left to isUsableBy.
        return controller != null && controller.isUsableBy(player);
    }

    @Override
    public ItemStack m_7648_(Player player, int slotIndex) {
        // Returning empty makes shift-click transfers do nothing.
        return ItemStack.f_41583_;
    }

    private void addPlayerInventory(Inventory inventory) {
        for (int row = 0; row < 3; row++) {
            // The main inventory uses player slot indices 9 to 35 on an 18-pixel grid. Example:
            // row 1, column 2 is index 20 at (66, 161).
            for (int column = 0; column < 9; column++) {
                m_38897_(new Slot(
                    inventory,
                    column + row * 9 + 9,
                    PLAYER_X + column * 18,
                    PLAYER_Y + row * 18
                ));
            }
        }
        // The hotbar uses indices 0 to 8 in a single row.
        for (int column = 0; column < 9; column++) {
            m_38897_(new Slot(inventory, column, PLAYER_X + column * 18, HOTBAR_Y));
        }
    }

    @Nullable
    private static SteelworksControllerBlockEntity findController(Inventory inventory, FriendlyByteBuf extraData) {
        // Reads the block position written by NetworkHooks.openScreen and looks it up in the
        // player's level.
        BlockEntity blockEntity = inventory.f_35978_.m_9236_().m_7702_(extraData.m_130135_());
        return blockEntity instanceof SteelworksControllerBlockEntity typedController ? typedController : null;
    }
}
