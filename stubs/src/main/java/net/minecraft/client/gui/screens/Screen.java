// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.screens.Screen: a titled screen holding widgets.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component f_96539_; // title
    protected Minecraft f_96541_; // minecraft
    protected Font f_96547_; // font
    public int f_96543_; // width
    public int f_96544_; // height
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public void m_6575_(Minecraft minecraft, int width, int height) { // init: sizes the screen and rebuilds its widgets
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        widgets.clear();
        m_7856_();
    }

    protected void m_7856_() {} // init: subclasses add their widgets

    protected <T extends AbstractWidget> T m_142416_(T widget) { // addRenderableWidget
        widgets.add(widget);
        return widget;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { // render: the widgets
        for (AbstractWidget widget : widgets) widget.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    public void m_280273_(GuiGraphics graphics) { // renderBackground: darkens the world behind the screen
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    public void m_7379_() { // onClose
        f_96541_.m_91152_(null);
    }

    // stand-in host: presses the index-th button (0-based) as a click on it would; false if there is none or it is inactive
    public boolean pressButton(int index) {
        List<Button> buttons = widgets.stream().filter(w -> w instanceof Button).map(w -> (Button) w).toList();
        return index >= 0 && index < buttons.size() && press(buttons.get(index));
    }

    // stand-in host: presses the first button whose label reads `label`
    public boolean pressButton(String label) {
        for (AbstractWidget widget : widgets) {
            if (widget instanceof Button button && button.m_6035_().getString().equals(label)) return press(button);
        }
        return false;
    }

    private static boolean press(Button button) {
        if (!button.f_93623_ || !button.f_93624_) return false;
        button.m_5691_();
        return true;
    }
}
