// Stand-in for Minecraft 1.20.1 net.minecraft.world.WorldlyContainer: a container whose slots depend on the side.
package net.minecraft.world;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public interface WorldlyContainer extends Container {
    int[] m_7071_(Direction side); // getSlotsForFace

    boolean m_7155_(int slot, ItemStack stack, @Nullable Direction side); // canPlaceItemThroughFace

    boolean m_7157_(int slot, ItemStack stack, Direction side); // canTakeItemThroughFace
}
