// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.BlockItem: an item that places its block (plain, for the stand-in host).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block m_40614_() { // getBlock
        return block;
    }

    @Override
    public String m_5524_() { // getDescriptionId: the block's
        return block.m_7705_();
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) { // useOn: places the block
        return m_40576_(new BlockPlaceContext(context));
    }

    public InteractionResult m_40576_(BlockPlaceContext context) { // place
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        if (!context.m_7059_()) return InteractionResult.FAIL;
        BlockState state = block.m_5573_(context);
        if (state == null) return InteractionResult.FAIL;
        BlockState old = level.m_8055_(pos);
        BlockState against = level.m_8055_(pos.m_121945_(context.m_43719_().m_122424_()));
        Player player = context.m_43723_();
        // Unlike Minecraft, this stub plays no placement sound and sends no game event once the
        // block is set; it goes straight to the event check.
        level.m_7731_(pos, state, 11);
        if (!level.f_46443_ && MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, against, player))) {
            level.m_7731_(pos, old, 11); // a cancelled placement is undone
            return InteractionResult.FAIL;
        }
        ItemStack stack = context.m_43722_();
        block.m_6402_(level, pos, state, player, stack);
        if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
