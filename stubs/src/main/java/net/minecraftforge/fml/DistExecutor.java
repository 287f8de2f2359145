// Stand-in for Forge 47 net.minecraftforge.fml.DistExecutor: runs code only on one physical side.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    /** stand-in host: the physical side; the stand-in host is a client with an integrated server. */
    public static final Dist DIST = Dist.CLIENT;

    private DistExecutor() {}

    /** Runs the supplied Runnable when this is the given side; the outer supplier keeps side-only classes unloaded elsewhere. */
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == DIST) toRun.get().run();
    }
}
