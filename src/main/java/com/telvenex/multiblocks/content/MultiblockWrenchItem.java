/*
 * Makes the wrench's right-click act on specific blocks. Sneaking on a steelworks port or active
 * block hands off to those blocks' own mode or preview handlers. On a lattice item duct, the
 * clicked face becomes the duct's output, or its pull side when sneaking. Any other block gets the
 * default item behavior.
 */
package com.telvenex.multiblocks.content;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class MultiblockWrenchItem extends Item {
    public MultiblockWrenchItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockState state = level.m_8055_(context.m_8083_());
        Player player = context.m_43723_();
        // The port and active-block checks come first, so a sneak-click on those blocks never
        // reaches the duct logic; a null player counts as not sneaking.
        if (player != null && player.m_36341_()) {
            if (state.m_60734_() instanceof SteelworksPortBlock) {
                return SteelworksPortBlock.cycleMode(state, level, context.m_8083_(), player);
            }
            if (state.m_60734_() instanceof SteelworksActiveBlock) {
                return SteelworksActiveBlock.togglePreview(state, level, context.m_8083_(), player);
            }
        }

        if (!(state.m_60734_() instanceof LatticeItemDuctBlock)) {
            return super.m_6225_(context);
        }

        Direction face = context.m_43719_();
        // Only the server changes the duct and reports back; the client just returns success so
        // the arm swings.
        if (!level.f_46443_) {
            boolean pull = player != null && player.m_36341_();
            boolean changed = pull
                ? LatticeItemDuctBlock.pointPull(level, context.m_8083_(), state, face)
                : LatticeItemDuctBlock.pointPush(level, context.m_8083_(), state, face);
            // The click sound plays only when the duct actually changed, but the status message
            // shows either way, naming the clicked face.
            if (changed) {
                level.m_5594_(null, context.m_8083_(), SoundEvents.f_12011_, SoundSource.BLOCKS, 0.45F, 1.35F);
            }
            if (player != null) {
                // The true flag sends the message to the action bar instead of chat.
                player.m_5661_(
                    Component.m_237110_(
                        pull
                            ? "message.sky_multiblocks.lattice_item_duct.pull"
                            : "message.sky_multiblocks.lattice_item_duct.output",
                        face.m_122433_()
                    ),
                    true
                );
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // Tooltip lines are literal English text rather than translation keys.
        tooltip.add(Component.m_237113_("Locks a completed frame around its center.").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Successful formations consume 1 durability.").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("Duct: click a face to set output.").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("Duct: sneak-click to set pull.").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("Steelworks port: sneak-click to cycle mode.").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("Unformed steelworks core: sneak-click to preview.").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
