// Stand-in for Minecraft 1.20.1 net.minecraft.core.Direction: the six block faces, with Axis and Plane.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0, "down", -1), UP(0, 1, 0, "up", -1), NORTH(0, 0, -1, "north", 2),
    SOUTH(0, 0, 1, "south", 0), WEST(-1, 0, 0, "west", 1), EAST(1, 0, 0, "east", 3);

    /**
     * Unlike the game's Direction, nothing exposes data2d here, so the stored value is never read.
     */
    private final int dx, dy, dz, data2d;
    private final String name;

    Direction(int dx, int dy, int dz, String name, int data2d) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
        this.name = name;
        this.data2d = data2d;
    }

    public int m_122429_() { return dx; } // getStepX

    public int m_122430_() { return dy; } // getStepY

    public int m_122431_() { return dz; } // getStepZ

    public String m_122433_() { return name; } // getName: "north" etc. (the mod shows it in messages)

    public Axis m_122434_() { return dx != 0 ? Axis.X : dy != 0 ? Axis.Y : Axis.Z; } // getAxis

    public Direction m_122424_() { // getOpposite
        return switch (this) {
            case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST;
        };
    }

    public Direction m_122427_() { // getClockWise (seen from above): north -> east -> south -> west
        return switch (this) {
            case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction m_122428_() { // getCounterClockWise
        return m_122427_().m_122424_();
    }

    public String m_7912_() { return name; } // getSerializedName

    public static Direction m_122402_(String name) { // byName: null when unknown
        if (name == null) return null;
        for (Direction d : values()) if (d.name.equals(name)) return d;
        return null;
    }

    @Override public String toString() { return name; }

    public enum Axis implements StringRepresentable, Predicate<Direction> {
        X("x"), Y("y"), Z("z");

        private final String name;

        Axis(String name) { this.name = name; }

        @Override public boolean test(Direction d) { return d != null && d.m_122434_() == this; }

        public String m_7912_() { return name; } // getSerializedName

        @Override public String toString() { return name; }
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        /**
         * Only HORIZONTAL exists in this stub; the game's Plane also has VERTICAL, holding up and
         * down.
         */
        HORIZONTAL(NORTH, EAST, SOUTH, WEST);

        private final List<Direction> faces;

        Plane(Direction... faces) { this.faces = Arrays.asList(faces); }

        @Override public boolean test(Direction d) { return d != null && faces.contains(d); }

        @Override public Iterator<Direction> iterator() { return faces.iterator(); }
    }
}
