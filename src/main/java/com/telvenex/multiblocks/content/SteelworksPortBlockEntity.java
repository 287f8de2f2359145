/*
 * Holds the nine item slots of a steelworks port and decides what may enter or leave them
 * according to the block's MODE. Outside callers reach the slots through a Forge item-handler
 * capability that only accepts inserts in non-OUTPUT modes and only allows extraction in OUTPUT
 * mode. Other code can count, extract, insert or copy stacks through the public helpers, and
 * insertInternal writes into slots without the recipe filter. The block entity also opens
 * SteelworksPortMenu and feeds it a ContainerData whose values are recomputed from the steelworks
 * manager and the primary controller on each read.
 */
package com.telvenex.multiblocks.content;

import com.telvenex.multiblocks.SkyMultiblocks;
import com.telvenex.multiblocks.recipe.CementationRecipe;
import com.telvenex.multiblocks.state.CementationSteelworksData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Nine-slot item port for a steelworks multiblock. */
public final class SteelworksPortBlockEntity extends BlockEntity implements MenuProvider {
  /**
   * SteelworksPortMenu also uses this as the boundary between port slots and player slots when
   * shift-clicking.
   */
  public static final int SLOT_COUNT = 9;

  /**
   * Inserts through this handler's insertItem are filtered by isValidPortInput, and each content
   * change runs m_6596_.
   */
  private final ItemStackHandler items =
      new ItemStackHandler(SLOT_COUNT) {
        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
          return isValidPortInput(stack);
        }

        @Override
        protected void onContentsChanged(int slot) {
          m_6596_();
        }
      };
  /**
   * Starts empty and is replaced by revivePortCapability, so every getCapability call hands out
   * whichever optional is current.
   */
  private LazyOptional<IItemHandler> outwardCapability = LazyOptional.empty();

  public SteelworksPortBlockEntity(BlockPos pos, BlockState state) {
    super(SkyMultiblocks.STEELWORKS_PORT_BLOCK_ENTITY.get(), pos, state);
    // Creating the optional here makes the capability available before any reviveCaps call.
    revivePortCapability();
  }

  /**
   * INPUT is the fallback when the state fails the MODE check, so the port behaves as an input
   * port in that case.
   */
  public SteelworksPortBlock.Mode getMode() {
    BlockState state = m_58900_();
    return state.m_61138_(SteelworksPortBlock.MODE)
        ? state.m_61143_(SteelworksPortBlock.MODE)
        : SteelworksPortBlock.Mode.INPUT;
  }

  public ItemStackHandler getItems() {
    return items;
  }

  public int totalItems() {
    int total = 0;
    for (int slot = 0; slot < items.getSlots(); slot++) {
      total += items.getStackInSlot(slot).m_41613_();
    }
    return total;
  }

  /**
   * Only slots whose stack passes the predicate are summed, so an empty predicate match over all
   * slots gives zero.
   */
  public int countMatching(Predicate<ItemStack> ingredient) {
    int total = 0;
    for (int slot = 0; slot < items.getSlots(); slot++) {
      ItemStack stack = items.getStackInSlot(slot);
      if (ingredient.test(stack)) {
        total += stack.m_41613_();
      }
    }
    return total;
  }

  /**
   * Walks slots in order and stops once the request is met, so the result may total less than
   * requested; a negative request is treated as zero and yields an empty list. Example: request 10
   * with 6 matching in slot 0 and 8 in slot 1 takes 6, then 4.
   */
  public List<ItemStack> extractMatching(Predicate<ItemStack> ingredient, int requested) {
    List<ItemStack> extracted = new ArrayList<>();
    int remaining = Math.max(0, requested);
    for (int slot = 0; slot < items.getSlots() && remaining > 0; slot++) {
      ItemStack present = items.getStackInSlot(slot);
      if (!ingredient.test(present)) {
        continue;
      }
      // The pull is capped at what is still needed, so no slot gives more than the remainder.
      ItemStack moved = items.extractItem(slot, remaining, false);
      if (!moved.m_41619_()) {
        extracted.add(moved);
        remaining -= moved.m_41613_();
      }
    }
    return extracted;
  }

  /**
   * Works on a copy, so the caller's stack is left untouched. It writes with setStackInSlot, which
   * bypasses the handler's isItemValid filter, so OUTPUT ports and non-recipe items can still be
   * filled this way.
   */
  public ItemStack insertInternal(ItemStack incoming) {
    ItemStack remainder = incoming.m_41777_();
    for (int slot = 0; slot < items.getSlots() && !remainder.m_41619_(); slot++) {
      ItemStack present = items.getStackInSlot(slot);
      // The first pass only tops up occupied slots that the stack check accepts; empty slots wait
      // for the second pass so existing stacks are merged first.
      if (present.m_41619_() || !ItemStack.m_150942_(present, remainder)) {
        continue;
      }
      // Example: a cap and slot limit of 64 with 60 present gives space 4, so a remainder of 10
      // drops to 6.
      int space = Math.min(present.m_41741_(), items.getSlotLimit(slot)) - present.m_41613_();
      int moved = Math.min(space, remainder.m_41613_());
      if (moved > 0) {
        present.m_41769_(moved);
        remainder.m_41774_(moved);
        items.setStackInSlot(slot, present);
      }
    }
    // The second pass places what is left into empty slots in order.
    for (int slot = 0; slot < items.getSlots() && !remainder.m_41619_(); slot++) {
      if (!items.getStackInSlot(slot).m_41619_()) {
        continue;
      }
      // Example: 100 left with a cap of 64 puts 64 in the first empty slot and 36 in the next.
      int moved =
          Math.min(
              Math.min(remainder.m_41741_(), items.getSlotLimit(slot)), remainder.m_41613_());
      ItemStack placed = remainder.m_41777_();
      placed.m_41764_(moved);
      items.setStackInSlot(slot, placed);
      remainder.m_41774_(moved);
    }
    // Empty when everything fit, otherwise the part that found no room.
    return remainder;
  }

  /**
   * Each entry is a copy, so changes to the list never reach the slots.
   */
  public List<ItemStack> snapshot() {
    List<ItemStack> snapshot = new ArrayList<>(items.getSlots());
    for (int slot = 0; slot < items.getSlots(); slot++) {
      snapshot.add(items.getStackInSlot(slot).m_41777_());
    }
    return snapshot;
  }

  /**
   * Filters inserts made through the handler: empty stacks and OUTPUT mode are refused outright.
   */
  private boolean isValidPortInput(ItemStack stack) {
    if (stack.m_41619_() || getMode() == SteelworksPortBlock.Mode.OUTPUT) {
      return false;
    }
    // Without a ServerLevel there is no recipe list to check, so anything non-empty is accepted
    // there.
    if (!(f_58857_ instanceof ServerLevel serverLevel)) {
      return true;
    }
    List<CementationRecipe> recipes =
        serverLevel
            .m_7465_()
            .m_44013_(SkyMultiblocks.cementationRecipeType());
    // INPUT accepts recipe billets and CARBON accepts carburizers or fuels; the stack only needs
    // to match one recipe.
    return recipes.stream()
        .anyMatch(
            recipe ->
                switch (getMode()) {
                  case INPUT -> recipe.billet().test(stack);
                  case CARBON ->
                      recipe.carburizer().test(stack) || recipe.fuel().test(stack);
                  case OUTPUT -> false;
                });
  }

  @Override
  public Component m_5446_() {
    return Component.m_237115_("container.sky_multiblocks.steelworks_port");
  }

  @Override
  public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
    return new SteelworksPortMenu(containerId, inventory, this, createMenuData());
  }

  /**
   * Read-only data for the menu; every get recomputes formation and controller lookups, and off a
   * ServerLevel formed stays null.
   */
  private ContainerData createMenuData() {
    return new ContainerData() {
      @Override
      public int m_6413_(int index) {
        CementationSteelworksData.SteelworksInstance formed = null;
        SteelworksControllerBlockEntity controller = null;
        boolean fullyLoaded = false;
        if (f_58857_ instanceof ServerLevel serverLevel) {
          formed = SkyMultiblocks.STEELWORKS_MANAGER.findFormed(serverLevel, f_58858_);
          if (formed != null) {
            fullyLoaded = SkyMultiblocks.STEELWORKS_MANAGER.isFullyLoaded(serverLevel, formed);
            controller = SkyMultiblocks.STEELWORKS_MANAGER.primaryController(serverLevel, formed);
          }
        }
        return switch (index) {
          case SteelworksPortMenu.DATA_MODE -> getMode().ordinal();
          case SteelworksPortMenu.DATA_FORMED -> formed == null ? 0 : 1;
          // 0 when unformed, 5 when not every part is loaded, 6 when no controller is found
          case SteelworksPortMenu.DATA_STATUS ->
              formed == null
                  ? SteelworksControllerBlockEntity.STATUS_UNFORMED
                  : !fullyLoaded
                      ? SteelworksControllerBlockEntity.STATUS_CHUNKS_UNLOADED
                      : controller == null
                          ? SteelworksControllerBlockEntity.STATUS_COMPONENT_MISSING
                          : controller.getStatus();
          // With no controller the defaults keep max progress at 1 and target heat non-zero, so
          // the menu's ratios never divide by zero.
          case SteelworksPortMenu.DATA_PROGRESS -> controller == null ? 0 : controller.getProgress();
          case SteelworksPortMenu.DATA_MAX_PROGRESS ->
              controller == null ? 1 : controller.getMaxProgress();
          case SteelworksPortMenu.DATA_HEAT -> controller == null ? 20 : controller.getHeat();
          case SteelworksPortMenu.DATA_TARGET_HEAT ->
              controller == null ? 1050 : controller.getTargetHeat();
          case SteelworksPortMenu.DATA_CHARGE_CAPACITY -> formed == null ? 0 : formed.ironCapacity();
          case SteelworksPortMenu.DATA_BUFFERED -> totalItems();
          default -> 0;
        };
      }

      @Override
      public void m_8050_(int index, int value) {}

      @Override
      public int m_6499_() {
        return SteelworksPortMenu.DATA_COUNT;
      }
    };
  }

  /**
   * Passes the current state as both old and new state, so only the update notification goes out,
   * not a state change.
   */
  public void markDirtyAndSync() {
    m_6596_();
    if (f_58857_ != null) {
      f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
    }
  }

  public void dropContents(ServerLevel level) {
    for (int slot = 0; slot < items.getSlots(); slot++) {
      // Extracting with simulate false empties each slot as it is dropped, so the items are not
      // also kept in the block entity.
      ItemStack stack = items.extractItem(slot, items.getSlotLimit(slot), false);
      if (!stack.m_41619_()) {
        // Spawned at the centre of the port block.
        Containers.m_18992_(
            level,
            f_58858_.m_123341_() + 0.5,
            f_58858_.m_123342_() + 0.5,
            f_58858_.m_123343_() + 0.5,
            stack);
      }
    }
  }

  @Override
  protected void m_183515_(CompoundTag tag) {
    super.m_183515_(tag);
    // Saved under "Items", the same key the load below reads.
    tag.m_128365_("Items", items.serializeNBT());
  }

  @Override
  public void m_142466_(CompoundTag tag) {
    super.m_142466_(tag);
    // A tag without "Items" leaves the handler as it is rather than clearing it.
    if (tag.m_128441_("Items")) {
      items.deserializeNBT(tag.m_128469_("Items"));
    }
  }

  @Override
  public void invalidateCaps() {
    super.invalidateCaps();
    // Holders of the old optional see it invalidated once the block entity's capabilities go away.
    outwardCapability.invalidate();
  }

  @Override
  public void reviveCaps() {
    super.reviveCaps();
    // Builds a fresh optional, because the invalidated one cannot be reused.
    revivePortCapability();
  }

  @Override
  public @NotNull <T> LazyOptional<T> getCapability(
      @NotNull Capability<T> capability, @Nullable Direction side) {
    // The same handler is returned for every side, including a null side.
    if (capability == ForgeCapabilities.ITEM_HANDLER) {
      return outwardCapability.cast();
    }
    return super.getCapability(capability, side);
  }

  private void revivePortCapability() {
    outwardCapability = LazyOptional.of(PortItemHandler::new);
  }

  /**
   * Outward view of the slots that splits traffic by mode: OUTPUT ports only give items, all other
   * modes only take them.
   */
  private final class PortItemHandler implements IItemHandler {
    @Override
    public int getSlots() {
      return items.getSlots();
    }

    @Override
    public @NotNull ItemStack getStackInSlot(int slot) {
      // Returns the handler's stored stack itself, not a copy.
      return items.getStackInSlot(slot);
    }

    @Override
    public @NotNull ItemStack insertItem(int slot, @NotNull ItemStack stack, boolean simulate) {
      // In OUTPUT mode the whole stack comes back, meaning nothing was inserted.
      return getMode() == SteelworksPortBlock.Mode.OUTPUT
          ? stack
          : items.insertItem(slot, stack, simulate);
    }

    @Override
    public @NotNull ItemStack extractItem(int slot, int amount, boolean simulate) {
      // Non-OUTPUT ports report nothing extractable, so automation cannot pull inputs back out.
      return getMode() == SteelworksPortBlock.Mode.OUTPUT
          ? items.extractItem(slot, amount, simulate)
          : ItemStack.f_41583_;
    }

    @Override
    public int getSlotLimit(int slot) {
      return items.getSlotLimit(slot);
    }

    @Override
    public boolean isItemValid(int slot, @NotNull ItemStack stack) {
      return getMode() != SteelworksPortBlock.Mode.OUTPUT && items.isItemValid(slot, stack);
    }
  }
}
