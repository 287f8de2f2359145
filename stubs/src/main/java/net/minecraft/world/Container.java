// Stand-in for Minecraft 1.20.1 net.minecraft.world.Container: a fixed number of item slots.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface Container {
    int m_6643_(); // getContainerSize

    boolean m_7983_(); // isEmpty

    ItemStack m_8020_(int slot); // getItem

    ItemStack m_7407_(int slot, int count); // removeItem: takes up to count from the slot and returns it

    ItemStack m_8016_(int slot); // removeItemNoUpdate: empties the slot and returns what was there

    void m_6836_(int slot, ItemStack stack); // setItem

    default int m_6893_() { // getMaxStackSize
        return 64;
    }

    void m_6596_(); // setChanged

    boolean m_6542_(Player player); // stillValid

    default boolean m_7013_(int slot, ItemStack stack) { // canPlaceItem
        return true;
    }

    void m_6211_(); // clearContent

    /** stillValidBlockEntity: the block entity is still in its level and the player within maxDistance of its centre. */
    static boolean stillValidBlockEntity(BlockEntity blockEntity, Player player, double maxDistance) {
        BlockPos pos = blockEntity.m_58899_();
        return blockEntity.m_58904_() != null && blockEntity.m_58904_().m_7702_(pos) == blockEntity
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5)
                <= maxDistance * maxDistance;
    }
}
