// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.CreativeModeTab: a creative inventory tab (only its registry keys are used here).
package net.minecraft.world.item;

public final class CreativeModeTab {
    private CreativeModeTab() {
    }
}
