// Stand-in for Forge 47 net.minecraftforge.eventbus.api.EventPriority: listener order, HIGHEST runs first.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
