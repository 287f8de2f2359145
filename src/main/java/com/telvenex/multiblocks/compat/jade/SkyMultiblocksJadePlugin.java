/*
 * Shows the filter item of a filter lattice in Jade tooltips. On the server, appendServerData
 * writes the duct's filter stack into the synced tag under FILTER_KEY. On the client,
 * appendTooltip reads that tag back and shows either an empty notice or a small item icon with a
 * translated filter line. Both halves rely on the same key, so renaming it in one method breaks
 * the other.
 */
package com.telvenex.multiblocks.compat.jade;

import com.telvenex.multiblocks.SkyMultiblocks;
import com.telvenex.multiblocks.content.LatticeItemDuctBlock;
import com.telvenex.multiblocks.content.LatticeItemDuctBlockEntity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;
import snownee.jade.api.ui.IElementHelper;

@WailaPlugin
public final class SkyMultiblocksJadePlugin implements IWailaPlugin, IServerDataProvider<BlockAccessor>, IBlockComponentProvider {
    /**
     * Id that Jade gets through getUid for both the server data provider and the tooltip
     * component.
     */
    private static final ResourceLocation UID =
        ResourceLocation.fromNamespaceAndPath("sky_multiblocks", "filter_lattice");
    private static final String FILTER_KEY = "SkyMultiblocksFilter";

    @Override
    public void register(IWailaCommonRegistration registration) {
        registration.registerBlockDataProvider(this, LatticeItemDuctBlockEntity.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.registerBlockComponent(this, LatticeItemDuctBlock.class);
    }

    @Override
    public void appendServerData(CompoundTag tag, BlockAccessor accessor) {
        // The key is written only for a filtered duct whose filter gives false from m_41619_. Any
        // other duct leaves the tag without the key, and the client reads that as an empty filter.
        if (accessor.getBlockEntity() instanceof LatticeItemDuctBlockEntity duct
            && duct.isFilteredDuct()
            && !duct.getFilter().m_41619_()) {
            tag.m_128365_(FILTER_KEY, duct.getFilter().m_41739_(new CompoundTag()));
        }
    }

    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        // The component is registered for the whole LatticeItemDuctBlock class, so this check
        // keeps the tooltip to the filter lattice block alone.
        if (accessor.getBlock() != SkyMultiblocks.FILTER_LATTICE.get()) {
            return;
        }
        CompoundTag serverData = accessor.getServerData();
        if (!serverData.m_128441_(FILTER_KEY)) {
            tooltip.add(Component.m_237115_("jade.sky_multiblocks.filter_lattice.empty")
                .m_130940_(ChatFormatting.DARK_PURPLE));
            return;
        }

        ItemStack filter = ItemStack.m_41712_(serverData.m_128469_(FILTER_KEY));
        // A stored tag that reads back as a stack for which m_41619_ is true adds no line at all,
        // unlike a missing key, which shows the empty notice.
        if (filter.m_41619_()) {
            return;
        }
        IElementHelper elements = tooltip.getElementHelper();
        tooltip.add(List.of(
            elements.smallItem(filter),
            elements.text(Component.m_237110_("jade.sky_multiblocks.filter_lattice.filter", filter.m_41786_()))
        ));
    }

    @Override
    public ResourceLocation getUid() {
        return UID;
    }
}
