// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.properties.BlockStateProperties: shared
// vanilla properties (only those the mod and the stand-in vanilla blocks use).
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class BlockStateProperties {
    public static final DirectionProperty f_61372_ = DirectionProperty.m_156003_("facing"); // FACING (six directions)
    public static final DirectionProperty f_61374_ = DirectionProperty.m_61549_("facing", d -> d.m_122434_() != Direction.Axis.Y); // HORIZONTAL_FACING
    public static final BooleanProperty f_61443_ = BooleanProperty.m_61465_("lit"); // LIT
}
