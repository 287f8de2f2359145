// Stand-in for Minecraft 1.20.1 net.minecraft.util.profiling.ProfilerFiller: named profiler sections (no-op unless overridden).
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller f_18051_ = new ProfilerFiller() {}; // EMPTY: does nothing

    default void m_6180_(String name) {} // push

    default void m_7238_() {} // pop

}
