package com.telvenex.multiblocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import launcher.Host;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** Job 1: the host constructs the mod, the registers fill and the creative tabs get their items. */
class LoadTest {
    @Test
    void loadsTheModIntoTheHost() {
        Host host = new Host(Path.of("example-pack"));
        assertTrue(host.mods.mods().get(SkyMultiblocks.MOD_ID) instanceof SkyMultiblocks);
        assertEquals(10, ForgeRegistries.BLOCKS.getValues().stream().filter(b -> ForgeRegistries.BLOCKS.getKey(b).m_135827_().equals(SkyMultiblocks.MOD_ID)).count());
        assertEquals(18, host.mods.creativeTabs().get(CreativeModeTabs.f_256968_).size());
    }
}
