// Stand-in for Forge 47 net.minecraftforge.items.IItemHandler: slot-based item storage that automation inserts into and extracts from.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    int getSlots();

    /** The stack in the slot; callers must not change it. */
    ItemStack getStackInSlot(int slot);

    /** Inserts (or with simulate only checks); returns what did not fit, the given stack itself when nothing did. */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    /** Takes up to amount (or with simulate only checks); returns what was (would be) taken. */
    ItemStack extractItem(int slot, int amount, boolean simulate);

    int getSlotLimit(int slot);

    boolean isItemValid(int slot, ItemStack stack);
}
