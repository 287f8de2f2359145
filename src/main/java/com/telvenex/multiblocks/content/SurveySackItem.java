/*
 * Declares an item whose tooltip shows three translated lines built from its own translation key,
 * the first in gray and the other two in dark gray.
 */
package com.telvenex.multiblocks.content;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class SurveySackItem extends Item {
  public SurveySackItem(Properties properties) {
    super(properties);
  }

  @Override
  public void m_7373_(
      ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    // The keys are this base plus ".tooltip.0" to ".tooltip.2", so the language file needs all
    // three entries.
    String key = m_5524_();
    tooltip.add(Component.m_237115_(key + ".tooltip.0").m_130940_(ChatFormatting.GRAY));
    tooltip.add(Component.m_237115_(key + ".tooltip.1").m_130940_(ChatFormatting.DARK_GRAY));
    tooltip.add(Component.m_237115_(key + ".tooltip.2").m_130940_(ChatFormatting.DARK_GRAY));
  }
}
