/*
 * Checks what happens to formed instances after forming: broken parts, broken centers, explosions,
 * periodic validation and removed definitions. Two definitions built from one template are used.
 * start runs before each test, writing a fresh pack, building a Host and clearing UNFORMED, which
 * a static Forge listener fills with every Unformed event. form builds and wrenches one structure
 * at a given x. The tests then break, blast or alter blocks and read back the center block, the
 * remaining definition names and the recorded reasons.
 */
package com.telvenex.multiblocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.telvenex.multiblocks.api.SkyMultiblockEvent;
import com.telvenex.multiblocks.api.SkyMultiblockEvent.UnformReason;
import com.telvenex.multiblocks.state.FormedMultiblockData;
import launcher.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 4: formed multiblocks are checked, unformed per their policies and their centers restored. */
class SkyMultiblockUpkeepTest {
    /** An iron block center with stone east of it and above it; "keep" ignores every kind of damage. */
    private static final String BOX = """
            {"pattern": [["QS"], ["S "]], "key": {"Q": {"block": "minecraft:%s", "center": true}, "S": {"block": "minecraft:stone"}},
             "orientations": {"rotations": [0]}, "formed_state": {"center_replacement": "minecraft:%s"}%s}""";
    /**
     * Static because the static listener writes to it. It lives across tests, so start clears it
     * each time.
     */
    private static final List<SkyMultiblockEvent.Unformed> UNFORMED = new ArrayList<>();

    static {
        // Registering the class subscribes its static @SubscribeEvent methods once, when the class
        // loads.
        MinecraftForge.EVENT_BUS.register(SkyMultiblockUpkeepTest.class);
    }

    @SubscribeEvent
    public static void unformed(SkyMultiblockEvent.Unformed event) {
        UNFORMED.add(event);
    }

    @TempDir
    Path pack;
    private Host host;
    private Path boxFile;

    @BeforeEach
    void start() throws IOException {
        Path dir = Files.createDirectories(pack.resolve("data/t/multiblocks"));
        // box: iron center, glass once formed, checked every 5 ticks, with default destruction
        // policies. The three placeholders are the center block, the replacement and extra JSON
        // appended after formed_state.
        boxFile = Files.writeString(dir.resolve("box.json"), BOX.formatted("iron_block", "glass", ", \"validation\": {\"interval_ticks\": 5}"));
        // keep: cobblestone center, oak planks once formed, and "ignore" for invalid structures
        // and for every kind of damage.
        Files.writeString(dir.resolve("keep.json"), BOX.formatted("cobblestone", "oak_planks", """
                , "validation": {"interval_ticks": 5, "invalid_structure": "ignore"},
                 "destruction": {"center_broken": "ignore", "part_broken": "ignore", "explosion_damage": "ignore"}"""));
        host = new Host(pack);
        UNFORMED.clear();
    }

    /**
     * Places the center with stone east of it and above it, the QS / S pattern, then forms it with
     * a new wrench.
     */
    private BlockPos form(int x, String center) {
        BlockPos pos = new BlockPos(x, 64, 0);
        host.level.m_7731_(pos, BlockState.parse(center), 3);
        host.level.m_7731_(pos.m_7494_(), BlockState.parse("stone"), 3);
        host.level.m_7731_(pos.m_7918_(1, 0, 0), BlockState.parse("stone"), 3);
        ItemStack wrench = new ItemStack(SkyMultiblocks.MULTIBLOCK_WRENCH.get());
        host.player.m_21008_(InteractionHand.MAIN_HAND, wrench);
        host.rightClick(pos, Direction.UP, InteractionHand.MAIN_HAND, false);
        // Removes the last chat line and fails the test unless formation succeeded.
        assertTrue(host.player.chat.remove(host.player.chat.size() - 1).startsWith("[Sky Multiblocks] Formed"));
        return pos;
    }

    private List<String> formed() {
        // Maps each recorded instance to the path of its id, so the lists read "box" and "keep" in
        // stored order.
        return FormedMultiblockData.get(host.level).entries().stream().map(f -> f.definitionId().m_135815_()).toList();
    }

    private String block(BlockPos pos) {
        return host.level.m_8055_(pos).toString();
    }

    private void explode(BlockPos pos) {
        // Blasts at the block's middle with strength 0.5 and no source entity.
        host.level.explode(null, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 0.5F);
    }

    @Test
    void breakingAPartUnformsAndRestoresTheCenter() {
        BlockPos box = form(0, "iron_block"), keep = form(4, "cobblestone");
        assertEquals("minecraft:glass", block(box));
        // Breaking box's east stone unforms it with PART_BROKEN and turns its glass center back
        // into iron.
        host.player.f_8941_.m_9280_(box.m_7918_(1, 0, 0));
        assertEquals("minecraft:iron_block", block(box));
        assertEquals(List.of("keep"), formed());
        assertEquals(1, UNFORMED.size());
        assertEquals(UnformReason.PART_BROKEN, UNFORMED.get(0).getReason());
        assertEquals(box, UNFORMED.get(0).getCenter());

        // keep ignores broken parts: it stays recorded and its center stays oak planks.
        host.player.f_8941_.m_9280_(keep.m_7918_(1, 0, 0));
        assertEquals(List.of("keep"), formed());
        assertEquals("minecraft:oak_planks", block(keep));
    }

    @Test
    void periodicValidationUnformsAnInvalidStructure() {
        BlockPos box = form(0, "iron_block"), keep = form(4, "cobblestone"), edge = form(15, "iron_block");
        // Dirt replaces the upper stone of all three structures.
        for (BlockPos pos : List.of(box, keep, edge)) host.level.m_7731_(pos.m_7494_(), BlockState.parse("dirt"), 3);
        host.level.setChunkLoaded(1, 0, false); // edge reaches into it: while unloaded, it is not judged
        for (int i = 0; i < 5; i++) host.server.tickServer();
        // formed() gives definition names, so the "box" still listed is edge, kept while its chunk
        // is unloaded. The box at x 0 is gone.
        assertEquals(List.of("keep", "box"), formed());
        host.level.setChunkLoaded(1, 0, true);
        for (int i = 0; i < 5; i++) host.server.tickServer();
        // Once the chunk is back, the next five ticks unform edge as well.
        assertEquals(List.of("keep"), formed());
        assertEquals(UnformReason.INVALID_PART, UNFORMED.get(0).getReason());
        assertEquals("minecraft:iron_block", block(box));
        assertEquals("minecraft:oak_planks", block(keep));
    }

    @Test
    void brokenCentersAndExplosions() {
        BlockPos broken = form(0, "iron_block"), blasted = form(4, "iron_block"), keep = form(8, "cobblestone");
        // Breaking the center itself unforms with CENTER_BROKEN and leaves air, with no restored
        // block.
        host.player.f_8941_.m_9280_(broken);
        assertEquals(UnformReason.CENTER_BROKEN, UNFORMED.get(0).getReason());
        assertEquals("minecraft:air", block(broken));

        // Only blasted unforms, as the second recorded event, with EXPLOSION. keep ignores
        // explosion damage.
        explode(blasted.m_7918_(1, 0, 0));
        explode(keep.m_7918_(1, 0, 0));
        assertEquals(List.of("keep"), formed());
        assertEquals(UnformReason.EXPLOSION, UNFORMED.get(1).getReason());
        assertEquals("minecraft:iron_block", block(blasted));
        assertEquals("minecraft:oak_planks", block(keep));
    }

    @Test
    void instancesOfRemovedDefinitionsAreDropped() throws IOException {
        // Deleting box.json and reloading drops its instance on the next tick.
        BlockPos box = form(0, "iron_block");
        Files.delete(boxFile);
        host.reloadPack();
        host.server.tickServer();
        // The dropped instance posts no Unformed event and its center keeps the glass replacement.
        assertEquals(List.of(), formed());
        assertEquals(List.of(), UNFORMED);
        assertEquals("minecraft:glass", block(box));
        // Only keep's definition remains loaded.
        assertEquals(List.of(new ResourceLocation("t:keep")), List.copyOf(SkyMultiblocks.MANAGER.definitions().keySet()));
    }
}
