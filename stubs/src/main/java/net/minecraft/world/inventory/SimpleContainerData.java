// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.SimpleContainerData: ContainerData backed by an int array (the client copy).
package net.minecraft.world.inventory;

public class SimpleContainerData implements ContainerData {
    private final int[] values;

    public SimpleContainerData(int count) {
        values = new int[count];
    }

    @Override
    public int m_6413_(int index) { // get
        return values[index];
    }

    @Override
    public void m_8050_(int index, int value) { // set
        values[index] = value;
    }

    @Override
    public int m_6499_() { // getCount
        return values.length;
    }
}
