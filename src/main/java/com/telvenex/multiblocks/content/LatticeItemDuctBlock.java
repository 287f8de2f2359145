/*
 * Item duct block whose state stores a push side (FACING), a pull side, six flags for neighbouring
 * ducts that push into it, and whether a horizontal hopper feeds its pull side. updateConnections
 * derives the flags from the neighbours. It runs on placement, on every neighbour change and
 * whenever pointPush or pointPull re-aims a side. The collision/selection shape is built from
 * those flags and cached per state. Item moving is left to the block entity, which ticks only on
 * the server. The filtered variant takes its filter from a right-click and drops its buffer once
 * the block is replaced by a different block.
 */
package com.telvenex.multiblocks.content;

import com.telvenex.multiblocks.SkyMultiblocks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.UnaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public final class LatticeItemDuctBlock extends BaseEntityBlock {
    /**
     * Used as the push (output) side throughout; updateConnections also reads a neighbour's FACING
     * to see whether that duct pushes into this one.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;
    public static final DirectionProperty PULL_FACE = DirectionProperty.m_156003_("pull");
    public static final BooleanProperty INCOMING_DOWN = BooleanProperty.m_61465_("incoming_down");
    public static final BooleanProperty INCOMING_UP = BooleanProperty.m_61465_("incoming_up");
    public static final BooleanProperty INCOMING_NORTH = BooleanProperty.m_61465_("incoming_north");
    public static final BooleanProperty INCOMING_SOUTH = BooleanProperty.m_61465_("incoming_south");
    public static final BooleanProperty INCOMING_WEST = BooleanProperty.m_61465_("incoming_west");
    public static final BooleanProperty INCOMING_EAST = BooleanProperty.m_61465_("incoming_east");
    /**
     * True only when the pull side is horizontal and the block on it is a hopper whose f_54021_
     * value is the opposite of the pull side.
     */
    public static final BooleanProperty LOWERED_HOPPER_INPUT = BooleanProperty.m_61465_("lowered_hopper_input");
    /**
     * Central cube spanning 6 to 10 on every axis; every shape built below includes it.
     */
    private static final VoxelShape CORE_SHAPE =
            Block.m_49796_(6.0D, 6.0D, 6.0D, 10.0D, 10.0D, 10.0D);
    /**
     * Holds one shape per distinct state, built on first request and never removed. Being
     * concurrent, lookups need no outside locking.
     */
    private static final Map<BlockState, VoxelShape> SHAPE_CACHE =
            new ConcurrentHashMap<>();
    private final boolean filtered;

    public LatticeItemDuctBlock(BlockBehaviour.Properties properties) {
        // Defaults to the unfiltered variant.
        this(properties, false);
    }

    public LatticeItemDuctBlock(BlockBehaviour.Properties properties, boolean filtered) {
        super(properties);
        this.filtered = filtered;
        // Default pushes north and pulls south, the opposite side, with no incoming flags,
        // matching what placement would produce for a north push with no neighbours.
        m_49959_(f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(PULL_FACE, Direction.SOUTH)
                .m_61124_(INCOMING_DOWN, false)
                .m_61124_(INCOMING_UP, false)
                .m_61124_(INCOMING_NORTH, false)
                .m_61124_(INCOMING_SOUTH, false)
                .m_61124_(INCOMING_WEST, false)
                .m_61124_(INCOMING_EAST, false)
                .m_61124_(LOWERED_HOPPER_INPUT, false));
    }

    public boolean isFiltered() {
        return filtered;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, PULL_FACE, INCOMING_DOWN, INCOMING_UP, INCOMING_NORTH,
                INCOMING_SOUTH, INCOMING_WEST, INCOMING_EAST, LOWERED_HOPPER_INPUT);
    }

    /**
     * Placement aims the push along the direction taken from the context and the pull opposite it.
     * For example, NORTH gives push NORTH and pull SOUTH. The flags are then computed against the
     * blocks around the placement position.
     */
    @Override
    public @Nullable BlockState m_5573_(BlockPlaceContext context) {
        Direction push = context.m_43719_();
        BlockState state = m_49966_()
                .m_61124_(FACING, push)
                .m_61124_(PULL_FACE, push.m_122424_());
        return updateConnections(context.m_43725_(), context.m_8083_(), state);
    }

    @Override
    public void m_6402_(
            Level level,
            BlockPos pos,
            BlockState state,
            @Nullable LivingEntity placer,
            ItemStack stack
    ) {
        // The rest runs server-side only. Marking the pull face initialized here is the same step
        // pointPull performs after re-aiming.
        super.m_6402_(level, pos, state, placer, stack);
        if (level.f_46443_) {
            return;
        }
        if (level.m_7702_(pos) instanceof LatticeItemDuctBlockEntity duct) {
            duct.markPullFaceInitialized();
        }

        // Turn a duct feeding into this position so that it pushes into the new one.
        Direction output = state.m_61143_(FACING);
        // The neighbour behind the new duct is one step against its output. For example, with
        // output EAST, the west neighbour is turned to push EAST into the new duct. This happens
        // only when that neighbour is this very block instance.
        BlockPos previousPos = pos.m_121945_(output.m_122424_());
        BlockState previousState = level.m_8055_(previousPos);
        if (previousState.m_60713_(this)) {
            pointPush(level, previousPos, previousState, output);
        }
    }

    public static boolean pointPush(Level level, BlockPos pos, BlockState state, Direction output) {
        return pointDirection(level, pos, state, FACING, output);
    }

    public static boolean pointPull(Level level, BlockPos pos, BlockState state, Direction pull) {
        // Unlike pointPush, this marks the pull face initialized even when the direction was
        // already set and nothing changed.
        boolean changed = pointDirection(level, pos, state, PULL_FACE, pull);
        if (level.m_7702_(pos) instanceof LatticeItemDuctBlockEntity duct) {
            duct.markPullFaceInitialized();
        }
        return changed;
    }

    /**
     * Returns false and writes nothing when the state lacks the property or already points that
     * way. Otherwise it recomputes the connection flags for the new direction before the single
     * write, then has the block entity refresh its capabilities. True means the world was changed.
     */
    private static boolean pointDirection(
            Level level,
            BlockPos pos,
            BlockState state,
            DirectionProperty property,
            Direction direction
    ) {
        if (!state.m_61138_(property) || state.m_61143_(property) == direction) {
            return false;
        }

        BlockState updated = updateConnections(level, pos, state.m_61124_(property, direction));
        level.m_7731_(pos, updated, 3);
        if (level.m_7702_(pos) instanceof LatticeItemDuctBlockEntity duct) {
            duct.refreshCapabilities();
        }
        return true;
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return remapDirections(state, rotation::m_55954_);
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return remapDirections(state, direction -> mirror.m_54846_(direction).m_55954_(direction));
    }

    private static BlockState remapDirections(
            BlockState state,
            UnaryOperator<Direction> transform
    ) {
        // Push and pull are transformed directly; incoming flags must move with their sides, so
        // they are rebuilt in two passes.
        BlockState remapped = state
                .m_61124_(FACING, transform.apply(state.m_61143_(FACING)))
                .m_61124_(PULL_FACE, transform.apply(state.m_61143_(PULL_FACE)));
        // The second loop only ever sets flags to true, so this clearing pass is what leaves every
        // side without a transformed source false.
        for (Direction direction : Direction.values()) {
            remapped = remapped.m_61124_(incomingProperty(direction), false);
        }
        for (Direction direction : Direction.values()) {
            // Reads from the original state, so a flag moved onto a side is never read again. For
            // example, if the transform maps NORTH to EAST, a true INCOMING_NORTH becomes
            // INCOMING_EAST true and INCOMING_NORTH false.
            if (state.m_61143_(incomingProperty(direction))) {
                remapped = remapped.m_61124_(incomingProperty(transform.apply(direction)), true);
            }
        }
        return remapped;
    }

    @Override
    public BlockState m_7417_(
            BlockState state,
            Direction direction,
            BlockState neighborState,
            LevelAccessor level,
            BlockPos pos,
            BlockPos neighborPos
    ) {
        // Recomputes every side regardless of which neighbour changed.
        return updateConnections(level, pos, state);
    }

    public static BlockState updateConnections(BlockGetter level, BlockPos pos, BlockState state) {
        Direction push = state.m_61143_(FACING);
        Direction pull = state.m_61143_(PULL_FACE);
        BlockState updated = state;
        // A side is incoming when a neighbouring duct pushes into it and it is neither our push nor pull side.
        for (Direction direction : Direction.values()) {
            BlockState neighbor = level.m_8055_(pos.m_121945_(direction));
            // Example: push EAST, pull WEST, and the north neighbour is a duct with FACING SOUTH,
            // so INCOMING_NORTH is true. A duct on the west side pushing EAST still gives false
            // because that side is the pull side.
            boolean incoming = direction != push
                    && direction != pull
                    && neighbor.m_60734_() instanceof LatticeItemDuctBlock
                    && neighbor.m_61143_(FACING) == direction.m_122424_();
            updated = updated.m_61124_(incomingProperty(direction), incoming);
        }
        return updated.m_61124_(LOWERED_HOPPER_INPUT,
                hasAlignedHorizontalHopper(level, pos, pull));
    }

    private static boolean hasAlignedHorizontalHopper(
            BlockGetter level,
            BlockPos pos,
            Direction pull
    ) {
        // A vertical pull side never counts, so this flag is false for pull UP or DOWN.
        if (pull.m_122434_() == Direction.Axis.Y) {
            return false;
        }

        BlockState source = level.m_8055_(pos.m_121945_(pull));
        return source.m_60734_() instanceof HopperBlock
                && source.m_61143_(HopperBlock.f_54021_) == pull.m_122424_();
    }

    private static BooleanProperty incomingProperty(Direction direction) {
        return switch (direction) {
            case DOWN -> INCOMING_DOWN;
            case UP -> INCOMING_UP;
            case NORTH -> INCOMING_NORTH;
            case SOUTH -> INCOMING_SOUTH;
            case WEST -> INCOMING_WEST;
            case EAST -> INCOMING_EAST;
        };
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
        // Only the filtered variant reacts; others let the use pass through unchanged.
        if (!filtered) {
            return InteractionResult.PASS;
        }

        ItemStack held = player.m_21120_(hand);
        // Wrench use and sneaking with an item are left to other handling instead of setting a
        // filter.
        if (held.m_150930_(SkyMultiblocks.MULTIBLOCK_WRENCH.get())) {
            return InteractionResult.PASS;
        }
        if (player.m_36341_() && !held.m_41619_()) {
            return InteractionResult.PASS;
        }
        // With an empty main hand but something in the off hand, the main-hand use passes so the
        // off-hand item is applied as the filter instead of clearing it.
        if (hand == InteractionHand.MAIN_HAND
                && held.m_41619_()
                && !player.m_21206_().m_41619_()) {
            return InteractionResult.PASS;
        }
        if (!(level.m_7702_(pos) instanceof LatticeItemDuctBlockEntity duct)) {
            return InteractionResult.PASS;
        }

        // Only the server changes the filter and plays feedback. An empty hand clears it with a
        // lower, quieter sound; any other stack becomes the filter with a higher, louder one.
        if (!level.f_46443_) {
            if (held.m_41619_()) {
                duct.clearFilter();
                player.m_5661_(
                        Component.m_237115_(
                                "message.sky_multiblocks.filter_lattice.cleared"),
                        true);
                level.m_5594_(
                        null,
                        pos,
                        SoundEvents.f_144243_,
                        SoundSource.BLOCKS,
                        0.45F,
                        0.75F);
            } else {
                duct.setFilter(held);
                player.m_5661_(
                        Component.m_237110_(
                                "message.sky_multiblocks.filter_lattice.set",
                                held.m_41786_()),
                        true);
                level.m_5594_(
                        null,
                        pos,
                        SoundEvents.f_144243_,
                        SoundSource.BLOCKS,
                        0.55F,
                        1.35F);
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public VoxelShape m_5940_(
            BlockState state,
            BlockGetter level,
            BlockPos pos,
            CollisionContext context
    ) {
        // Each state's shape is built once and reused on every later query.
        return SHAPE_CACHE.computeIfAbsent(state, LatticeItemDuctBlock::buildShape);
    }

    private static VoxelShape buildShape(BlockState state) {
        // Core plus push and pull arms always, then one arm per incoming side; a side flagged and
        // also used by push or pull cannot occur because updateConnections excludes those.
        VoxelShape shape = Shapes.m_83124_(
                CORE_SHAPE,
                armShape(state.m_61143_(FACING)),
                armShape(state.m_61143_(PULL_FACE)));
        for (Direction direction : Direction.values()) {
            if (state.m_61143_(incomingProperty(direction))) {
                shape = Shapes.m_83110_(shape, armShape(direction));
            }
        }
        return shape;
    }

    private static VoxelShape armShape(Direction direction) {
        // Each arm is a 3-wide stem (6.5 to 9.5) running from the block face to the centre plus a
        // 5-wide collar 1.25 thick at the face. For example, DOWN spans y 0 to 8 and its collar y
        // 0 to 1.25.
        return switch (direction) {
            case DOWN -> Shapes.m_83110_(
                    Block.m_49796_(6.5D, 0.0D, 6.5D, 9.5D, 8.0D, 9.5D),
                    Block.m_49796_(5.5D, 0.0D, 5.5D, 10.5D, 1.25D, 10.5D));
            case UP -> Shapes.m_83110_(
                    Block.m_49796_(6.5D, 8.0D, 6.5D, 9.5D, 16.0D, 9.5D),
                    Block.m_49796_(5.5D, 14.75D, 5.5D, 10.5D, 16.0D, 10.5D));
            case NORTH -> Shapes.m_83110_(
                    Block.m_49796_(6.5D, 6.5D, 0.0D, 9.5D, 9.5D, 8.0D),
                    Block.m_49796_(5.5D, 5.5D, 0.0D, 10.5D, 10.5D, 1.25D));
            case SOUTH -> Shapes.m_83110_(
                    Block.m_49796_(6.5D, 6.5D, 8.0D, 9.5D, 9.5D, 16.0D),
                    Block.m_49796_(5.5D, 5.5D, 14.75D, 10.5D, 10.5D, 16.0D));
            case WEST -> Shapes.m_83110_(
                    Block.m_49796_(0.0D, 6.5D, 6.5D, 8.0D, 9.5D, 9.5D),
                    Block.m_49796_(0.0D, 5.5D, 5.5D, 1.25D, 10.5D, 10.5D));
            case EAST -> Shapes.m_83110_(
                    Block.m_49796_(8.0D, 6.5D, 6.5D, 16.0D, 9.5D, 9.5D),
                    Block.m_49796_(14.75D, 5.5D, 5.5D, 16.0D, 10.5D, 10.5D));
        };
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // The filtered flag picks the block entity factory, so the buffer and filter behaviour
        // follow the variant.
        return filtered
                ? LatticeItemDuctBlockEntity.createFiltered(pos, state)
                : new LatticeItemDuctBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> m_142354_(
            Level level,
            BlockState state,
            BlockEntityType<T> type
    ) {
        // The expected type follows the variant, so a ticker is paired only with that variant's
        // block entity type. The client never gets one.
        BlockEntityType<LatticeItemDuctBlockEntity> expectedType = filtered
                ? SkyMultiblocks.FILTER_LATTICE_BLOCK_ENTITY.get()
                : SkyMultiblocks.LATTICE_ITEM_DUCT_BLOCK_ENTITY.get();
        return level.f_46443_ ? null : m_152132_(type, expectedType,
                (tickLevel, tickPos, tickState, tickEntity) ->
                        LatticeItemDuctBlockEntity.serverTick(
                                tickLevel, tickPos, tickState, tickEntity));
    }

    @Override
    public boolean m_7278_(BlockState state) {
        return true;
    }

    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        // Without a duct block entity at the position the comparator reads 0.
        return level.m_7702_(pos) instanceof LatticeItemDuctBlockEntity duct
                ? duct.comparatorSignal()
                : 0;
    }

    @Override
    public void m_6810_(
            BlockState state,
            Level level,
            BlockPos pos,
            BlockState newState,
            boolean movedByPiston
    ) {
        // The buffer drops only when the block itself changes. State-only rewrites, such as the
        // writes made by pointDirection, keep the same block and so keep the buffer.
        if (!state.m_60713_(newState.m_60734_())
                && level.m_7702_(pos) instanceof LatticeItemDuctBlockEntity duct) {
            duct.dropBuffer();
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }
}
