// Stand-in for Forge 47 net.minecraftforge.event.level.ExplosionEvent: events about an explosion.
package net.minecraftforge.event.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class ExplosionEvent extends Event {
    private final Level level;
    private final Explosion explosion;

    public ExplosionEvent(Level level, Explosion explosion) {
        this.level = level;
        this.explosion = explosion;
    }

    public Level getLevel() {
        return level;
    }

    public Explosion getExplosion() {
        return explosion;
    }

    /** After the affected blocks and entities are known, before they are destroyed; listeners may edit the lists. */
    public static class Detonate extends ExplosionEvent {
        public Detonate(Level level, Explosion explosion, List<Entity> entityList) { // entityList: not used here
            super(level, explosion);
        }

        /** The explosion's own mutable list of positions to destroy. */
        public List<BlockPos> getAffectedBlocks() {
            return getExplosion().m_46081_(); // getToBlow
        }
    }
}
