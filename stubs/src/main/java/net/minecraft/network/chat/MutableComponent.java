// Stand-in for Minecraft 1.20.1 net.minecraft.network.chat.MutableComponent: the one Component implementation.
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private Style style = Style.f_131099_;

    public MutableComponent(ComponentContents contents) { this.contents = contents; } // stand-in host ctor (MC's is package-level)

    @Override public ComponentContents m_214077_() { return contents; }

    @Override public Style m_7383_() { return style; }

    public MutableComponent m_6270_(Style style) { // setStyle
        this.style = style;
        return this;
    }

    public MutableComponent m_130940_(ChatFormatting format) { return m_6270_(style.m_131157_(format)); } // withStyle(format)

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent c && c.contents.equals(contents) && c.style.equals(style);
    }

    @Override public int hashCode() { return Objects.hash(contents, style); }

    /**
     * Minecraft's toString prints a debug form of contents, style and siblings rather than the
     * plain text.
     */
    @Override public String toString() { return getString(); } // stand-in host: the plain text
}
