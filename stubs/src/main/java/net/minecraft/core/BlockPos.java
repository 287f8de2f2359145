// Stand-in for Minecraft 1.20.1 net.minecraft.core.BlockPos: an immutable block position, plus MutableBlockPos.
package net.minecraft.core;

public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0); // ZERO

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    // asLong packing: x in the top 26 bits, z in the next 26, y in the low 12 (signed each).
    public static long m_121882_(int x, int y, int z) { // asLong(x, y, z)
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    public long m_121878_() { return m_121882_(m_123341_(), m_123342_(), m_123343_()); } // asLong

    public static BlockPos m_122022_(long packed) { // of(long)
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    public BlockPos m_7918_(int dx, int dy, int dz) { // offset
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }

    public BlockPos m_7494_() { return m_121945_(Direction.UP); } // above

    public BlockPos m_6630_(int n) { return m_5484_(Direction.UP, n); } // above(n)

    public BlockPos m_7495_() { return m_121945_(Direction.DOWN); } // below

    public BlockPos m_121945_(Direction d) { return m_5484_(d, 1); } // relative

    public BlockPos m_5484_(Direction d, int n) { // relative(direction, n)
        return m_7918_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n);
    }

    public BlockPos m_7949_() { return this; } // immutable

    public MutableBlockPos m_122032_() { return new MutableBlockPos(m_123341_(), m_123342_(), m_123343_()); } // mutable

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }

        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }

        public MutableBlockPos m_122178_(int x, int y, int z) { // set
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public MutableBlockPos m_122184_(int dx, int dy, int dz) { return m_122178_(x + dx, y + dy, z + dz); } // move

        @Override public BlockPos m_7918_(int dx, int dy, int dz) { // offset: always a new immutable position
            return new BlockPos(x + dx, y + dy, z + dz);
        }

        @Override public BlockPos m_7949_() { return new BlockPos(x, y, z); } // immutable copy
    }
}
