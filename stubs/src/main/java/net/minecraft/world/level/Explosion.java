// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.Explosion: the blocks in a sphere that an explosion removes.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import org.jetbrains.annotations.Nullable;

public class Explosion {
    private final Level level;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
    }

    /**
     * Minecraft instead casts rays weakened by blast resistance and randomness, and also damages
     * and pushes entities; this stub does neither.
     */
    public void m_46061_() { // explode: collects the non-air blocks whose centre lies within the radius
        int r = (int) Math.ceil(radius);
        BlockPos centre = new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        for (int dy = -r; dy <= r; dy++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = centre.m_7918_(dx, dy, dz);
                    double ox = pos.m_123341_() + 0.5 - x, oy = pos.m_123342_() + 0.5 - y, oz = pos.m_123343_() + 0.5 - z;
                    if (ox * ox + oy * oy + oz * oz <= radius * radius && !level.m_151570_(pos)
                            && !level.m_8055_(pos).m_60795_()) {
                        toBlow.add(pos);
                    }
                }
            }
        }
    }

    /**
     * spawnParticles is ignored and removed blocks drop nothing here, unlike Minecraft, which also
     * drops their loot.
     */
    public void m_46075_(boolean spawnParticles) { // finalizeExplosion: removes the blocks still in the list
        level.events.add("explosion at " + x + " " + y + " " + z + " radius " + radius + ": " + toBlow.size() + " block(s)");
        for (BlockPos pos : toBlow) {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    public List<BlockPos> m_46081_() { // getToBlow: the mutable list of affected positions
        return toBlow;
    }
}
