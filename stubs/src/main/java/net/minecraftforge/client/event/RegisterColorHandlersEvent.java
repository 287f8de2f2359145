// Stand-in for Forge 47 net.minecraftforge.client.event.RegisterColorHandlersEvent: mod-bus events where tint colour handlers are registered.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.color.block.BlockColor;
import net.minecraftforge.eventbus.api.Event;

public abstract class RegisterColorHandlersEvent extends Event {
    /** Block tint handlers: one BlockColor per block. */
    public static class Block extends RegisterColorHandlersEvent {
        private final Map<net.minecraft.world.level.block.Block, BlockColor> colors = new LinkedHashMap<>();

        public void register(BlockColor color, net.minecraft.world.level.block.Block... blocks) {
            for (net.minecraft.world.level.block.Block block : blocks) colors.put(block, color);
        }

        public Map<net.minecraft.world.level.block.Block, BlockColor> getColors() { // stand-in host: Forge hands these to BlockColors
            return colors;
        }
    }
}
