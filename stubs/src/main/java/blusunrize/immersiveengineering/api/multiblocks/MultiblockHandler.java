// Stand-in for Immersive Engineering 10 blusunrize.immersiveengineering.api.multiblocks.MultiblockHandler: IE's
// multiblock registry and the cancelable event posted when a player forms one with the hammer.
package blusunrize.immersiveengineering.api.multiblocks;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public final class MultiblockHandler {
    private static final Map<ResourceLocation, IMultiblock> MULTIBLOCKS = new LinkedHashMap<>();

    static {
        for (String name : new String[] {"coke_oven", "alloy_smelter", "blast_furnace", "crusher", "metal_press", "excavator", "arc_furnace"}) {
            ResourceLocation id = new ResourceLocation("immersiveengineering", "multiblocks/" + name);
            registerMultiblock(() -> id);
        }
    }

    private MultiblockHandler() {
    }

    /**
     * This stub's IMultiblock declares only getUniqueName, while Immersive Engineering's own
     * interface also declares the methods that check and form the structure.
     */
    public interface IMultiblock {
        ResourceLocation getUniqueName();
    }

    public static void registerMultiblock(IMultiblock multiblock) {
        MULTIBLOCKS.put(multiblock.getUniqueName(), multiblock);
    }

    // stand-in host: a player forms the registered IE multiblock `uniqueName` by hammering `clickedBlock`: posts
    // MultiblockFormEvent on the Forge bus; true when formed (not cancelled).
    public static boolean formMultiblock(ResourceLocation uniqueName, Player player, BlockPos clickedBlock) {
        IMultiblock multiblock = MULTIBLOCKS.get(uniqueName);
        if (multiblock == null) throw new IllegalArgumentException("no IE multiblock " + uniqueName);
        return !MinecraftForge.EVENT_BUS.post(new MultiblockFormEvent(player, multiblock, clickedBlock));
    }

    @Cancelable
    public static class MultiblockFormEvent extends Event {
        private final Player player;
        private final IMultiblock multiblock;
        private final BlockPos clickedBlock;

        public MultiblockFormEvent(Player player, IMultiblock multiblock, BlockPos clickedBlock) {
            this.player = player;
            this.multiblock = multiblock;
            this.clickedBlock = clickedBlock;
        }

        public Player getEntity() {
            return player;
        }

        public IMultiblock getMultiblock() {
            return multiblock;
        }

        public BlockPos getClickedBlock() {
            return clickedBlock;
        }
    }
}
