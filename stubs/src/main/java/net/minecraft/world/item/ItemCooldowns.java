// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.ItemCooldowns: per-item cooldowns of a player, counted in ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> endTicks = new HashMap<>();
    private int tickCount;

    public boolean m_41519_(Item item) { // isOnCooldown
        Integer end = endTicks.get(item);
        return end != null && end > tickCount;
    }

    public void m_41524_(Item item, int ticks) { // addCooldown
        endTicks.put(item, tickCount + ticks);
    }

    public void m_41518_() { // tick: one tick passes; finished cooldowns are dropped
        tickCount++;
        endTicks.values().removeIf(end -> end <= tickCount);
    }
}
