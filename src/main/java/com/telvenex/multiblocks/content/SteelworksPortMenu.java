/*
 * Lays out the steelworks port screen: the port's nine slots in a 3x3 grid when the port block
 * entity is known, followed by the player's inventory and hotbar. The server passes a live
 * ContainerData from the block entity, while the client builds a blank SimpleContainerData that is
 * filled by data-slot sync. The getters clamp those values for display. Shift-click moves stacks
 * between the port range and the player range, and refuses to move anything into an OUTPUT port.
 */
package com.telvenex.multiblocks.content;

import com.telvenex.multiblocks.SkyMultiblocks;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.SlotItemHandler;

import org.jetbrains.annotations.Nullable;

/** Container menu for the nine-slot steelworks port. */
public final class SteelworksPortMenu extends AbstractContainerMenu {
  /**
   * These indices must match the switch in SteelworksPortBlockEntity.createMenuData, and
   * DATA_COUNT sizes the client-side data.
   */
  public static final int DATA_MODE = 0;
  public static final int DATA_FORMED = 1;
  public static final int DATA_STATUS = 2;
  public static final int DATA_PROGRESS = 3;
  public static final int DATA_MAX_PROGRESS = 4;
  public static final int DATA_HEAT = 5;
  public static final int DATA_TARGET_HEAT = 6;
  public static final int DATA_CHARGE_CAPACITY = 7;
  public static final int DATA_BUFFERED = 8;
  public static final int DATA_COUNT = 9;

  public static final int PORT_X = 121;
  public static final int PORT_Y = 38;
  public static final int PLAYER_X = 41;
  public static final int PLAYER_Y = 116;
  public static final int HOTBAR_Y = 174;

  @Nullable private final SteelworksPortBlockEntity port;
  private final ContainerData data;

  /**
   * Client-side constructor: the port is looked up from the position in the buffer and the data
   * starts blank.
   */
  public SteelworksPortMenu(
      int containerId, Inventory inventory, FriendlyByteBuf extraData) {
    this(
        containerId,
        inventory,
        findPort(inventory, extraData),
        new SimpleContainerData(DATA_COUNT));
  }

  public SteelworksPortMenu(
      int containerId,
      Inventory inventory,
      @Nullable SteelworksPortBlockEntity port,
      ContainerData data) {
    super(SkyMultiblocks.STEELWORKS_PORT_MENU.get(), containerId);
    this.port = port;
    this.data = data;
    if (port != null) {
      // The mode is captured once when the menu opens, so a later mode change does not affect
      // these slots until the menu is reopened.
      boolean output = port.getMode() == SteelworksPortBlock.Mode.OUTPUT;
      for (int row = 0; row < 3; row++) {
        for (int column = 0; column < 3; column++) {
          // Example: row 1, column 2 is handler slot 5, drawn at x 157 and y 56.
          int slotIndex = column + row * 3;
          m_38897_(
              new SlotItemHandler(
                  port.getItems(), slotIndex, PORT_X + column * 18, PORT_Y + row * 18) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                  return !output && super.m_5857_(stack);
                }
              });
        }
      }
    }
    // The data slots are registered before the player slots.
    m_38884_(data);
    addPlayerInventory(inventory);
  }

  public int getMode() {
    return data.m_6413_(DATA_MODE);
  }

  public int getStatus() {
    return data.m_6413_(DATA_STATUS);
  }

  public boolean isFormed() {
    return data.m_6413_(DATA_FORMED) != 0;
  }

  /**
   * The getters floor values at 0, or at 1 for the divisors, so the ratios below stay defined.
   */
  public int getProgress() {
    return Math.max(0, data.m_6413_(DATA_PROGRESS));
  }

  public int getMaxProgress() {
    return Math.max(1, data.m_6413_(DATA_MAX_PROGRESS));
  }

  public int getHeat() {
    return Math.max(0, data.m_6413_(DATA_HEAT));
  }

  public int getTargetHeat() {
    return Math.max(1, data.m_6413_(DATA_TARGET_HEAT));
  }

  public int getChargeCapacity() {
    return Math.max(0, data.m_6413_(DATA_CHARGE_CAPACITY));
  }

  public int getBuffered() {
    return Math.max(0, data.m_6413_(DATA_BUFFERED));
  }

  /**
   * Example: progress 30 of 120 gives 0.25; values above the maximum are capped at 1.0.
   */
  public double getProgressRatio() {
    return Math.min(1.0, getProgress() / (double) getMaxProgress());
  }

  public double getHeatRatio() {
    return Math.min(1.0, getHeat() / (double) getTargetHeat());
  }

  @Override
  public boolean m_6875_(Player player) {
    // A menu with no port is never valid, so it is closed right away.
    return port != null && Container.stillValidBlockEntity(port, player, 8.0D);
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
    boolean moved;
    // This relies on the port slots being added first. Port slots send items to the player range,
    // and player slots send them to the port range.
    if (slotIndex < SteelworksPortBlockEntity.SLOT_COUNT) {
      moved = m_38903_(source, SteelworksPortBlockEntity.SLOT_COUNT, f_38839_.size(), true);
    } else {
      if (port == null || port.getMode() == SteelworksPortBlock.Mode.OUTPUT) {
        return ItemStack.f_41583_;
      }
      moved = m_38903_(source, 0, SteelworksPortBlockEntity.SLOT_COUNT, false);
    }
    if (!moved) {
      return ItemStack.f_41583_;
    }
    // An emptied source slot is cleared explicitly; otherwise it is only flagged as changed.
    if (source.m_41619_()) {
      slot.m_5852_(ItemStack.f_41583_);
    } else {
      slot.m_6654_();
    }
    slot.m_142406_(player, source);
    return original;
  }

  /**
   * Inventory indices 9 to 35 form the three main rows and 0 to 8 the hotbar; for example, row 0,
   * column 0 is index 9 at x 41 and y 116.
   */
  private void addPlayerInventory(Inventory inventory) {
    for (int row = 0; row < 3; row++) {
      for (int column = 0; column < 9; column++) {
        m_38897_(
            new Slot(
                inventory, column + row * 9 + 9, PLAYER_X + column * 18, PLAYER_Y + row * 18));
      }
    }
    for (int column = 0; column < 9; column++) {
      m_38897_(new Slot(inventory, column, PLAYER_X + column * 18, HOTBAR_Y));
    }
  }

  @Nullable
  private static SteelworksPortBlockEntity findPort(Inventory inventory, FriendlyByteBuf extraData) {
    // Reads a block position from the buffer and returns null when the block entity there is not a
    // steelworks port.
    BlockEntity blockEntity = inventory.f_35978_.m_9236_().m_7702_(extraData.m_130135_());
    return blockEntity instanceof SteelworksPortBlockEntity port ? port : null;
  }
}
