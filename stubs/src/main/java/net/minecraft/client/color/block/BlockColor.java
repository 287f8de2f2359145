// Stand-in for Minecraft 1.20.1 net.minecraft.client.color.block.BlockColor: a block's tint colour per tint index.
package net.minecraft.client.color.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface BlockColor {
    // getColor: RGB tint (real level type is BlockAndTintGetter, a BlockGetter; the stand-in takes the BlockGetter)
    int m_92566_(BlockState state, @Nullable BlockGetter level, @Nullable BlockPos pos, int tintIndex);
}
