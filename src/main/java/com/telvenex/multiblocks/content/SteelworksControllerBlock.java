/*
 * The steelworks controller block carries the same FACING and ACTIVE properties as
 * SteelworksActiveBlock and owns a SteelworksControllerBlockEntity that is ticked only on the
 * server. A click first asks STEELWORKS_MANAGER to open the structure's controller screen. It
 * falls back to the block entity's own screen only when the manager returns false. When the block
 * is replaced by a different block, the block entity's dropOrphanedContents runs before the normal
 * removal.
 */
package com.telvenex.multiblocks.content;

import com.telvenex.multiblocks.SkyMultiblocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public final class SteelworksControllerBlock extends BaseEntityBlock {
    public SteelworksControllerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_()
            .m_61124_(SteelworksActiveBlock.FACING, Direction.NORTH)
            .m_61124_(SteelworksActiveBlock.ACTIVE, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Registers the properties owned by SteelworksActiveBlock so that the constructor's
        // default state can set them.
        builder.m_61104_(SteelworksActiveBlock.FACING, SteelworksActiveBlock.ACTIVE);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The front faces back toward the placing player, and ACTIVE stays false.
        return m_49966_().m_61124_(
            SteelworksActiveBlock.FACING,
            context.m_8125_().m_122424_()
        );
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(
            SteelworksActiveBlock.FACING,
            rotation.m_55954_(state.m_61143_(SteelworksActiveBlock.FACING))
        );
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return m_6843_(state, mirror.m_54846_(state.m_61143_(SteelworksActiveBlock.FACING)));
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SteelworksControllerBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // BaseEntityBlock defaults to an invisible render shape, so MODEL is needed for the block
        // model to draw.
        return RenderShape.MODEL;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
        Level level,
        BlockState state,
        BlockEntityType<T> type
    ) {
        // There is no ticker on the client. On the server the helper returns the ticker only when
        // the requested type matches the registered controller block entity type, and null for any
        // other type.
        return level.f_46443_
            ? null
            : m_152132_(
                type,
                SkyMultiblocks.STEELWORKS_CONTROLLER_BLOCK_ENTITY.get(),
                (tickLevel, tickPos, tickState, controller) ->
                    SteelworksControllerBlockEntity.serverTick(tickLevel, tickPos, tickState, controller)
            );
    }

    @Override
    public InteractionResult m_6227_(
        BlockState state,
        Level level,
        BlockPos pos,
        Player player,
        InteractionHand hand,
        BlockHitResult hit
    ) {
        // Every wrench click passes to the wrench item, sneaking ones included, so the controller
        // has no sneak-wrench toggle.
        if (player.m_21120_(hand).m_150930_(SkyMultiblocks.MULTIBLOCK_WRENCH.get())) {
            return InteractionResult.PASS;
        }
        if (!level.f_46443_
            && player instanceof ServerPlayer serverPlayer
            && level instanceof ServerLevel serverLevel
        ) {
            // Fall back to the controller's own screen when no formed structure handles it
            if (!SkyMultiblocks.STEELWORKS_MANAGER.openControllerScreen(serverPlayer, serverLevel, pos)
                && level.m_7702_(pos) instanceof SteelworksControllerBlockEntity controller
            ) {
                // The position is written into the open-screen packet; SteelworksControllerMenu's
                // buffer constructor reads it to find the block entity on the client.
                NetworkHooks.openScreen(serverPlayer, controller, pos);
            }
        }
        // The result is the same sided result whether or not a screen opened.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(
        BlockState state,
        Level level,
        BlockPos pos,
        BlockState newState,
        boolean movedByPiston
    ) {
        // Runs only when the block itself changes, not on a state change such as FACING or ACTIVE,
        // so contents survive in-place updates. It must run before super removes the block entity.
        if (!state.m_60713_(newState.m_60734_())
            && level instanceof ServerLevel serverLevel
            && level.m_7702_(pos) instanceof SteelworksControllerBlockEntity controller
        ) {
            controller.dropOrphanedContents(serverLevel);
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }
}
