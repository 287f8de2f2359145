/*
 * Backs the quarry screen with only the player's 36 inventory slots plus DATA_COUNT synced
 * integers. On the server the integers come from QuarryiteBlockEntity.createMenuData. The
 * buffer-based constructor instead supplies a SimpleContainerData and resolves the block entity
 * from a position read off the buffer. The getters turn the raw integers into display values: they
 * clamp ranges, rejoin the split operation counter and map the sack index back to an item.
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

import org.jetbrains.annotations.Nullable;

public final class QuarryiteMenu extends AbstractContainerMenu {
    public static final int DATA_ACTIVE = 0;
    public static final int DATA_PROGRESS = 1;
    public static final int DATA_MAX_PROGRESS = 2;
    public static final int DATA_QUEUED_SACKS = 3;
    public static final int DATA_COMPLETED_LOW = 4;
    public static final int DATA_COMPLETED_HIGH = 5;
    public static final int DATA_SHAFT_CLEAR = 6;
    public static final int DATA_ACTIVE_SACK_TYPE = 7;
    public static final int DATA_ROLLS = 8;
    public static final int DATA_COUNT = 9;

    public static final int PLAYER_INVENTORY_X = 18;
    public static final int PLAYER_INVENTORY_Y = 122;
    public static final int HOTBAR_Y = 180;

    @Nullable
    private final QuarryiteBlockEntity quarry;
    private final ContainerData data;

    /**
     * Reads a position from the buffer. quarry is null when no QuarryiteBlockEntity sits at that
     * position.
     */
    public QuarryiteMenu(int containerId, Inventory inventory, FriendlyByteBuf extraData) {
        this(containerId, inventory, findQuarry(inventory, extraData), new SimpleContainerData(DATA_COUNT));
    }

    public QuarryiteMenu(int containerId, Inventory inventory, @Nullable QuarryiteBlockEntity quarry, ContainerData data) {
        super(SkyMultiblocks.QUARRYITE_MENU.get(), containerId);
        this.quarry = quarry;
        this.data = data;
        m_38884_(data);
        addPlayerInventory(inventory);
    }

    public boolean isActive() {
        return data.m_6413_(DATA_ACTIVE) != 0;
    }

    public int getProgress() {
        return Math.max(0, data.m_6413_(DATA_PROGRESS));
    }

    public int getMaxProgress() {
        return Math.max(1, data.m_6413_(DATA_MAX_PROGRESS));
    }

    public int getQueuedSacks() {
        return Math.max(0, data.m_6413_(DATA_QUEUED_SACKS));
    }

    /**
     * Reverses the 16-bit split made by the block entity: low 4464 and high 1 give 70000.
     * toUnsignedLong keeps the value positive when the high half reaches the sign bit.
     */
    public long getCompletedOperations() {
        int low = data.m_6413_(DATA_COMPLETED_LOW) & 0xffff;
        int high = data.m_6413_(DATA_COMPLETED_HIGH) & 0xffff;
        return Integer.toUnsignedLong(low | (high << 16));
    }

    public boolean isShaftClear() {
        return data.m_6413_(DATA_SHAFT_CLEAR) != 0;
    }

    /**
     * A type of 0 or one out of range falls back to the ballasted sack, so the screen always has
     * an item to show.
     */
    public ItemStack getActiveSack() {
        int type = data.m_6413_(DATA_ACTIVE_SACK_TYPE);
        if (type > 0 && type <= SkyMultiblocks.SURVEY_SACKS.size()) {
            return new ItemStack(SkyMultiblocks.SURVEY_SACKS.get(type - 1).get());
        }
        return new ItemStack(SkyMultiblocks.BALLASTED_SURVEY_SACK.get());
    }

    public int getRolls() {
        return Math.max(1, data.m_6413_(DATA_ROLLS));
    }

    /**
     * getMaxProgress is at least 1, so the division is defined, and the result is clamped to 0..1.
     */
    public double getProgressRatio() {
        return Math.max(0.0D, Math.min(1.0D, (double) getProgress() / getMaxProgress()));
    }

    public int getRemainingTicks() {
        // Paused or idle machines report zero remaining ticks.
        return isActive() ? Math.max(0, getMaxProgress() - getProgress()) : 0;
    }

    @Override
    public boolean m_6875_(Player player) {
        // A menu opened without a resolved quarry is never valid. Otherwise the player must stay
        // within 8 blocks.
        return quarry != null && Container.stillValidBlockEntity(quarry, player, 8.0D);
    }

    @Override
    public ItemStack m_7648_(Player player, int slotIndex) {
        if (slotIndex < 0 || slotIndex >= f_38839_.size()) {
            return ItemStack.f_41583_;
        }
        Slot slot = f_38839_.get(slotIndex);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack source = slot.m_7993_();
        ItemStack original = source.m_41777_();
        int mainInventoryEnd = 27;
        int inventoryEnd = 36;
        boolean moved = slotIndex < mainInventoryEnd
                ? m_38903_(source, mainInventoryEnd, inventoryEnd, false)
                : m_38903_(source, 0, mainInventoryEnd, false);
        if (!moved) {
            return ItemStack.f_41583_;
        }
        if (source.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        slot.m_142406_(player, source);
        return original;
    }

    /**
     * Main-inventory slots use Inventory indices 9..35 and hotbar slots use 0..8, laid out on an
     * 18-pixel grid.
     */
    private void addPlayerInventory(Inventory inventory) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                m_38897_(new Slot(inventory, column + row * 9 + 9, PLAYER_INVENTORY_X + column * 18, PLAYER_INVENTORY_Y + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            m_38897_(new Slot(inventory, column, PLAYER_INVENTORY_X + column * 18, HOTBAR_Y));
        }
    }

    @Nullable
    private static QuarryiteBlockEntity findQuarry(Inventory inventory, FriendlyByteBuf extraData) {
        BlockEntity blockEntity = inventory.f_35978_.m_9236_().m_7702_(extraData.m_130135_());
        return blockEntity instanceof QuarryiteBlockEntity quarry ? quarry : null;
    }
}
