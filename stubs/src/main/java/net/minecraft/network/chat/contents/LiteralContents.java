// Stand-in for Minecraft 1.20.1 net.minecraft.network.chat.contents.LiteralContents: fixed text.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public record LiteralContents(String f_237368_) implements ComponentContents { // text
    @Override public String text() { return f_237368_; }
}
