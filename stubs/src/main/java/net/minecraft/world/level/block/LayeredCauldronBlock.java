// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.LayeredCauldronBlock: a cauldron holding 1..3 levels
// (the water cauldron).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Only the level property lives here; Minecraft's version also handles use, rain filling and
 * comparator output.
 */
public class LayeredCauldronBlock extends Block {
    public static final IntegerProperty f_153514_ = IntegerProperty.m_61631_("level", 1, 3); // LEVEL

    public LayeredCauldronBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_153514_, 1));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_153514_);
    }
}
