// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.player.Inventory: a player's slots
// (0-8 hotbar, 9-35 main, 36-39 armour, 40 off hand).
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_); // items
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_); // armor
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_); // offhand
    public int f_35977_; // selected hotbar slot
    public final Player f_35978_; // player

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    public ItemStack m_36056_() { // getSelected
        return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    /**
     * add: tops up matching stacks, then fills empty main slots; the stack shrinks by what went in. True when
     * anything went in (a creative player's inventory takes everything).
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        int before = stack.m_41613_();
        // Minecraft tops up the selected hotbar stack first, then the off-hand stack, then the
        // rest; this stub tops up main slots 0-35 in index order and never the off hand.
        for (int slot = 0; slot < f_35974_.size() && !stack.m_41619_(); slot++) {
            ItemStack present = f_35974_.get(slot);
            int room = Math.min(present.m_41741_(), m_6893_()) - present.m_41613_();
            if (!present.m_41619_() && room > 0 && ItemStack.m_150942_(present, stack)) {
                int moved = Math.min(room, stack.m_41613_());
                present.m_41769_(moved);
                stack.m_41774_(moved);
            }
        }
        for (int slot = 0; slot < f_35974_.size() && !stack.m_41619_(); slot++) {
            if (f_35974_.get(slot).m_41619_()) {
                int moved = Math.min(stack.m_41613_(), Math.min(stack.m_41741_(), m_6893_()));
                f_35974_.set(slot, stack.m_255036_(moved));
                stack.m_41774_(moved);
            }
        }
        if (stack.m_41613_() == before && f_35978_.m_150110_().f_35937_) {
            stack.m_41764_(0);
            return true;
        }
        return stack.m_41613_() < before;
    }

    // The list holding a container slot, and the index within it.
    private List<ItemStack> listOf(int slot) {
        return slot < 36 ? f_35974_ : slot < 40 ? f_35975_ : f_35976_;
    }

    private static int indexOf(int slot) {
        return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40;
    }

    @Override
    public int m_6643_() { // getContainerSize
        return 41;
    }

    @Override
    public boolean m_7983_() { // isEmpty
        for (int slot = 0; slot < m_6643_(); slot++) {
            if (!m_8020_(slot).m_41619_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) { // getItem
        return slot >= 0 && slot < m_6643_() ? listOf(slot).get(indexOf(slot)) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int count) { // removeItem
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || count <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack taken = stack.m_255036_(Math.min(count, stack.m_41613_()));
        stack.m_41774_(taken.m_41613_());
        if (stack.m_41619_()) {
            listOf(slot).set(indexOf(slot), ItemStack.f_41583_);
        }
        return taken;
    }

    @Override
    public ItemStack m_8016_(int slot) { // removeItemNoUpdate
        ItemStack stack = m_8020_(slot);
        m_6836_(slot, ItemStack.f_41583_);
        return stack;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) { // setItem
        if (slot >= 0 && slot < m_6643_()) {
            listOf(slot).set(indexOf(slot), stack);
        }
    }

    @Override
    public void m_6596_() { // setChanged
    }

    @Override
    public boolean m_6542_(Player player) { // stillValid
        // Minecraft checks that the owning player is not removed and that the given player is
        // within 8 blocks of it; this stub requires the given player to be the owner itself and
        // alive.
        return player == f_35978_ && player.m_6084_();
    }

    @Override
    public void m_6211_() { // clearContent
        for (int slot = 0; slot < m_6643_(); slot++) {
            m_6836_(slot, ItemStack.f_41583_);
        }
    }
}
