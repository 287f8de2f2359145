// Stand-in for Forge 47 net.minecraftforge.items.wrapper.InvWrapper: an item handler view over a vanilla Container.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;

public class InvWrapper implements IItemHandlerModifiable {
    private final Container inv;

    public InvWrapper(Container inv) {
        this.inv = inv;
    }

    /** The container slot behind a handler slot, or -1 (SidedInvWrapper maps through the face's slots). */
    protected int containerSlot(int slot) {
        return slot;
    }

    protected boolean canInsert(int containerSlot, ItemStack stack) {
        return inv.m_7013_(containerSlot, stack); // canPlaceItem
    }

    protected boolean canExtract(int containerSlot, ItemStack stack) {
        return true;
    }

    @Override
    public int getSlots() {
        return inv.m_6643_(); // getContainerSize
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        int s = containerSlot(slot);
        return s < 0 ? ItemStack.f_41583_ : inv.m_8020_(s); // getItem
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        int s = containerSlot(slot);
        if (s >= 0) inv.m_6836_(s, stack); // setItem
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        int s = containerSlot(slot);
        if (s < 0 || !canInsert(s, stack)) return stack;
        ItemStack present = inv.m_8020_(s);
        int room = Math.min(stack.m_41741_(), getSlotLimit(slot));
        if (!present.m_41619_()) {
            if (!ItemStack.m_150942_(stack, present)) return stack;
            room = Math.min(present.m_41741_(), room) - present.m_41613_();
        }
        if (room <= 0) return stack;
        int moved = Math.min(room, stack.m_41613_());
        if (!simulate) {
            // Even a stack that fits an empty slot whole is stored as a new copy, whereas Forge's
            // InvWrapper puts the given stack object itself there.
            inv.m_6836_(s, stack.m_255036_(present.m_41613_() + moved)); // setItem
            inv.m_6596_(); // setChanged
        }
        return moved == stack.m_41613_() ? ItemStack.f_41583_ : stack.m_255036_(stack.m_41613_() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (amount == 0) return ItemStack.f_41583_;
        int s = containerSlot(slot);
        if (s < 0) return ItemStack.f_41583_;
        ItemStack present = inv.m_8020_(s);
        if (present.m_41619_() || !canExtract(s, present)) return ItemStack.f_41583_;
        int moved = Math.min(amount, present.m_41613_());
        ItemStack taken = present.m_255036_(moved);
        if (!simulate) {
            int left = present.m_41613_() - moved;
            // The slot is overwritten with setItem, whereas Forge's InvWrapper calls the
            // Container's removeItem, so any container logic in removeItem is skipped here.
            inv.m_6836_(s, left > 0 ? present.m_255036_(left) : ItemStack.f_41583_); // setItem
            inv.m_6596_(); // setChanged
        }
        return taken;
    }

    @Override
    public int getSlotLimit(int slot) {
        return inv.m_6893_(); // getMaxStackSize
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        int s = containerSlot(slot);
        return s >= 0 && canInsert(s, stack);
    }
}
