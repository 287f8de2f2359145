// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.context.BlockPlaceContext: where a block item would put its block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.m_43718_());
        // Clicking into an air block places there; otherwise the block goes against the clicked face.
        replaceClicked = m_43725_().m_8055_(m_43718_().m_82425_()).m_60795_();
    }

    @Override
    public BlockPos m_8083_() { // getClickedPos: the position the block goes to
        return replaceClicked ? super.m_8083_() : super.m_8083_().m_121945_(m_43719_());
    }

    public boolean m_7059_() { // canPlace: the target is free and inside the build height
        BlockPos pos = m_8083_();
        return pos.m_123342_() >= m_43725_().m_141937_() && pos.m_123342_() < m_43725_().m_151558_()
                && m_43725_().m_8055_(pos).m_60795_();
    }
}
