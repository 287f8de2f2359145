/*
 * Records multiblock formations from Immersive Engineering into the FTB Quests integration. init
 * registers one listener instance on the Forge event bus. Each form event that comes from a server
 * player is passed on with the IMMERSIVE_ENGINEERING source and the multiblock's unique name.
 */
package com.telvenex.multiblocks.compat.immersiveengineering;

import blusunrize.immersiveengineering.api.multiblocks.MultiblockHandler;

import com.telvenex.multiblocks.compat.ftbquests.FtbQuestsIntegration;
import com.telvenex.multiblocks.compat.ftbquests.MultiblockFormationTask;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ImmersiveEngineeringFormationBridge {
    private static boolean initialized;

    private ImmersiveEngineeringFormationBridge() {
    }

    public static void init() {
        // The flag keeps repeated init calls from registering a second listener, which would
        // record each formation twice.
        if (!initialized) {
            initialized = true;
            MinecraftForge.EVENT_BUS.register(new ImmersiveEngineeringFormationBridge());
        }
    }

    /**
     * Lowest priority runs this after the other listeners, so a cancel from any of them is seen
     * here and the formation is not recorded. Events whose entity is not a ServerPlayer are
     * ignored.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onMultiblockFormed(MultiblockHandler.MultiblockFormEvent event) {
        if (!event.isCanceled() && event.getEntity() instanceof ServerPlayer player) {
            FtbQuestsIntegration.recordFormation(
                player,
                MultiblockFormationTask.Source.IMMERSIVE_ENGINEERING,
                event.getMultiblock().getUniqueName()
            );
        }
    }
}
