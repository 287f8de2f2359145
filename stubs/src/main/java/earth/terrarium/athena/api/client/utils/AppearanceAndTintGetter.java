// Stand-in for Athena 3 earth.terrarium.athena.api.client.utils.AppearanceAndTintGetter: the level as a model sees it.
package earth.terrarium.athena.api.client.utils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

@FunctionalInterface
public interface AppearanceAndTintGetter {
    BlockState m_8055_(BlockPos pos); // getBlockState

    // The state the block at pos shows on its side `side` (blocks disguised as others would differ).
    default BlockState getAppearance(BlockPos pos, Direction side) {
        return m_8055_(pos);
    }
}
