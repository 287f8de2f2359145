// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.InventoryMenu: the player's own inventory menu (main rows and hotbar only).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        // Menu slots 0-26 are inventory indices 9-35, then 27-35 the hotbar 0-8.
        for (int row = 0; row < 3; row++) {
            // Minecraft's inventory menu puts result, crafting grid and armour slots first, so
            // these main slots are 9-35 and the hotbar 36-44 there, not 0-35.
            for (int column = 0; column < 9; column++) m_38897_(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
        }
        for (int column = 0; column < 9; column++) m_38897_(new Slot(inventory, column, 8 + column * 18, 142));
    }

    @Override
    public boolean m_6875_(Player player) { // stillValid
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) { // quickMoveStack: main rows <-> hotbar
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();
        if (!(index < 27 ? m_38903_(stack, 27, 36, false) : m_38903_(stack, 0, 27, false))) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_); else slot.m_6654_();
        return original;
    }
}
