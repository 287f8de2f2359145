// Stand-in for Minecraft 1.20.1 net.minecraft.network.chat.ComponentContents: what a component says (literal or translated).
package net.minecraft.network.chat;

public interface ComponentContents {
    String text(); // stand-in host: the resolved plain text of these contents (without siblings)
}
