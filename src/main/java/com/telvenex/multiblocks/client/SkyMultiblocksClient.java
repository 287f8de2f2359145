/*
 * Registers client-only hooks on the mod event bus: during client setup it binds each of four menu
 * types to its screen constructor, and it installs a block colour handler for the filter lattice
 * block.
 */
package com.telvenex.multiblocks.client;

import com.telvenex.multiblocks.SkyMultiblocks;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "sky_multiblocks", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class SkyMultiblocksClient {
    private static final int FILTER_LATTICE_TINT = 0xD36BFF;

    private SkyMultiblocksClient() {}

    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // Passed to enqueueWork so the screen bindings run on the main thread after the event,
        // rather than during parallel mod setup.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(SkyMultiblocks.QUARRYITE_MENU.get(), QuarryiteScreen::new);
            MenuScreens.m_96206_(SkyMultiblocks.LITHIC_BASIN_MENU.get(), LithicBasinScreen::new);
            MenuScreens.m_96206_(SkyMultiblocks.STEELWORKS_CONTROLLER_MENU.get(), SteelworksControllerScreen::new);
            MenuScreens.m_96206_(SkyMultiblocks.STEELWORKS_PORT_MENU.get(), SteelworksPortScreen::new);
        });
    }

    @SubscribeEvent
    public static void registerBlockColors(RegisterColorHandlersEvent.Block event) {
        // Tint index 0 gets the lattice tint; any other index returns white, which leaves the
        // texture's own colours unchanged.
        event.register((state, level, pos, tintIndex) -> tintIndex == 0 ? FILTER_LATTICE_TINT : 0xFFFFFF,
                SkyMultiblocks.FILTER_LATTICE.get());
    }
}
