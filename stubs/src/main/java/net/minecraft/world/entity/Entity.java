// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.Entity: something with a position in a level (no physics:
// entities stay where they are put).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public abstract class Entity {
    private final Level level;
    private final double width;
    private final double height;
    protected UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private boolean removed;
    private boolean shiftKeyDown;

    protected Entity(Level level, double width, double height) {
        this.level = level;
        this.width = width;
        this.height = height;
    }

    public Level m_9236_() { // level
        return level;
    }

    public Level m_20193_() { // getLevel (older name of level())
        return level;
    }

    public double m_20185_() { // getX
        return x;
    }

    public double m_20186_() { // getY
        return y;
    }

    public double m_20189_() { // getZ
        return z;
    }

    public void m_6034_(double x, double y, double z) { // setPos
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos m_20183_() { // blockPosition: the block the entity stands in
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public AABB m_20191_() { // getBoundingBox
        return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public double m_20275_(double x, double y, double z) { // distanceToSqr
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public void m_20334_(double x, double y, double z) { // setDeltaMovement: ignored, the stand-in has no physics
    }

    public void m_8119_() { // tick
    }

    public void m_146870_() { // discard
        removed = true;
    }

    public boolean m_213877_() { // isRemoved
        return removed;
    }

    public boolean m_6084_() { // isAlive
        return !removed;
    }

    public boolean m_6047_() { // isShiftKeyDown
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) { // stand-in host: sneaking on/off
        this.shiftKeyDown = shiftKeyDown;
    }

    public Component m_7755_() { // getName
        return Component.m_237113_(getClass().getSimpleName());
    }

    public void m_213846_(Component message) { // sendSystemMessage: ignored by entities that are not players
    }
}
