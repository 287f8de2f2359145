// Stand-in host for Jade 11 (not Jade API): constructs the @WailaPlugin classes, calls register then registerClient,
// and builds the tooltip of a looked-at block as text: the block's name, then, after the server data providers
// registered for its block entity's class have written their data, the lines of the component providers registered
// for its block's class.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.StandInModLoader;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;
import snownee.jade.api.ui.IElement;
import snownee.jade.api.ui.IElementHelper;

public final class JadeHost implements IWailaCommonRegistration, IWailaClientRegistration {
    private record Registered<P>(P provider, Class<?> target) {
    }

    private record Element(String text) implements IElement {
        @Override
        public String toString() {
            return text;
        }
    }

    private record Access(Block block, BlockEntity blockEntity, CompoundTag serverData) implements BlockAccessor {
        public Block getBlock() {
            return block;
        }

        public BlockEntity getBlockEntity() {
            return blockEntity;
        }

        public CompoundTag getServerData() {
            return serverData;
        }
    }

    private static final class Tooltip implements ITooltip, IElementHelper {
        final List<String> lines = new ArrayList<>();

        public void add(Component component) {
            lines.add(component.getString());
        }

        public void add(List<IElement> elements) {
            // Elements become plain text joined by single spaces, so an item icon is only its
            // stack's text in brackets; Jade draws elements as graphical widgets instead.
            lines.add(elements.stream().map(String::valueOf).collect(Collectors.joining(" ")));
        }

        public IElementHelper getElementHelper() {
            return this;
        }

        public IElement smallItem(ItemStack stack) {
            return new Element("[item " + stack + "]");
        }

        public IElement text(Component component) {
            return new Element(component.getString());
        }
    }

    public final List<IWailaPlugin> plugins = new ArrayList<>();
    private final List<Registered<IServerDataProvider<BlockAccessor>>> dataProviders = new ArrayList<>();
    private final List<Registered<IBlockComponentProvider>> componentProviders = new ArrayList<>();

    private JadeHost() {
    }

    // stand-in host: constructs each class carrying @WailaPlugin and runs register, then registerClient.
    public static JadeHost load() {
        JadeHost host = new JadeHost();
        for (Class<?> type : StandInModLoader.get().annotatedWith(WailaPlugin.class)) {
            try {
                var constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                host.plugins.add((IWailaPlugin) constructor.newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot load Jade plugin " + type.getName(), e);
            }
        }
        host.plugins.forEach(p -> p.register(host));
        host.plugins.forEach(p -> p.registerClient(host));
        return host;
    }

    // stand-in host: the tooltip lines for the block at pos (empty for air).
    public List<String> tooltip(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return List.of();
        Block block = state.m_60734_();
        BlockEntity blockEntity = level.m_7702_(pos);
        Access access = new Access(block, blockEntity, new CompoundTag());
        if (blockEntity != null) {
            // Server data providers run here in the same call, on the level's own block entity,
            // and write straight into the tag that the component providers then read; in Jade they
            // run on the server, and the tag reaches the client over the network.
            for (var data : dataProviders) {
                if (data.target.isInstance(blockEntity)) data.provider.appendServerData(access.serverData, access);
            }
        }
        Tooltip tooltip = new Tooltip();
        tooltip.lines.add(block.m_49954_().getString());
        IPluginConfig config = new IPluginConfig() { };
        for (var component : componentProviders) {
            if (component.target.isInstance(block)) component.provider.appendTooltip(tooltip, access, config);
        }
        return tooltip.lines;
    }

    @Override
    public void registerBlockDataProvider(IServerDataProvider<BlockAccessor> dataProvider, Class<? extends BlockEntity> blockEntityClass) {
        dataProviders.add(new Registered<>(dataProvider, blockEntityClass));
    }

    @Override
    public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass) {
        componentProviders.add(new Registered<>(provider, blockClass));
    }
}
