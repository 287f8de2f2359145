// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.GuiGraphics: records what is drawn, one text line per call.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    // stand-in host: what was drawn, in order, positions mapped through the pose: `text x,y #RRGGBB "s"`, `fill x,y WxH #AARRGGBB`, `item x,y id`,
    // `count x,y n`, `tooltip x,y "s"`, `blit x,y WxH texture u,v`
    public final List<String> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public GuiGraphics() {} // stand-in host

    public void clear() { // stand-in host: forgets what was drawn
        drawn.clear();
    }

    public PoseStack m_280168_() { // pose
        return pose;
    }

    private String at(int x, int y) { // a position mapped through the pose (translate and scale)
        PoseStack.Pose p = pose.m_85850_();
        return Math.round(p.x + x * p.sx) + "," + Math.round(p.y + y * p.sy);
    }

    private String size(int width, int height) {
        PoseStack.Pose p = pose.m_85850_();
        return Math.round(width * p.sx) + "x" + Math.round(height * p.sy);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) { // fill: the rectangle between two corners
        drawn.add(String.format("fill %s %s #%08X", at(Math.min(x1, x2), Math.min(y1, y2)), size(Math.abs(x2 - x1), Math.abs(y2 - y1)), color));
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { // drawString: returns the end x
        drawn.add(String.format("text %s #%06X \"%s\"", at(x, y), color & 0xFFFFFF, text));
        return x + font.m_92895_(text);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { // drawString
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) { // drawCenteredString
        m_280614_(font, text, centerX - font.m_92852_(text) / 2, y, color, true);
    }

    public void m_280480_(ItemStack stack, int x, int y) { // renderItem
        if (!stack.m_41619_()) drawn.add("item " + at(x, y) + " " + BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()));
    }

    public void m_280370_(Font font, ItemStack stack, int x, int y) { // renderItemDecorations: the count of a stack above one
        if (!stack.m_41619_() && stack.m_41613_() != 1) drawn.add("count " + at(x, y) + " " + stack.m_41613_());
    }

    public void m_280557_(Font font, Component text, int x, int y) { // renderTooltip
        drawn.add(String.format("tooltip %s \"%s\"", at(x, y), text.getString()));
    }

}
