// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.Block: a block type with its state definition and
// default state, placement and display hooks (plain, for the stand-in host).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> f_49792_; // stateDefinition
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        f_49792_ = builder.m_61101_(BlockState::new);
        m_49959_(f_49792_.m_61090_());
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { // createBlockStateDefinition: adds properties
    }

    protected final void m_49959_(BlockState state) { // registerDefaultState
        defaultState = state;
    }

    public final BlockState m_49966_() { // defaultBlockState
        return defaultState;
    }

    public StateDefinition<Block, BlockState> m_49965_() { // getStateDefinition
        return f_49792_;
    }

    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) { // box, in 1/16 pixels
        return Shapes.m_83048_(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    public BlockState m_5573_(BlockPlaceContext context) { // getStateForPlacement (null = cannot place)
        return m_49966_();
    }

    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) { // setPlacedBy
    }

    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) { // animateTick (client display tick)
    }

    public String m_7705_() { // getDescriptionId: block.<ns>.<path>
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
        return id == null ? "block.unregistered" : "block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    public MutableComponent m_49954_() { // getName
        return Component.m_237115_(m_7705_());
    }

    @Override
    public Item m_5456_() { // asItem: the registered block item placing this block, or air
        // Scans every registered item on each call, where Minecraft looks the block up in a
        // block-to-item map; both give air when no block item places this block.
        for (Item item : BuiltInRegistries.f_257033_) {
            if (item instanceof BlockItem blockItem && blockItem.m_40614_() == this) {
                return item;
            }
        }
        return Items.f_41852_;
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.f_256975_.m_7981_(this) + "}";
    }
}
