// Stand-in for Minecraft 1.20.1 net.minecraft.network.PacketListener: the receiving side of packets (no networking here).
package net.minecraft.network;

public interface PacketListener {
}
