// Stand-in for FTB Library 2001 dev.ftb.mods.ftblibrary.icon.ItemIcon: an icon showing an item stack.
package dev.ftb.mods.ftblibrary.icon;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemIcon extends Icon {
    private final ItemStack stack;

    private ItemIcon(ItemStack stack) {
        this.stack = stack;
    }

    public static Icon getItemIcon(Item item) {
        return new ItemIcon(new ItemStack(item));
    }

    @Override
    public String toString() {
        return "item:" + stack;
    }
}
