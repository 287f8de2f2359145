// Stand-in for Minecraft 1.20.1 net.minecraft.client.Minecraft: the client singleton with its level, player, open screen and font.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class Minecraft {
    public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240; // stand-in host: scaled window size (854 x 480 at GUI scale 2)
    private static Minecraft instance;
    @Nullable
    public Level f_91073_; // level (the stand-in host points it at the server's level)
    @Nullable
    public Player f_91074_; // player
    @Nullable
    public Screen f_91080_; // screen
    public final Font f_91062_ = new Font(); // font

    private Minecraft() {}

    public static Minecraft m_91087_() { // getInstance
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public void m_91152_(@Nullable Screen screen) { // setScreen: a new screen is initialised at the window size
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, GUI_WIDTH, GUI_HEIGHT);
    }

    // stand-in host: one display tick (m_214162_ animateTick) for every non-air block within 16 blocks of the player
    public void animateTick() {
        if (f_91073_ == null || f_91074_ == null) return;
        BlockPos center = f_91074_.m_20183_();
        for (int dx = -16; dx <= 16; dx++) {
            for (int dy = -16; dy <= 16; dy++) {
                for (int dz = -16; dz <= 16; dz++) {
                    BlockPos pos = center.m_7918_(dx, dy, dz);
                    BlockState state = f_91073_.m_8055_(pos);
                    if (!state.m_60795_()) state.m_60734_().m_214162_(state, f_91073_, pos, f_91073_.m_213780_());
                }
            }
        }
    }
}
