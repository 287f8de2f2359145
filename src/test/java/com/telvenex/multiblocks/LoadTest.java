/*
 * Boots a Host over a temporary pack that holds one quest file, then checks in a single pass that
 * the mod is wired in. It checks that the mod instance sits under its id, that six registries and
 * four creative tabs hold the expected counts, that client setup opens a screen for each menu
 * block and tints the filter lattice, and that an Immersive Engineering formation advances the FTB
 * Quests task. The finally block clears the static ServerQuestFile.INSTANCE, so a later test in
 * the same JVM does not inherit this pack's quest file.
 */
package com.telvenex.multiblocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import blusunrize.immersiveengineering.api.multiblocks.MultiblockHandler;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import earth.terrarium.athena.api.client.models.FactoryManager;
import launcher.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 1: the host constructs the mod; registers, creative tabs, client setup and the integrations' hooks fill. */
class LoadTest {
    @Test
    void loadsTheModIntoTheHost(@TempDir Path pack) throws IOException {
        // The single task has id 2, type multiblock_formation, multiblock "*" and value 9; the
        // coke oven formation at the end is expected to count toward it once.
        Files.writeString(pack.resolve("quests.json"), """
                {"quests": [{"id": 1, "tasks": [{"id": 2, "type": "sky_multiblocks:multiblock_formation", "multiblock": "*", "value": 9}]}]}""");
        Host host = new Host(pack);
        try {
            assertTrue(host.mods.mods().get(SkyMultiblocks.MOD_ID) instanceof SkyMultiblocks);
            // Each registry's ids are kept when m_135827_ equals MOD_ID, then counted. The
            // expected list pairs position by position with the six registries, so reordering
            // either side breaks the check.
            assertEquals(List.of(10L, 26L, 6L, 4L, 3L, 3L), Stream.<Registry<?>>of(BuiltInRegistries.f_256975_, BuiltInRegistries.f_257033_,
                    BuiltInRegistries.f_256922_, BuiltInRegistries.f_256818_, BuiltInRegistries.f_256769_, BuiltInRegistries.f_256990_)
                    .map(r -> r.m_6566_().stream().filter(id -> id.m_135827_().equals(SkyMultiblocks.MOD_ID)).count()).toList());
            // Sizes are compared in the order the four tabs are listed: 18, 1, 2 and 5.
            assertEquals(List.of(18, 1, 2, 5), Stream.of(CreativeModeTabs.f_256968_, CreativeModeTabs.f_256869_,
                    CreativeModeTabs.f_257028_, CreativeModeTabs.f_256791_).map(tab -> host.mods.creativeTabs().get(tab).size()).toList());

            // Client setup: each of the four menus opens its own screen, the filter lattice is tinted.
            Map<RegistryObject<Block>, String> screens = Map.of(SkyMultiblocks.QUARRYITE, "QuarryiteScreen",
                    SkyMultiblocks.LITHIC_BASIN, "LithicBasinScreen", SkyMultiblocks.STEELWORKS_CONTROLLER, "SteelworksControllerScreen",
                    SkyMultiblocks.STEELWORKS_PORT, "SteelworksPortScreen");
            // x grows by 3 before each placement, so the four blocks land at x 3, 6, 9 and 12 on y
            // 64. Map.of gives no fixed order, but the positions never coincide.
            int x = 0;
            for (Map.Entry<RegistryObject<Block>, String> entry : screens.entrySet()) {
                BlockPos pos = new BlockPos(x += 3, 64, 0);
                host.level.m_7731_(pos, entry.getKey().get().m_49966_(), 3);
                host.rightClick(pos, Direction.UP, InteractionHand.MAIN_HAND, false);
                // Only the simple class name of the open screen is compared, so the check does not
                // depend on the screen's package.
                assertEquals(entry.getValue(), Minecraft.m_91087_().f_91080_.getClass().getSimpleName());
            }
            // The color handler gets null for every context argument and tint index 0, so it must
            // produce the lattice tint without a level or position.
            assertEquals(0xD36BFF, host.mods.blockColors().get(SkyMultiblocks.FILTER_LATTICE.get()).m_92566_(null, null, null, 0));
            assertNotNull(FactoryManager.get(new ResourceLocation("sky_multiblocks:steelworks_component")));

            // FTB Quests integration and its Immersive Engineering bridge: an IE formation counts for the task.
            assertTrue(MultiblockHandler.formMultiblock(new ResourceLocation("immersiveengineering:multiblocks/coke_oven"),
                    host.player, BlockPos.f_121853_));
            // The first task is the only one from quests.json; progress 1 comes from the single
            // coke oven formation.
            assertEquals(1, TeamData.get(host.player).getProgress(ServerQuestFile.INSTANCE.getAllTasks().get(0)));
        } finally {
            ServerQuestFile.INSTANCE = null;
        }
    }
}
