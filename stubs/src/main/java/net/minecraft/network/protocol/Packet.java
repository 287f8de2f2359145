// Stand-in for Minecraft 1.20.1 net.minecraft.network.protocol.Packet: a network message (only built, never sent, here).
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
}
