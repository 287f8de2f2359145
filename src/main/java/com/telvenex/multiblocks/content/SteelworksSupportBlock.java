/*
 * Declares a steelworks part block that carries one boolean state property, EXHAUST, which is
 * false in its default state.
 */
package com.telvenex.multiblocks.content;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public final class SteelworksSupportBlock extends SteelworksPartBlock {
  public static final BooleanProperty EXHAUST = BooleanProperty.m_61465_("exhaust");

  public SteelworksSupportBlock(BlockBehaviour.Properties properties) {
    super(properties);
    m_49959_(f_49792_.m_61090_().m_61124_(EXHAUST, false));
  }

  @Override
  protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    // EXHAUST must be added here for the default state set in the constructor to be valid.
    builder.m_61104_(EXHAUST);
  }
}
