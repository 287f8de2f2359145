// Stand-in for Minecraft 1.20.1 net.minecraft.world.MenuProvider: something that names and builds a server-side menu.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import org.jetbrains.annotations.Nullable;

public interface MenuProvider {
    Component m_5446_(); // getDisplayName: the screen title

    @Nullable
    AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player); // createMenu
}
