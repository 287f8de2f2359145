// Stand-in for Minecraft 1.20.1 net.minecraft.server.level.ServerPlayer: the server's player; chat and action-bar
// messages are recorded as text.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_; // server
    public final ServerPlayerGameMode f_8941_; // gameMode
    public final List<String> chat = new ArrayList<>(); // stand-in host: chat lines received
    public final List<String> actionBar = new ArrayList<>(); // stand-in host: action-bar lines received

    /** Stand-in host: a player named name, standing at 0.5, 64, 0.5 in level (and added to it). */
    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
        this.f_8924_ = level.m_7654_();
        this.f_8941_ = new ServerPlayerGameMode(this);
        m_6034_(0.5, 64, 0.5);
        level.m_7967_(this);
    }

    @Override
    public void m_213846_(Component message) { // sendSystemMessage: a chat line
        chat.add(message.getString());
    }

    @Override
    public void m_5661_(Component message, boolean toActionBar) { // displayClientMessage
        (toActionBar ? actionBar : chat).add(message.getString());
    }

    @Override
    public boolean m_7500_() { // isCreative
        return f_8941_.m_9290_() == GameType.CREATIVE;
    }

    public boolean m_143403_(GameType gameType) { // setGameMode: true when it changed
        if (f_8941_.m_9290_() == gameType) {
            return false;
        }
        f_8941_.m_143473_(gameType);
        gameType.m_46398_(m_150110_());
        return true;
    }

    @Override
    public void m_8119_() { // tick: cooldowns, then the open menu sends its changes and closes when no longer valid
        m_36335_().m_41518_();
        f_36096_.m_38946_();
        if (!f_36096_.m_6875_(this)) {
            m_6915_();
        }
    }
}
