/*
 * A horizontally facing block with an ACTIVE flag. A sneaking player holding the multiblock wrench
 * can toggle the flag, but only while STEELWORKS_MANAGER.findFormed reports no formed steelworks
 * at this position. While ACTIVE is true, the random display tick emits particles from the front
 * face and now and then plays a sound. A plain click asks the manager to open the controller
 * screen for the structure at this position. SteelworksControllerBlock reuses FACING and ACTIVE
 * from here, so both blocks share one state layout.
 */
package com.telvenex.multiblocks.content;

import com.telvenex.multiblocks.SkyMultiblocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public final class SteelworksActiveBlock extends HorizontalDirectionalBlock {
    /**
     * Reuses the parent's horizontal facing property; SteelworksControllerBlock also reads this
     * constant, so changing it changes both blocks' state definitions.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    /**
     * Serialized as "active" in block states; the constructor defaults it to false, so a newly
     * placed block emits no effects until toggled.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.m_61465_("active");

    public SteelworksActiveBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_()
            .m_61124_(FACING, Direction.NORTH)
            .m_61124_(ACTIVE, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be registered here before the constructor's default state can set
        // them.
        builder.m_61104_(FACING, ACTIVE);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Faces opposite the placer's horizontal look direction, so the front looks back at the
        // player; ACTIVE keeps its default of false.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // The mirror is turned into the rotation it applies to the current facing, and the
        // rotation override is reused, so only FACING changes.
        return m_6843_(state, mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Inactive blocks skip every particle and sound.
        if (!state.m_61143_(ACTIVE)) {
            return;
        }
        Direction facing = state.m_61143_(FACING);
        // Random offset in [-0.21, 0.21) along the face, which keeps particles within the face's
        // width.
        double side = (random.m_188500_() - 0.5D) * 0.42D;
        // 0.53 pushes the spawn point just past the face, which sits 0.5 from the centre. Example:
        // facing east at x=10 gives x = 10 + 0.5 + 0.53 = 11.03, while z stays at the centre plus
        // the side offset.
        double x = pos.m_123341_() + 0.5D + facing.m_122429_() * 0.53D;
        double z = pos.m_123343_() + 0.5D + facing.m_122431_() * 0.53D;
        // The spread runs along the face: for north or south faces it shifts x, and for east or
        // west faces it shifts z.
        if (facing.m_122434_() == Direction.Axis.Z) {
            x += side;
        } else {
            z += side;
        }
        // Height between 0.37 and 0.55 above the block's base.
        double y = pos.m_123342_() + 0.46D + (random.m_188500_() - 0.5D) * 0.18D;
        // The particle drifts slightly outward along the facing and upward.
        level.m_7106_(ParticleTypes.f_123744_, x, y, z, facing.m_122429_() * 0.015D, 0.025D, facing.m_122431_() * 0.015D);
        // A second particle appears on about half of ticks, 0.14 higher and rising faster.
        if (random.m_188503_(2) == 0) {
            level.m_7106_(ParticleTypes.f_123762_, x, y + 0.14D, z, facing.m_122429_() * 0.008D, 0.035D, facing.m_122431_() * 0.008D);
        }
        // About one tick in 58 plays a quiet sound at the block centre, with pitch from 0.74 to
        // 0.90; the final false turns off distance delay.
        if (random.m_188503_(58) == 0) {
            level.m_7785_(
                pos.m_123341_() + 0.5D,
                pos.m_123342_() + 0.5D,
                pos.m_123343_() + 0.5D,
                SoundEvents.f_11715_,
                SoundSource.BLOCKS,
                0.25F,
                0.74F + random.m_188501_() * 0.16F,
                false
            );
        }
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
        // Sneak plus wrench toggles ACTIVE. This check must come before the next one, which would
        // otherwise pass every wrench click.
        if (player.m_36341_() && player.m_21120_(hand).m_150930_(SkyMultiblocks.MULTIBLOCK_WRENCH.get())) {
            return togglePreview(state, level, pos, player);
        }
        if (player.m_21120_(hand).m_150930_(SkyMultiblocks.MULTIBLOCK_WRENCH.get())) {
            // PASS lets the wrench item's own use handling run for non-sneaking clicks.
            return InteractionResult.PASS;
        }
        // SUCCESS is returned only on the server and only when the manager actually opened a
        // screen; otherwise the sided result below is used.
        if (!level.f_46443_
            && player instanceof ServerPlayer serverPlayer
            && level instanceof ServerLevel serverLevel
            && SkyMultiblocks.STEELWORKS_MANAGER.openControllerScreen(serverPlayer, serverLevel, pos)
        ) {
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /**
     * Static, so other code can trigger the same toggle. On a client level the findFormed check
     * and the state write are both skipped, and only the sided result is returned.
     */
    public static InteractionResult togglePreview(BlockState state, Level level, BlockPos pos, Player player) {
        if (level instanceof ServerLevel serverLevel) {
            var formed = SkyMultiblocks.STEELWORKS_MANAGER.findFormed(serverLevel, pos);
            // A formed structure locks the flag: the player gets an action-bar message and the
            // state is left untouched.
            if (formed != null) {
                player.m_5661_(
                    Component.m_237115_("message.sky_multiblocks.steelworks.active_state_locked"),
                    true
                );
                return InteractionResult.m_19078_(level.f_46443_);
            }
        }
        boolean active = !state.m_61143_(ACTIVE);
        if (!level.f_46443_) {
            // Flag 3 notifies neighbours and sends the change to clients. Pitch 1.2 signals
            // switching on and 0.9 switching off; the message names the block and its new state.
            level.m_7731_(pos, state.m_61124_(ACTIVE, active), 3);
            level.m_5594_(null, pos, SoundEvents.f_11762_, SoundSource.BLOCKS, 0.45F, active ? 1.2F : 0.9F);
            player.m_5661_(
                Component.m_237110_(
                    "message.sky_multiblocks.steelworks.active_state",
                    state.m_60734_().m_49954_(),
                    Component.m_237115_(
                        active
                            ? "message.sky_multiblocks.steelworks.active"
                            : "message.sky_multiblocks.steelworks.inactive"
                    )
                ),
                true
            );
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
