// Stand-in for Minecraft 1.20.1 net.minecraft.world.phys.BlockHitResult: a hit on a block face.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * Unlike Minecraft, this stub has no getType, miss flag or isInside getter.
 */
public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos blockPos;
    private final boolean inside;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean inside) {
        super(location);
        this.direction = direction;
        this.blockPos = pos;
        this.inside = inside;
    }

    public BlockPos m_82425_() { return blockPos; } // getBlockPos

    public Direction m_82434_() { return direction; } // getDirection (the clicked face)

    @Override public String toString() {
        return "BlockHitResult{" + blockPos.m_123344_() + " " + direction + " at " + f_82445_ + (inside ? " inside" : "") + "}";
    }
}
