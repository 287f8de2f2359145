// Stand-in for Minecraft 1.20.1 net.minecraft.world.phys.shapes.VoxelShape: a block shape, kept as a list of boxes
// in block-local coordinates (0..1).
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public List<AABB> m_83299_() { // toAabbs
        return boxes;
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
