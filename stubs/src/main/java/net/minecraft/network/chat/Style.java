// Stand-in for Minecraft 1.20.1 net.minecraft.network.chat.Style: the colour and formats (bold, italic...) of a component.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style f_131099_ = new Style(null, EnumSet.noneOf(ChatFormatting.class)); // EMPTY
    private final TextColor color;
    private final Set<ChatFormatting> formats; // bold, italic, underline, strikethrough, obfuscated

    private Style(TextColor color, Set<ChatFormatting> formats) {
        this.color = color;
        this.formats = formats;
    }

    public Style m_131157_(ChatFormatting f) { // applyFormat: a colour replaces the colour, a format switches on, RESET clears
        if (f == ChatFormatting.RESET) return f_131099_;
        if (f.m_126664_()) return new Style(TextColor.m_131270_(f), formats);
        Set<ChatFormatting> more = EnumSet.noneOf(ChatFormatting.class);
        more.addAll(formats);
        more.add(f);
        return new Style(color, more);
    }

    @Override public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(s.color, color) && s.formats.equals(formats);
    }

    @Override public int hashCode() { return Objects.hash(color, formats); }

    @Override public String toString() { // stand-in host: "[red,bold]", "" when empty
        List<String> parts = new ArrayList<>();
        if (color != null) parts.add(color.toString());
        for (ChatFormatting f : formats) parts.add(f.m_126666_());
        return parts.isEmpty() ? "" : "[" + String.join(",", parts) + "]";
    }
}
