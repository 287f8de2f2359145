// Stand-in for Mojang's com.mojang.blaze3d.vertex.PoseStack: a stack of translate/scale transforms (no matrices are rendered).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Pose()); }

    public void m_85836_() { stack.push(stack.peek().copy()); } // pushPose

    public void m_85849_() { // popPose
        if (stack.size() == 1) throw new IllegalStateException("PoseStack underflow");
        stack.pop();
    }

    public void m_252880_(float x, float y, float z) { // translate: in the current scaled space
        Pose p = stack.peek();
        p.x += x * p.sx;
        p.y += y * p.sy;
        p.z += z * p.sz;
    }

    public void m_85841_(float sx, float sy, float sz) { // scale
        Pose p = stack.peek();
        p.sx *= sx;
        p.sy *= sy;
        p.sz *= sz;
    }

    public Pose m_85850_() { return stack.peek(); } // last: the current pose (host code may map drawn positions through it)

    public static final class Pose { // stand-in host: the current offset and scale instead of a matrix
        public float x, y, z, sx = 1, sy = 1, sz = 1;

        Pose copy() {
            Pose p = new Pose();
            p.x = x; p.y = y; p.z = z; p.sx = sx; p.sy = sy; p.sz = sz;
            return p;
        }

        @Override public String toString() { return "translate(" + x + "," + y + "," + z + ") scale(" + sx + "," + sy + "," + sz + ")"; }
    }
}
