// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.AbstractContainerMenu: an open container's slots, synced data and clicks.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    public final int f_38840_; // containerId
    public final List<Slot> f_38839_ = new ArrayList<>(); // slots
    private final List<DataRef> dataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;
    private AbstractContainerMenu clientCopy;

    private record DataRef(ContainerData data, int index) {}

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() { // getType
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot m_38897_(Slot slot) { // addSlot
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    protected void m_38884_(ContainerData data) { // addDataSlots: each index becomes a synced data slot
        for (int i = 0; i < data.m_6499_(); i++) dataSlots.add(new DataRef(data, i));
    }

    public abstract ItemStack m_7648_(Player player, int index); // quickMoveStack

    public abstract boolean m_6875_(Player player); // stillValid

    public void m_7511_(int id, int value) { // setData: a synced data slot arrives
        DataRef ref = dataSlots.get(id);
        ref.data().m_8050_(ref.index(), value);
    }

    // stand-in host: the server menu's client copy, fed by broadcastChanges as the network would
    public void setClientCopy(AbstractContainerMenu client) {
        this.clientCopy = client;
    }

    public void m_38946_() { // broadcastChanges: sends each data slot to the client copy as a 16-bit value
        if (clientCopy == null) return;
        // Minecraft also syncs slot contents and the carried stack, and sends a data slot only
        // when its value changed; here every data slot is sent on every call and slots are never
        // synced.
        for (int i = 0; i < dataSlots.size() && i < clientCopy.dataSlots.size(); i++) {
            DataRef ref = dataSlots.get(i);
            clientCopy.m_7511_(i, (short) ref.data().m_6413_(ref.index()));
        }
    }

    public void m_6877_(Player player) { // removed: gives back the carried stack; the server closing closes the client's screen
        if (!carried.m_41619_() && !player.m_36356_(carried)) player.m_36176_(carried, false);
        carried = ItemStack.f_41583_;
        if (clientCopy != null && Minecraft.m_91087_().f_91080_ instanceof AbstractContainerScreen<?> screen
                && screen.m_6262_() == clientCopy) {
            Minecraft.m_91087_().m_91152_(null);
        }
    }

    public void m_150399_(int slotId, int button, ClickType type, Player player) { // clicked
        // Minecraft treats slot id -999 as a click outside the window and drops the carried stack,
        // or one item of it on a right click; in this stub any out-of-range id does nothing.
        if (slotId < 0 || slotId >= f_38839_.size()) return;
        Slot slot = f_38839_.get(slotId);
        if (type == ClickType.QUICK_MOVE) {
            if (!slot.m_8010_(player)) return;
            // Repeats while the same item keeps moving; an empty result ends it.
            ItemStack moved = m_7648_(player, slotId);
            while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved)) moved = m_7648_(player, slotId);
            return;
        }
        ItemStack there = slot.m_7993_();
        if (there.m_41619_()) {
            if (!carried.m_41619_() && slot.m_5857_(carried)) {
                int n = Math.min(button == 0 ? carried.m_41613_() : 1, slot.m_5866_(carried));
                slot.m_5852_(carried.m_255036_(n));
                carried.m_41774_(n);
            }
        } else if (slot.m_8010_(player)) {
            if (carried.m_41619_()) {
                ItemStack taken = slot.m_6201_(button == 0 ? there.m_41613_() : (there.m_41613_() + 1) / 2);
                carried = taken;
                slot.m_142406_(player, taken);
            } else if (ItemStack.m_150942_(there, carried)) {
                if (slot.m_5857_(carried)) {
                    int n = Math.min(button == 0 ? carried.m_41613_() : 1, slot.m_5866_(carried) - there.m_41613_());
                    if (n > 0) {
                        there.m_41769_(n);
                        carried.m_41774_(n);
                        slot.m_6654_();
                    }
                } else if (there.m_41613_() + carried.m_41613_() <= carried.m_41741_()) {
                    carried.m_41769_(there.m_41613_());
                    slot.m_142406_(player, slot.m_6201_(there.m_41613_()));
                }
            } else if (slot.m_5857_(carried) && carried.m_41613_() <= slot.m_5866_(carried)) {
                slot.m_5852_(carried);
                carried = there;
            }
        }
        if (carried.m_41619_()) carried = ItemStack.f_41583_;
    }

    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) { // moveItemStackTo
        boolean moved = false;
        // First tops up stacks of the same item, then fills empty slots that accept it.
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
                ItemStack there = slot.m_7993_();
                // Minecraft's check is isStackable, which also leaves out damaged stacks; this
                // stub tests only a max stack size above one.
                if (pass == 0 && !there.m_41619_() && stack.m_41741_() > 1 && ItemStack.m_150942_(stack, there)) {
                    int n = Math.min(stack.m_41613_(), slot.m_5866_(there) - there.m_41613_());
                    if (n > 0) {
                        there.m_41769_(n);
                        stack.m_41774_(n);
                        slot.m_6654_();
                        moved = true;
                    }
                } else if (pass == 1 && there.m_41619_() && slot.m_5857_(stack)) {
                    int n = Math.min(stack.m_41613_(), slot.m_5866_(stack));
                    if (n > 0) {
                        slot.m_5852_(stack.m_255036_(n));
                        stack.m_41774_(n);
                        moved = true;
                    }
                }
            }
        }
        return moved;
    }
}
