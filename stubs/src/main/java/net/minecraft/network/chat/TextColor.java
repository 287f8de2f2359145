// Stand-in for Minecraft 1.20.1 net.minecraft.network.chat.TextColor: a text colour (here always a named legacy colour).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final ChatFormatting format;

    private TextColor(ChatFormatting format) { this.format = format; }

    public static TextColor m_131270_(ChatFormatting format) { // fromLegacyFormat: null for non-colours
        return format.m_126664_() ? new TextColor(format) : null;
    }

    @Override public boolean equals(Object o) { return o instanceof TextColor c && c.format == format; }

    @Override public int hashCode() { return format.hashCode(); }

    @Override public String toString() { return format.m_126666_(); } // "red"
}
