// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.ClickType: the kind of a slot click.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP, // plain click: pick up, place or swap with the carried stack
    QUICK_MOVE // shift-click: the menu's quickMoveStack
}
