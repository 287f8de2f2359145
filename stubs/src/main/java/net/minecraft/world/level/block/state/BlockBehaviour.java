// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.BlockBehaviour: the overridable per-state
// behaviour of a block (defaults), and its Properties (plain, for the stand-in host).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties f_60439_; // properties

    protected BlockBehaviour(Properties properties) {
        this.f_60439_ = properties;
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { // use
        return InteractionResult.PASS;
    }

    // onRemove: the block at pos is being replaced by newState; a different block drops the block entity
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (this instanceof EntityBlock && !state.m_60713_(newState.m_60734_())) {
            level.m_46747_(pos);
        }
    }

    // updateShape: the state to keep after the neighbour on side `direction` changed (default: unchanged)
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        return state;
    }

    public RenderShape m_7514_(BlockState state) { // getRenderShape
        return RenderShape.MODEL;
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { // getShape (outline)
        return Shapes.m_83144_();
    }

    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { // getCollisionShape
        return m_5940_(state, level, pos, context);
    }

    public boolean m_7278_(BlockState state) { // hasAnalogOutputSignal (comparator)
        return false;
    }

    public int m_6782_(BlockState state, Level level, BlockPos pos) { // getAnalogOutputSignal (0..15)
        return 0;
    }

    public BlockState m_6843_(BlockState state, Rotation rotation) { // rotate
        return state;
    }

    public BlockState m_6943_(BlockState state, Mirror mirror) { // mirror
        return state;
    }

    // Block settings; kept as plain values (nothing here mines or renders blocks).
    public static class Properties {
        float destroyTime;
        float explosionResistance;
        SoundType soundType = SoundType.f_56742_;
        boolean requiresCorrectToolForDrops;
        boolean canOcclude = true;

        public static Properties m_284310_() { // of
            return new Properties();
        }

        public static Properties m_60926_(BlockBehaviour block) { // copy: the settings of another block
            Properties from = block.f_60439_, copy = new Properties();
            copy.destroyTime = from.destroyTime;
            copy.explosionResistance = from.explosionResistance;
            copy.soundType = from.soundType;
            copy.requiresCorrectToolForDrops = from.requiresCorrectToolForDrops;
            copy.canOcclude = from.canOcclude;
            return copy;
        }

        public Properties m_60913_(float destroyTime, float explosionResistance) { // strength
            this.destroyTime = destroyTime;
            this.explosionResistance = explosionResistance;
            return this;
        }

        public Properties m_60918_(SoundType soundType) { // sound
            this.soundType = soundType;
            return this;
        }

        public Properties m_60999_() { // requiresCorrectToolForDrops
            this.requiresCorrectToolForDrops = true;
            return this;
        }

        public Properties m_60955_() { // noOcclusion
            this.canOcclude = false;
            return this;
        }
    }
}
