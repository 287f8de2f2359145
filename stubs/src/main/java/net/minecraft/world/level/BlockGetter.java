// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.BlockGetter: read access to block states and block entities.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public interface BlockGetter {
    BlockState m_8055_(BlockPos pos); // getBlockState (air where nothing is set)

    @Nullable
    BlockEntity m_7702_(BlockPos pos); // getBlockEntity
}
