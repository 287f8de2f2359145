// Stand-in for Minecraft 1.20.1 net.minecraft.Util: the millisecond clock.
package net.minecraft;

import java.util.function.LongSupplier;

public final class Util {
    public static LongSupplier f_137440_ = System::nanoTime; // timeSource in nanoseconds (host code may replace it to fix the clock)

    private Util() {}

    public static long m_137550_() { return f_137440_.getAsLong() / 1_000_000L; } // getMillis

}
