// Stand-in for Forge 47 net.minecraftforge.network.NetworkHooks: opens a menu on the server and, as the network would, its screen on the client.
package net.minecraftforge.network;

import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public final class NetworkHooks {
    private static int containerCounter;

    private NetworkHooks() {}

    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) { // the position is the extra data
        openScreen(player, provider, buf -> buf.m_130064_(pos));
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.f_36096_ != player.f_36095_) player.m_6915_(); // an open menu is closed first
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, player.m_150109_(), player);
        if (menu == null) return;
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(buf);
        player.f_36096_ = menu;
        // Client side: the menu type's factory reads the extra data; the data slots arrive by broadcastChanges.
        AbstractContainerMenu client = menu.m_6772_().create(containerCounter, player.m_150109_(), buf);
        menu.setClientCopy(client);
        menu.m_38946_();
        Screen screen = MenuScreens.create(client, player.m_150109_(), provider.m_5446_());
        if (screen != null) Minecraft.m_91087_().m_91152_(screen);
    }
}
