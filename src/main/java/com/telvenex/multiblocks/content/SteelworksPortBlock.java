/*
 * A steelworks port block with a facing and a MODE of INPUT, CARBON or OUTPUT, backed by a
 * SteelworksPortBlockEntity whose screen opens on a plain click. Sneaking with the multiblock
 * wrench cycles the mode, but STEELWORKS_MANAGER.findFormed blocks the change while the port
 * belongs to a formed structure. Comparators read a 0–15 signal from the entity's item total. The
 * entity drops its contents when the block is replaced by a different block.
 */
package com.telvenex.multiblocks.content;

import com.telvenex.multiblocks.SkyMultiblocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.StringRepresentable;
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
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public final class SteelworksPortBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /**
     * Values are serialized through Mode's m_7912_ name, and the constructor defaults the mode to
     * INPUT.
     */
    public static final EnumProperty<Mode> MODE = EnumProperty.m_61587_("mode", Mode.class);

    public SteelworksPortBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_()
            .m_61124_(FACING, Direction.NORTH)
            .m_61124_(MODE, Mode.INPUT));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, MODE);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Placement takes the placer's horizontal look direction and faces the opposite way, so
        // the port's front looks back at the player.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return m_6843_(state, mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SteelworksPortBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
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
        // The sneak-wrench check must come before the plain wrench check, which passes every other
        // wrench click to the item.
        if (player.m_36341_() && player.m_21120_(hand).m_150930_(SkyMultiblocks.MULTIBLOCK_WRENCH.get())) {
            return cycleMode(state, level, pos, player);
        }
        if (player.m_21120_(hand).m_150930_(SkyMultiblocks.MULTIBLOCK_WRENCH.get())) {
            return InteractionResult.PASS;
        }
        // Opens the port's own screen directly, without going through the manager, and sends the
        // position to the client.
        if (!level.f_46443_
            && player instanceof ServerPlayer serverPlayer
            && level.m_7702_(pos) instanceof SteelworksPortBlockEntity port
        ) {
            NetworkHooks.openScreen(serverPlayer, port, pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /**
     * On a client level the lock check is skipped and nothing is written; only the sided result is
     * returned.
     */
    public static InteractionResult cycleMode(BlockState state, Level level, BlockPos pos, Player player) {
        if (level instanceof ServerLevel serverLevel) {
            var formed = SkyMultiblocks.STEELWORKS_MANAGER.findFormed(serverLevel, pos);
            // Locked while formed: the player gets an action-bar message and the state is
            // unchanged.
            if (formed != null) {
                player.m_5661_(
                    Component.m_237115_("message.sky_multiblocks.steelworks.port_mode_locked"),
                    true
                );
                return InteractionResult.m_19078_(level.f_46443_);
            }
        }
        Mode nextMode = state.m_61143_(MODE).next();
        if (!level.f_46443_) {
            // Flag 3 updates neighbours and clients. The m_6810_ override below ignores this
            // change because the block stays the same, so stored items are kept.
            level.m_7731_(pos, state.m_61124_(MODE, nextMode), 3);
            level.m_5594_(null, pos, SoundEvents.f_12011_, SoundSource.BLOCKS, 0.45F, 1.25F);
            player.m_5661_(
                Component.m_237110_(
                    "message.sky_multiblocks.steelworks.port_mode_configured",
                    Component.m_237115_(nextMode.translationKey())
                ),
                true
            );
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public boolean m_7278_(BlockState state) {
        // Turns on comparator output, which m_6782_ supplies.
        return true;
    }

    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        if (level.m_7702_(pos) instanceof SteelworksPortBlockEntity port) {
            // Scales the item total linearly into 0–15, rounding down. 288 items give 288*15/576 =
            // 7 and 576 give 15, while larger totals are capped at 15. Fewer than 39 items still
            // give 0.
            return Math.min(15, port.totalItems() * 15 / 576);
        }
        return 0;
    }

    @Override
    public void m_6810_(
        BlockState state,
        Level level,
        BlockPos pos,
        BlockState newState,
        boolean movedByPiston
    ) {
        // Drops contents only when the block itself changes, and before super removes the block
        // entity.
        if (!state.m_60713_(newState.m_60734_())
            && level instanceof ServerLevel serverLevel
            && level.m_7702_(pos) instanceof SteelworksPortBlockEntity port
        ) {
            port.dropContents(serverLevel);
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }

    public enum Mode implements StringRepresentable {
        INPUT("input"),
        CARBON("carbon"),
        OUTPUT("output");

        /**
         * Lowercase name used both as the block-state value and as the translation key suffix.
         */
        private final String serializedName;

        Mode(String serializedName) {
            this.serializedName = serializedName;
        }

        /**
         * Cycles INPUT → CARBON → OUTPUT → INPUT. The switch has no default, so adding a constant
         * without a case fails to compile.
         */
        public Mode next() {
            return switch (this) {
                case INPUT -> CARBON;
                case CARBON -> OUTPUT;
                case OUTPUT -> INPUT;
            };
        }

        public String translationKey() {
            return "message.sky_multiblocks.steelworks.port_mode." + serializedName;
        }

        @Override
        public String m_7912_() {
            return serializedName;
        }
    }
}
