// Stand-in for Minecraft 1.20.1 net.minecraft.server.Bootstrap: initialises the vanilla registries once.
package net.minecraft.server;

public final class Bootstrap {
    private static volatile boolean bootstrapped;

    private Bootstrap() {}

    public static synchronized void m_135870_() { // bootStrap: Blocks then Items register themselves in their static init
        if (bootstrapped) return;
        bootstrapped = true;
        for (String name : new String[]{"net.minecraft.world.level.block.Blocks",
                "net.minecraft.world.item.Items"}) {
            try {
                Class.forName(name, true, Bootstrap.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Bootstrap could not load " + name, e);
            }
        }
    }
}
