// Stand-in for Minecraft 1.20.1 net.minecraft.world.SimpleContainer: a plain list of item slots.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final List<ItemStack> items;

    public SimpleContainer(int size) {
        this.items = new ArrayList<>(Collections.nCopies(size, ItemStack.f_41583_));
    }

    @Override
    public int m_6643_() { // getContainerSize
        return items.size();
    }

    @Override
    public boolean m_7983_() { // isEmpty
        return items.stream().allMatch(ItemStack::m_41619_);
    }

    @Override
    public ItemStack m_8020_(int slot) { // getItem
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int count) { // removeItem
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || count <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack taken = stack.m_255036_(Math.min(count, stack.m_41613_()));
        stack.m_41774_(taken.m_41613_());
        m_6596_();
        return taken;
    }

    @Override
    public ItemStack m_8016_(int slot) { // removeItemNoUpdate
        ItemStack stack = m_8020_(slot);
        if (slot >= 0 && slot < items.size()) {
            items.set(slot, ItemStack.f_41583_);
        }
        return stack;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) { // setItem
        // Minecraft's setItem also cuts a stack larger than getMaxStackSize down to that size;
        // this stub stores the stack as given.
        items.set(slot, stack);
        m_6596_();
    }

    /**
     * Empty in this stub, while Minecraft's SimpleContainer notifies the listeners added to it.
     */
    @Override
    public void m_6596_() { // setChanged
    }

    @Override
    public boolean m_6542_(Player player) { // stillValid
        return true;
    }

    @Override
    public void m_6211_() { // clearContent
        Collections.fill(items, ItemStack.f_41583_);
        m_6596_();
    }
}
