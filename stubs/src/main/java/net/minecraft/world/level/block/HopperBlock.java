// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.HopperBlock: a hopper pointing down or sideways
// (its states only; no item-moving block entity in the stand-in host).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class HopperBlock extends Block {
    public static final DirectionProperty f_54021_ = DirectionProperty.m_61549_("facing", d -> d != Direction.UP); // FACING (output side)
    public static final BooleanProperty f_54022_ = BooleanProperty.m_61465_("enabled"); // ENABLED

    public HopperBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_54021_, Direction.DOWN).m_61124_(f_54022_, true));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54021_, f_54022_);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) { // outputs into the block it was placed against
        Direction out = context.m_43719_().m_122424_();
        return m_49966_().m_61124_(f_54021_, out == Direction.UP ? Direction.DOWN : out);
    }
}
