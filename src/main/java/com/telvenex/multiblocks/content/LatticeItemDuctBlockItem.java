/*
 * Block item for the lattice item duct that adds three translated tooltip lines.
 */
package com.telvenex.multiblocks.content;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public final class LatticeItemDuctBlockItem extends BlockItem {
    public LatticeItemDuctBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // Keys are m_5524_() with the suffixes .tooltip.0 to .tooltip.2; the first line is gray
        // and the other two are dark gray.
        tooltip.add(Component.m_237115_(m_5524_() + ".tooltip.0").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_(m_5524_() + ".tooltip.1").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237115_(m_5524_() + ".tooltip.2").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
