/*
 * Places each of three effect-giving blocks once active and once idle at mirrored x positions,
 * runs 40 client display ticks, and tallies the logged effects by block column and kind. It checks
 * exact counts for the basin's clouds and the core's flames, and at least one particle for the
 * quarryite. No effect may come from an idle block or a stray column.
 */
package com.telvenex.multiblocks.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvenex.multiblocks.SkyMultiblocks;

import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import launcher.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

/** Job 24: the client's display ticks make active quarryites, lithic basins and thermal cores emit effects; idle ones don't. */
class AmbientEffectsTest {
    @Test
    void onlyActiveBlocksEmitEffects() {
        Host host = new Host(Path.of("example-pack"));
        BlockState quarryite = SkyMultiblocks.QUARRYITE.get().m_49966_();
        BlockState basin = SkyMultiblocks.LITHIC_BASIN.get().m_49966_();
        BlockState core = SkyMultiblocks.STEELWORKS_THERMAL_CORE.get().m_49966_().m_61124_(SteelworksActiveBlock.FACING, Direction.NORTH);
        // Active blocks at x 2, 4, 6; the same blocks idle at x -2, -4, -6.
        place(host, 2, quarryite.m_61124_(QuarryiteBlock.ACTIVE, true), quarryite);
        place(host, 4, basin.m_61124_(LithicBasinBlock.ACTIVE, true), basin);
        place(host, 6, core.m_61124_(SteelworksActiveBlock.ACTIVE, true), core);
        // Placement events are dropped so that only the ticks' effects are counted.
        host.level.events.clear();
        for (int i = 0; i < 40; i++) {
            Minecraft.m_91087_().animateTick();
        }
        // Effects counted by the block column they appear in (x rounded down) and kind.
        Map<String, Integer> seen = new TreeMap<>();
        for (String event : host.level.events) {
            String[] words = event.split(" ");
            // Word 3 holds the x coordinate. Using floor rather than an int cast puts a particle
            // at x -1.5 in column -2 instead of -1.
            seen.merge((int) Math.floor(Double.parseDouble(words[3].replace(",", ""))) + " " + words[0] + " " + words[1], 1, Integer::sum);
        }
        // 80 clouds over 40 ticks is two per tick from the active basin, and 40 flames is one per
        // tick from the core.
        assertEquals(80, seen.get("4 particle minecraft:cloud"), seen.toString());
        assertEquals(40, seen.get("6 particle minecraft:flame"), seen.toString());
        assertTrue(seen.keySet().stream().anyMatch(key -> key.startsWith("2 particle")), seen.toString());
        // Every key must start with 2, 4 or 6 and a space, so a key like "-2 ..." from an idle
        // block, or one from a neighbouring column, fails.
        seen.keySet().forEach(key -> assertTrue(key.matches("[246] .*"), key));
    }

    /**
     * The active state goes at (x, 62, 3) and the idle one at (-x, 62, 3), so the sign of the
     * column tells them apart.
     */
    private static void place(Host host, int x, BlockState active, BlockState idle) {
        host.level.m_7731_(new BlockPos(x, 62, 3), active, 3);
        host.level.m_7731_(new BlockPos(-x, 62, 3), idle, 3);
    }
}
