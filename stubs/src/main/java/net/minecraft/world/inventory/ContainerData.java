// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.ContainerData: a row of ints a menu syncs to its client copy.
package net.minecraft.world.inventory;

public interface ContainerData {
    int m_6413_(int index); // get

    void m_8050_(int index, int value); // set

    int m_6499_(); // getCount
}
