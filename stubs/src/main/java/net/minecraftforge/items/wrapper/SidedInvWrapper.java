// Stand-in for Forge 47 net.minecraftforge.items.wrapper.SidedInvWrapper: an item handler view over the slots a WorldlyContainer offers on one face.
package net.minecraftforge.items.wrapper;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;

public class SidedInvWrapper extends InvWrapper {
    private final WorldlyContainer inv;
    private final Direction side;

    public SidedInvWrapper(WorldlyContainer inv, Direction side) {
        super(inv);
        this.inv = inv;
        this.side = side;
    }

    @Override
    protected int containerSlot(int slot) {
        // A null side exposes every container slot here, while Forge's SidedInvWrapper passes null
        // on to getSlotsForFace.
        if (side == null) return slot;
        int[] slots = inv.m_7071_(side); // getSlotsForFace
        return slot >= 0 && slot < slots.length ? slots[slot] : -1;
    }

    @Override
    protected boolean canInsert(int containerSlot, ItemStack stack) {
        return inv.m_7155_(containerSlot, stack, side) && inv.m_7013_(containerSlot, stack); // canPlaceItemThroughFace, canPlaceItem
    }

    @Override
    protected boolean canExtract(int containerSlot, ItemStack stack) {
        return inv.m_7157_(containerSlot, stack, side); // canTakeItemThroughFace
    }

    @Override
    public int getSlots() {
        return side == null ? inv.m_6643_() : inv.m_7071_(side).length; // getContainerSize / getSlotsForFace
    }
}
