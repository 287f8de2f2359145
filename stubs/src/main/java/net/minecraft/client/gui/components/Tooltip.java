// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.components.Tooltip: the text a widget shows while hovered.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public final class Tooltip {
    final Component message;

    private Tooltip(Component message) {
        this.message = message;
    }

    public static Tooltip m_257550_(Component message) { // create
        return new Tooltip(message);
    }
}
