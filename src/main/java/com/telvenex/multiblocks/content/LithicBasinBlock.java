/*
 * Block for the basin, with an ACTIVE state flag and an open-topped shape; each block creates a
 * LithicBasinBlockEntity that ticks only on the server. Right-clicking with item f_42447_ fills
 * 1000 units of Fluids.f_76193_ into the entity's tank and hands back f_42446_; clicking with
 * f_42446_ drains 1000 in return; any other click opens the entity's screen on the server. The
 * comparator output, the client particles and sounds shown while ACTIVE, and the dropping of
 * contents when the block is replaced all defer to or read the entity.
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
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
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.network.NetworkHooks;

public final class LithicBasinBlock extends BaseEntityBlock {
    public static final BooleanProperty ACTIVE = BlockStateProperties.f_61443_;

    /**
     * A 4-pixel-thick floor with 2-pixel walls on all four sides rising to full height leaves a 12
     * by 12 opening above the floor; this shape serves as both the outline and the collision
     * shape.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            m_49796_(0.0, 0.0, 0.0, 16.0, 4.0, 16.0),
            m_49796_(0.0, 4.0, 0.0, 2.0, 16.0, 16.0),
            m_49796_(14.0, 4.0, 0.0, 16.0, 16.0, 16.0),
            m_49796_(2.0, 4.0, 0.0, 14.0, 16.0, 2.0),
            m_49796_(2.0, 4.0, 14.0, 14.0, 16.0, 16.0));

    public LithicBasinBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Every basin starts with ACTIVE false.
        m_49959_(f_49792_.m_61090_().m_61124_(ACTIVE, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(ACTIVE);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new LithicBasinBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker, and the server ticker is attached only when the given type is
        // the basin's type.
        return level.f_46443_ ? null : m_152132_(type, SkyMultiblocks.LITHIC_BASIN_BLOCK_ENTITY.get(),
                (tickLevel, tickPos, tickState, tickBlockEntity) -> LithicBasinBlockEntity.serverTick(tickLevel, tickPos, tickState, tickBlockEntity));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!(level.m_7702_(pos) instanceof LithicBasinBlockEntity basin)) {
            return InteractionResult.PASS;
        }

        ItemStack held = player.m_21120_(hand);
        // The fill branch requires the simulated fill to accept exactly 1000, so a partial fill
        // never consumes the held item.
        if (held.m_150930_(Items.f_42447_) && basin.getFluidTank().fill(new FluidStack(Fluids.f_76193_, 1000), IFluidHandler.FluidAction.SIMULATE) == 1000) {
            // Both sides take this branch so the click is claimed on each, but the tank, the held
            // item and the sound change only on the server.
            if (!level.f_46443_) {
                basin.getFluidTank().fill(new FluidStack(Fluids.f_76193_, 1000), IFluidHandler.FluidAction.EXECUTE);
                replaceContainer(player, hand, held, new ItemStack(Items.f_42446_));
                level.m_5594_(null, pos, SoundEvents.f_11778_, SoundSource.BLOCKS, 0.85F, 1.0F);
                basin.markDirtyAndSync();
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        // Draining checks only that at least 1000 units are stored.
        if (held.m_150930_(Items.f_42446_) && basin.getFluidTank().getFluidAmount() >= 1000) {
            if (!level.f_46443_) {
                basin.getFluidTank().drain(1000, IFluidHandler.FluidAction.EXECUTE);
                replaceContainer(player, hand, held, new ItemStack(Items.f_42447_));
                level.m_5594_(null, pos, SoundEvents.f_11781_, SoundSource.BLOCKS, 0.85F, 1.0F);
                basin.markDirtyAndSync();
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        // Any other click, including the bucket branches when their checks fail, opens the screen
        // for server players.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            NetworkHooks.openScreen(serverPlayer, basin, pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /**
     * Players with ability flag f_35937_ keep their held item and get no result. Otherwise one
     * item is consumed: if the hand is then empty, the result takes its place; if not, the result
     * goes to the inventory and is dropped when it does not fit. For example, a held stack of 3
     * leaves 2 in hand and puts the result in the inventory.
     */
    private static void replaceContainer(Player player, InteractionHand hand, ItemStack held, ItemStack result) {
        if (player.m_150110_().f_35937_) {
            return;
        }
        held.m_41774_(1);
        if (held.m_41619_()) {
            player.m_21008_(hand, result);
        } else if (!player.m_150109_().m_36054_(result)) {
            player.m_36176_(result, false);
        }
    }

    @Override
    public boolean m_7278_(BlockState state) {
        return true;
    }

    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        // Reads 0 when no basin entity is present.
        return level.m_7702_(pos) instanceof LithicBasinBlockEntity basin ? basin.comparatorSignal() : 0;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Visual and sound effects run only while ACTIVE is set.
        if (!state.m_61143_(ACTIVE)) {
            return;
        }

        // Two puffs appear just above the top, within 0.23 of the centre on each horizontal axis,
        // rising at 0.035 to 0.055.
        for (int puff = 0; puff < 2; puff++) {
            level.m_7106_(
                    ParticleTypes.f_123796_,
                    pos.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 0.46,
                    pos.m_123342_() + 1.02,
                    pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 0.46,
                    0.0,
                    0.035 + random.m_188500_() * 0.020,
                    0.0);
        }

        // On a 1-in-2 roll, one more particle drifts down from a little higher up.
        if (random.m_188503_(2) == 0) {
            level.m_7106_(
                    ParticleTypes.f_123804_,
                    pos.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 0.5,
                    pos.m_123342_() + 1.12,
                    pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 0.5,
                    0.0,
                    -0.015,
                    0.0);
        }

        // On a 1-in-46 roll, a quiet sound plays with a pitch between 0.8 and 0.98.
        if (random.m_188503_(46) == 0) {
            level.m_7785_(
                    pos.m_123341_() + 0.5,
                    pos.m_123342_() + 0.4,
                    pos.m_123343_() + 0.5,
                    SoundEvents.f_11784_,
                    SoundSource.BLOCKS,
                    0.24F,
                    0.8F + random.m_188501_() * 0.18F,
                    false);
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Contents drop only on the server and only when the block itself changes, not when just
        // its state such as ACTIVE changes; this runs before super so the entity still exists.
        if (!state.m_60713_(newState.m_60734_()) && level instanceof ServerLevel serverLevel
                && level.m_7702_(pos) instanceof LithicBasinBlockEntity basin) {
            basin.dropContents(serverLevel);
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }
}
