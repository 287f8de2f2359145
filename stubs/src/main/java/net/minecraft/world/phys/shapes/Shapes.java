// Stand-in for Minecraft 1.20.1 net.minecraft.world.phys.shapes.Shapes: makes and joins block shapes.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    public static VoxelShape m_83144_() { // block: the full cube
        return BLOCK;
    }

    public static VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2) { // box
        return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }

    public static VoxelShape m_83110_(VoxelShape a, VoxelShape b) { // or: the union
        return m_83124_(a, b);
    }

    public static VoxelShape m_83124_(VoxelShape first, VoxelShape... others) { // or: the union of all
        List<AABB> boxes = new ArrayList<>(first.m_83299_());
        for (VoxelShape shape : others) {
            boxes.addAll(shape.m_83299_());
        }
        return new VoxelShape(boxes);
    }
}
