// Stand-in for Minecraft 1.20.1 net.minecraft.util.Mth: math helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static int m_14107_(double v) { return (int) Math.floor(v); } // floor

    public static int m_14143_(float v) { return (int) Math.floor(v); } // floor(float)

    public static int m_14165_(double v) { return (int) Math.ceil(v); } // ceil

    public static int m_14045_(int v, int min, int max) { return Math.min(Math.max(v, min), max); } // clamp(int)

    public static float m_14036_(float v, float min, float max) { return Math.min(Math.max(v, min), max); } // clamp(float)

    public static double m_14008_(double v, double min, double max) { return Math.min(Math.max(v, min), max); } // clamp(double)

    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); } // lerp(float)

    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); } // lerp(double)

    public static float m_14116_(float v) { return (float) Math.sqrt(v); } // sqrt
}
