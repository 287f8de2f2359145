// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.Font: text metrics (6 px a character, 9 px a line).
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

public class Font {

    public int m_92895_(String text) { // width
        return text.length() * 6;
    }

    public int m_92852_(FormattedText text) { // width
        return m_92895_(text.getString());
    }
}
