/*
 * Makes the quarry block: a block with a boolean ACTIVE state, backed by a quarry block entity
 * that does its work in a server-only tick. Right-clicking opens the quarry's screen on the
 * server, and comparators read a signal from the entity. While ACTIVE is true, the client spawns
 * particles and an occasional sound around the block. When the block is replaced by a different
 * block, queued sacks are dropped before the entity is removed.
 */
package com.telvenex.multiblocks.content;

import com.telvenex.multiblocks.SkyMultiblocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public final class QuarryiteBlock extends BaseEntityBlock {
    public static final BooleanProperty ACTIVE = BlockStateProperties.f_61443_;

    public QuarryiteBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New placements start inactive; the property must also be registered in the state
        // definition below, or setting this default fails.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(ACTIVE, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(ACTIVE);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new QuarryiteBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Block entity blocks render nothing by default, so MODEL is needed for the block's model
        // to show.
        return RenderShape.MODEL;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker on the client, and on the server only when the requested type is the quarry's
        // type.
        return level.f_46443_
            ? null
            : m_152132_(
                type,
                SkyMultiblocks.QUARRYITE_BLOCK_ENTITY.get(),
                (tickerLevel, tickerPos, tickerState, tickerEntity) -> QuarryiteBlockEntity.serverTick(
                    tickerLevel,
                    tickerPos,
                    tickerState,
                    tickerEntity
                )
            );
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The client reports success for the swing; only the server opens the screen, which also
        // sends the position so the client can find the same entity.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        if (player instanceof ServerPlayer serverPlayer && level.m_7702_(pos) instanceof QuarryiteBlockEntity quarry) {
            NetworkHooks.openScreen(serverPlayer, quarry, pos);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public boolean m_7278_(BlockState state) {
        return true;
    }

    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        // Any block entity other than a quarry gives signal 0.
        return level.m_7702_(pos) instanceof QuarryiteBlockEntity quarry
            ? quarry.comparatorSignal()
            : 0;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Ambient effects run only while ACTIVE, and each effect has its own random chance per
        // call.
        if (!state.m_61143_(ACTIVE)) {
            return;
        }

        // Top particles appear on half of calls, 4.05 above the base, up to 0.225 off center on
        // each axis, drifting upward.
        double topY = pos.m_123342_() + 4.05;
        if (random.m_188503_(2) == 0) {
            level.m_7106_(
                ParticleTypes.f_123796_,
                pos.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 0.45,
                topY,
                pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 0.45,
                0.0,
                0.025,
                0.0
            );
        }

        if (random.m_188503_(3) == 0) {
            // Cable particles appear on one call in three, at a height between 1.1 and 3.5 blocks,
            // drifting downward.
            double cableY = pos.m_123342_() + 1.1 + random.m_188500_() * 2.4;
            level.m_7106_(
                ParticleTypes.f_123797_,
                pos.m_123341_() + 0.5,
                cableY,
                pos.m_123343_() + 0.5,
                0.0,
                -0.025,
                0.0
            );
        }

        // A quiet sound plays on one call in 48 at mid-height, with a pitch between 0.72 and 0.84,
        // heard only locally.
        if (random.m_188503_(48) == 0) {
            level.m_7785_(
                pos.m_123341_() + 0.5,
                pos.m_123342_() + 2.0,
                pos.m_123343_() + 0.5,
                SoundEvents.f_11745_,
                SoundSource.BLOCKS,
                0.22F,
                0.72F + random.m_188501_() * 0.12F,
                false
            );
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Only a change to a different block counts as removal, not a state change such as ACTIVE
        // flipping; the sacks drop before the super call because that call removes the block
        // entity.
        if (!state.m_60713_(newState.m_60734_()) && level instanceof ServerLevel serverLevel) {
            if (level.m_7702_(pos) instanceof QuarryiteBlockEntity quarry) {
                quarry.dropQueuedSacks(serverLevel);
            }
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }
}
