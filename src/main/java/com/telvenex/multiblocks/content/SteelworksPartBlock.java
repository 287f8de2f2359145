/*
 * A plain structural block with no state or block entity whose only behaviour is click handling.
 * Wrench clicks pass through, and any other click on the server asks STEELWORKS_MANAGER to open
 * the controller screen for the structure at this position.
 */
package com.telvenex.multiblocks.content;

import com.telvenex.multiblocks.SkyMultiblocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class SteelworksPartBlock extends Block {
    public SteelworksPartBlock(BlockBehaviour.Properties properties) {
        super(properties);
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
        if (player.m_21120_(hand).m_150930_(SkyMultiblocks.MULTIBLOCK_WRENCH.get())) {
            return InteractionResult.PASS;
        }
        if (!level.f_46443_
            && player instanceof ServerPlayer serverPlayer
            && level instanceof ServerLevel serverLevel
        ) {
            // The manager's boolean result is ignored; the same sided result below is returned
            // either way.
            SkyMultiblocks.STEELWORKS_MANAGER.openControllerScreen(serverPlayer, serverLevel, pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
