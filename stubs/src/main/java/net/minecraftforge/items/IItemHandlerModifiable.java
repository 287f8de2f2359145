// Stand-in for Forge 47 net.minecraftforge.items.IItemHandlerModifiable: an item handler whose slots can be set directly.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandlerModifiable extends IItemHandler {
    /** Sets the slot with no validity checks. */
    void setStackInSlot(int slot, ItemStack stack);
}
