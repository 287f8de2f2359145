// Stand-in for Minecraft 1.20.1 net.minecraft.server.MinecraftServer: one overworld, the recipe manager, and the
// server tick (Forge ServerTickEvent START, levels, players, END).
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final RecipeManager recipeManager = new RecipeManager();
    private final List<ServerLevel> levels = new ArrayList<>();

    public MinecraftServer() { // stand-in host: creates the overworld
        levels.add(new ServerLevel(this));
    }

    public Iterable<ServerLevel> m_129785_() { // getAllLevels
        return levels;
    }

    public ServerLevel m_129783_() { // overworld
        return levels.get(0);
    }

    public RecipeManager m_129894_() { // getRecipeManager
        return recipeManager;
    }

    /** Stand-in host: one server tick. */
    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> true, this));
        for (ServerLevel level : levels) {
            level.tick();
            for (ServerPlayer player : level.m_6907_()) {
                player.m_8119_();
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, this));
    }
}
