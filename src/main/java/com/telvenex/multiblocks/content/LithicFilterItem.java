/*
 * Gives the filter item a three-line tooltip, with each line's translation key built from the
 * item's own description id.
 */
package com.telvenex.multiblocks.content;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class LithicFilterItem extends Item {
    public LithicFilterItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        String key = this.m_5524_();
        // The first line is gray and the next two are darker, using keys ending in .tooltip.0 to
        // .tooltip.2.
        tooltip.add(Component.m_237115_(key + ".tooltip.0").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_(key + ".tooltip.1").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237115_(key + ".tooltip.2").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
