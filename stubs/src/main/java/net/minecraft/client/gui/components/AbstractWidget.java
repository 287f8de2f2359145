// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.components.AbstractWidget: a rectangle on a screen with a label and tooltip.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private final int x, y;
    protected int f_93618_, f_93619_; // width, height
    public boolean f_93623_ = true; // active
    public boolean f_93624_ = true; // visible
    protected boolean f_93622_; // isHovered
    private final Component message;
    private Tooltip tooltip;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    public int m_252754_() { // getX
        return x;
    }

    public int m_252907_() { // getY
        return y;
    }

    public Component m_6035_() { // getMessage
        return message;
    }

    public void m_257544_(Tooltip tooltip) { // setTooltip
        this.tooltip = tooltip;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { // render
        if (!f_93624_) return;
        f_93622_ = mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
        m_87963_(graphics, mouseX, mouseY, partialTick);
        // Here the tooltip is drawn at once at the mouse while hovered; Minecraft passes it to the
        // screen for a later pass, after any delay, and also shows it on keyboard focus.
        if (f_93622_ && tooltip != null) graphics.m_280557_(Minecraft.m_91087_().f_91062_, tooltip.message, mouseX, mouseY);
    }

    protected abstract void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick); // renderWidget
}
