// Stand-in for Minecraft 1.20.1 net.minecraft.network.chat.Component: chat/GUI text (literal or translated, styled).
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component extends FormattedText {
    static MutableComponent m_237113_(String text) { return new MutableComponent(new LiteralContents(text)); } // literal

    static MutableComponent m_237115_(String key) { return m_237110_(key); } // translatable

    static MutableComponent m_237110_(String key, Object... args) { // translatable with %s arguments
        return new MutableComponent(new TranslatableContents(key, args));
    }

    ComponentContents m_214077_(); // getContents

    Style m_7383_(); // getStyle

    @Override default String getString() { // the text, translations resolved
        return m_214077_().text();
    }
}
