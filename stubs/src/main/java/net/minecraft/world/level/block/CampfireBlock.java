// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.CampfireBlock: a campfire that is lit or not
// (no cooking block entity in the stand-in host).
package net.minecraft.world.level.block;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class CampfireBlock extends Block {
    public static final BooleanProperty f_51227_ = BlockStateProperties.f_61443_; // LIT
    public static final BooleanProperty f_51228_ = BooleanProperty.m_61465_("signal_fire"); // SIGNAL_FIRE
    public static final BooleanProperty f_51229_ = BooleanProperty.m_61465_("waterlogged"); // WATERLOGGED
    public static final DirectionProperty f_51230_ = BlockStateProperties.f_61374_; // FACING

    public CampfireBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_51227_, true).m_61124_(f_51228_, false).m_61124_(f_51229_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_51227_, f_51228_, f_51229_, f_51230_);
    }

    /**
     * Sets only the facing, while Minecraft also sets waterlogged and lit from water at the spot
     * and signal_fire from the block below.
     */
    @Override
    public BlockState m_5573_(BlockPlaceContext context) { // faces the way the placer looks
        return m_49966_().m_61124_(f_51230_, context.m_8125_());
    }

    public static boolean m_51319_(BlockState state) { // isLitCampfire
        return state.m_60734_() instanceof CampfireBlock && state.m_61143_(f_51227_);
    }
}
