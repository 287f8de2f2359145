// Stand-in for Minecraft 1.20.1 net.minecraft.world.phys.shapes.CollisionContext: who asks for a block shape
// (only a parameter type here; nothing in the stand-in host collides).
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
}
