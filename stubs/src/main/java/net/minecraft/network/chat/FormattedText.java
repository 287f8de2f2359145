// Stand-in for Minecraft 1.20.1 net.minecraft.network.chat.FormattedText: text that can be read as a plain string.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString(); // the plain text
}
