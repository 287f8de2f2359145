package com.telvenex.multiblocks.api;

import com.telvenex.multiblocks.definition.SkyMultiblockDefinition;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Implemented by controllers of formed multiblocks.
 */
public interface SkyMultiblockController {
    /** Called after this controller forms into a multiblock. */
    void skyMultiblocks$onFormed(ResourceLocation definitionId, SkyMultiblockDefinition.Orientation orientation);

    /**
     * Returns the center block state to restore; defaults to the given fallback.
     */
    default BlockState skyMultiblocks$getRestoredCenterState(BlockState fallback) {
        // Returns the fallback unchanged; an implementer that needs a different center state on
        // restore must override this.
        return fallback;
    }
}
