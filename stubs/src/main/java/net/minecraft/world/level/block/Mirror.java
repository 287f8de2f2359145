// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.Mirror: a flip of a structure.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK; // LEFT_RIGHT swaps north/south, FRONT_BACK swaps west/east

    public Rotation m_54846_(Direction direction) { // getRotation: the turn that mirrors this direction
        Direction.Axis flipped = this == LEFT_RIGHT ? Direction.Axis.Z : this == FRONT_BACK ? Direction.Axis.X : null;
        return direction.m_122434_() == flipped ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }
}
