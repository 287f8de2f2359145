// Stand-in for Forge 47 net.minecraftforge.api.distmarker.Dist: the physical side a game runs as.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
