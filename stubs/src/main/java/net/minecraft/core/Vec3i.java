// Stand-in for Minecraft 1.20.1 net.minecraft.core.Vec3i: an integer x/y/z triple (plain, for the stand-in host).
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    protected int x, y, z; // mutable only through BlockPos.MutableBlockPos

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int m_123341_() { return x; } // getX

    public int m_123342_() { return y; } // getY

    public int m_123343_() { return z; } // getZ

    public String m_123344_() { return x + ", " + y + ", " + z; } // toShortString

    @Override public boolean equals(Object o) {
        return o instanceof Vec3i v && v.x == x && v.y == y && v.z == z;
    }

    @Override public int hashCode() { return (y + z * 31) * 31 + x; }

    @Override public int compareTo(Vec3i o) { // y, then z, then x
        return y != o.y ? Integer.compare(y, o.y) : z != o.z ? Integer.compare(z, o.z) : Integer.compare(x, o.x);
    }

    @Override public String toString() { return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
