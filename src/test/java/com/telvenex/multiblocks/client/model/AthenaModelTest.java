/*
 * Loads the steelworks block models through the Athena model host and renders their faces against
 * the test level. The tests check fronts, connected casing textures and bad model files. Each face
 * comes back as its side name, a texture and an index, and a connected face is split into four
 * quarter quads with their coordinate ranges. The second test writes bad model JSON into a
 * temporary assets tree and puts it on the thread's context class loader, so the loader finds it
 * under the test namespace.
 */
package com.telvenex.multiblocks.client.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.telvenex.multiblocks.SkyMultiblocks;
import com.telvenex.multiblocks.content.SteelworksActiveBlock;
import com.telvenex.multiblocks.content.SteelworksPortBlock;
import com.telvenex.multiblocks.content.SteelworksSupportBlock;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import earth.terrarium.athena.impl.client.AthenaModelHost;
import launcher.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 22: the steelworks blocks' connected-texture model, loaded and drawn through Athena. */
class AthenaModelTest {
    /**
     * Prefix of every connected-texture name the casing variants expand to.
     */
    private static final String CASING = "sky_multiblocks:block/steelworks_casing";

    @Test
    void frontsShowTheirStateAndTheRestConnects() throws Exception {
        Host host = new Host(Path.of("example-pack"));
        BlockPos port = new BlockPos(1, 64, 0);
        // Casings on three sides of the port give its other faces neighbours to connect to.
        for (BlockPos pos : List.of(port.m_7918_(-1, 0, 0), port.m_7918_(1, 0, 0), port.m_7494_())) {
            host.level.m_7731_(pos, SkyMultiblocks.STEELWORKS_CASING.get().m_49966_(), 3);
        }
        BlockState output = SkyMultiblocks.STEELWORKS_PORT.get().m_49966_().m_61124_(SteelworksPortBlock.FACING, Direction.NORTH)
                .m_61124_(SteelworksPortBlock.MODE, SteelworksPortBlock.Mode.OUTPUT);
        host.level.m_7731_(port, output, 3);
        // Faces come back as down, up, north, south and west first, so index 2 is the north front.
        List<String> faces = faces(host, "steelworks_port", port);
        // The north front shows the whole output-mode texture, not cut into quarters.
        assertEquals("north: sky_multiblocks:block/steelworks_port_output#8", faces.get(2));
        // A side face is cut into four quarters, and each picks a casing variant from its
        // neighbours; here inner corners fill the first range half and horizontal edges the
        // second.
        assertEquals("south: " + CASING + "_inner_corner#4 [0.0-0.5 x 0.0-0.5], " + CASING + "_inner_corner#4 [0.5-1.0 x 0.0-0.5], "
                + CASING + "_horizontal#2 [0.0-0.5 x 0.5-1.0], " + CASING + "_horizontal#2 [0.5-1.0 x 0.5-1.0]", faces.get(3));
        assertEquals("west: " + CASING + "_vertical#3 [0.0-0.5 x 0.0-0.5], " + CASING + "_vertical#3 [0.5-1.0 x 0.0-0.5], "
                + CASING + "#0 [0.0-0.5 x 0.5-1.0], " + CASING + "#0 [0.5-1.0 x 0.5-1.0]", faces.get(4));
        // Only the mode changes, so the front switches to the carbon texture.
        host.level.m_7731_(port, output.m_61124_(SteelworksPortBlock.MODE, SteelworksPortBlock.Mode.CARBON), 3);
        assertEquals("north: sky_multiblocks:block/steelworks_port_carbon#7", faces(host, "steelworks_port", port).get(2));
        // A front covered by the same block is culled.
        host.level.m_7731_(port.m_121945_(Direction.NORTH), output, 3);
        assertEquals("north: (none)", faces(host, "steelworks_port", port).get(2));

        BlockPos support = new BlockPos(1, 66, 0);
        host.level.m_7731_(support, SkyMultiblocks.STEELWORKS_SUPPORT.get().m_49966_(), 3);
        // A plain support draws one texture on every side; the regex strips side names so all six
        // compare at once.
        assertEquals(Collections.nCopies(6, "sky_multiblocks:block/steelworks_support#6"),
                faces(host, "steelworks_support", support).stream().map(face -> face.replaceAll("^\\w+: ", "")).toList());
        // With the exhaust flag set, the top shows the exhaust texture and the bottom is drawn as
        // plain casing quarters.
        host.level.m_7731_(support, SkyMultiblocks.STEELWORKS_SUPPORT.get().m_49966_().m_61124_(SteelworksSupportBlock.EXHAUST, true), 3);
        faces = faces(host, "steelworks_support", support);
        assertEquals("up: sky_multiblocks:block/steelworks_exhaust#5", faces.get(1));
        assertEquals("down: " + CASING + "#0 [0.0-0.5 x 0.0-0.5], " + CASING + "#0 [0.5-1.0 x 0.0-0.5], " + CASING
                + "#0 [0.0-0.5 x 0.5-1.0], " + CASING + "#0 [0.5-1.0 x 0.5-1.0]", faces.get(0));

        BlockPos controller = new BlockPos(5, 64, 0);
        BlockState idle = SkyMultiblocks.STEELWORKS_CONTROLLER.get().m_49966_().m_61124_(SteelworksActiveBlock.FACING, Direction.SOUTH);
        host.level.m_7731_(controller, idle, 3);
        // The south front follows the controller's ACTIVE flag, idle texture then active.
        assertEquals("south: sky_multiblocks:block/steelworks_controller#5", faces(host, "steelworks_controller", controller).get(3));
        host.level.m_7731_(controller, idle.m_61124_(SteelworksActiveBlock.ACTIVE, true), 3);
        assertEquals("south: sky_multiblocks:block/steelworks_controller_active#6", faces(host, "steelworks_controller", controller).get(3));
    }

    @Test
    void badModelsAreRejected(@TempDir Path dir) throws Exception {
        new Host(Path.of("example-pack"));
        // Shared start of both bad files: the component loader and one casing texture, left open
        // so each file adds its own keys and closing brace.
        String model = "{\"athena:loader\": \"sky_multiblocks:steelworks_component\", \"ctm_textures\": {\"0\": \"" + CASING + "\"}, ";
        Path models = Files.createDirectories(dir.resolve("assets/test/models/block"));
        // front_textures names only an active texture and no default.
        Files.writeString(models.resolve("no_default.json"), model + "\"front_textures\": {\"active\": \"" + CASING + "\"}}");
        // sideways is not a direction name, so front_direction fails to parse.
        Files.writeString(models.resolve("bad_front.json"), model + "\"front_direction\": \"sideways\", \"front_textures\": {\"default\": \"" + CASING + "\"}}");
        Thread thread = Thread.currentThread();
        ClassLoader old = thread.getContextClassLoader();
        // A child loader over the temporary directory lets test:no_default resolve to the file
        // just written, with the old loader as parent for everything else.
        thread.setContextClassLoader(new URLClassLoader(new URL[] {dir.toUri().toURL()}, old));
        try {
            assertEquals("front_textures must contain a default texture",
                    assertThrows(RuntimeException.class, () -> AthenaModelHost.load(new ResourceLocation("test:no_default"))).getMessage());
            assertEquals("front_direction must be a valid Minecraft direction",
                    assertThrows(RuntimeException.class, () -> AthenaModelHost.load(new ResourceLocation("test:bad_front"))).getMessage());
        } finally {
            // Restored even when an assertion fails, so later tests load models through the usual
            // class loader.
            thread.setContextClassLoader(old);
        }
    }

    /**
     * Loads the mod's model by name and lists its faces as drawn at pos in the host's level.
     */
    private static List<String> faces(Host host, String model, BlockPos pos) throws Exception {
        return AthenaModelHost.load(new ResourceLocation(SkyMultiblocks.MOD_ID, model)).faces(host.level, pos);
    }
}
