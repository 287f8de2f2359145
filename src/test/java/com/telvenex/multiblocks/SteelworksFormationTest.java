/*
 * Forms the cementation steelworks with the wrench, inside example-pack or a temporary pack. The
 * tests check the formation message, the blocks it converts, the formation event it posts and
 * wrench wear, plus refusal messages for faulty or overlapping shells and the client screens and
 * core preview. Building, wrenching, clicking, chat reading and block states come from
 * SteelworksShell's static helpers. The shell is a 3 x 3 x 3 box with a corner at o and the
 * controller at o + (1, 1, 1).
 */
package com.telvenex.multiblocks;

import static com.telvenex.multiblocks.SteelworksShell.*;
import static org.junit.jupiter.api.Assertions.*;

import com.telvenex.multiblocks.api.SkyMultiblockFormationEvent;
import com.telvenex.multiblocks.client.SteelworksControllerScreen;
import com.telvenex.multiblocks.client.SteelworksPortScreen;
import com.telvenex.multiblocks.content.SteelworksActiveBlock;
import com.telvenex.multiblocks.content.SteelworksControllerBlockEntity;
import com.telvenex.multiblocks.content.SteelworksPortBlock.Mode;
import com.telvenex.multiblocks.content.SteelworksPortBlockEntity;
import com.telvenex.multiblocks.content.SteelworksSupportBlock;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import launcher.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 6 and 10: forming the cementation steelworks with the wrench, its shell rules, the controller screen and preview. */
class SteelworksFormationTest {
    /**
     * Filled by the listener below with every SkyMultiblockFormationEvent. It is shared by all
     * tests, so the first test clears it before counting.
     */
    private static final List<SkyMultiblockFormationEvent> FORMED = new ArrayList<>();

    static {
        // The listener is added once, when the class loads.
        MinecraftForge.EVENT_BUS.addListener(new Consumer<SkyMultiblockFormationEvent>() {
            @Override
            public void accept(SkyMultiblockFormationEvent event) {
                FORMED.add(event);
            }
        });
    }

    /**
     * Shell origin: a corner of each shell built here.
     */
    private final BlockPos o = new BlockPos(0, 0, 0);

    @Test
    void wrenchFormsAValidShellOnceThenReportsItsStatus() {
        Host host = new Host(Path.of("example-pack"));
        build(host, o);
        // The core at (1, 0, 2) is set active before forming, to show that formation clears the
        // flag.
        host.level.m_7731_(o.m_7918_(1, 0, 2), core(Direction.SOUTH).m_61124_(SteelworksActiveBlock.ACTIVE, true), 3);
        // Two more brick columns make an empty 3 x 3 x 3 box west of the shell, tried first and invalid.
        for (int y = 0; y < 3; y++) {
            host.level.m_7731_(o.m_7918_(-2, y, 0), Blocks.f_50222_.m_49966_(), 3);
            host.level.m_7731_(o.m_7918_(-2, y, 2), Blocks.f_50222_.m_49966_(), 3);
        }
        // Drops events from earlier tests so the counts below start at zero.
        FORMED.clear();

        assertEquals(InteractionResult.SUCCESS, wrench(host, o));
        // The message gives the size, one core and a capacity of 9 iron.
        assertTrue(lastChat(host).contains("Formed Cementation Steelworks (3 x 3 x 3, 1 thermal core(s), 9 iron capacity)"),
                lastChat(host));
        // All twelve corner blocks, four columns of three, become formed steelworks bricks.
        for (int y = 0; y < 3; y++) {
            for (BlockPos corner : List.of(o, o.m_7918_(2, 0, 0), o.m_7918_(0, 0, 2), o.m_7918_(2, 0, 2))) {
                assertTrue(host.level.m_8055_(corner.m_6630_(y)).m_60713_(SkyMultiblocks.FORMED_STEELWORKS_BRICKS.get()));
            }
        }
        // The roof's middle support gets the exhaust flag.
        assertTrue(host.level.m_8055_(o.m_7918_(1, 2, 1)).m_61143_(SteelworksSupportBlock.EXHAUST));
        assertFalse(host.level.m_8055_(o.m_7918_(1, 0, 2)).m_61143_(SteelworksActiveBlock.ACTIVE), "cores start inactive");
        // The controller block entity sits in the interior center, and the port at (1, 0, 0).
        assertInstanceOf(SteelworksControllerBlockEntity.class, host.level.m_7702_(o.m_7918_(1, 1, 1)));
        assertInstanceOf(SteelworksPortBlockEntity.class, host.level.m_7702_(o.m_7918_(1, 0, 0)));
        assertEquals(1, host.player.m_21120_(InteractionHand.MAIN_HAND).m_41773_(), "one durability per formation");
        assertEquals(1, FORMED.size());
        // The event carries the steelworks id and the controller position as origin, not o.
        assertEquals(CementationSteelworksManager.MULTIBLOCK_ID, FORMED.get(0).getMultiblockId());
        assertEquals(o.m_7918_(1, 1, 1), FORMED.get(0).getOrigin());

        // A second click on any formed part reports the status and neither forms again nor wears the wrench.
        assertEquals(InteractionResult.SUCCESS, use(host, o.m_7918_(2, 1, 1), InteractionHand.MAIN_HAND, false));
        // This message reports the cores and iron room without forming again.
        assertTrue(lastChat(host).contains("formed with 1 thermal core(s) and room for 9 iron ingots"), lastChat(host));
        assertEquals(1, host.player.m_21120_(InteractionHand.MAIN_HAND).m_41773_());
        assertEquals(1, FORMED.size());
    }

    @Test
    void brokenShellsAreRefusedWithTheFirstFaultFound() {
        Host host = new Host(Path.of("example-pack"));
        // Each case holds the position, the block put there and a fragment of the expected
        // refusal.
        Object[][] cases = {
            {o.m_7918_(1, 2, 0), SkyMultiblocks.STEELWORKS_SUPPORT.get().m_49966_(), "2, 2, 2: the roof needs exactly one steelworks support"},
            {o.m_7918_(1, 9, 1), Blocks.f_50652_.m_49966_(), "1, 2, 1: the exhaust support needs direct skyline access"},
            {o.m_7918_(0, 0, 1), port(Direction.EAST, Mode.INPUT), "0, 0, 1: the component face must point outward"},
            {o.m_7918_(1, 1, 1), Blocks.f_50016_.m_49966_(), "place at least one controller"},
            {o.m_7918_(1, 0, 2), SkyMultiblocks.STEELWORKS_SUPPORT.get().m_49966_(), "place at least one outward-facing thermal core"},
            {o.m_7918_(1, 0, 0), port(Direction.NORTH, Mode.CARBON), "input, carbon, and output port"},
            {o.m_7918_(1, 1, 1), Blocks.f_50652_.m_49966_(), "1, 1, 1: the interior must be empty except for steelworks controllers"},
            {o.m_7918_(1, 0, 2), SkyMultiblocks.STEELWORKS_CASING.get().m_49966_(), "1, 0, 2: bottom perimeter spaces must be supports, ports, or thermal cores"},
            {o.m_7918_(1, 0, 1), SkyMultiblocks.STEELWORKS_SUPPORT.get().m_49966_(), "1, 0, 1: the bottom hull must be steelworks casing"},
            {o.m_7918_(1, 2, 0), Blocks.f_50652_.m_49966_(), "1, 2, 0: the roof must be casing except for one exhaust support"},
            {o.m_7918_(0, 1, 1), SkyMultiblocks.STEELWORKS_SUPPORT.get().m_49966_(), "0, 1, 1: side walls must be casing, an outward port"},
        };
        // The whole shell is rebuilt for every case, so each test shell carries exactly one fault.
        for (Object[] fault : cases) {
            build(host, o);
            // Air above the exhaust is set before the fault, so the skyline case can still put its
            // block at (1, 9, 1).
            host.level.m_7731_(o.m_7918_(1, 9, 1), Blocks.f_50016_.m_49966_(), 3);
            host.level.m_7731_((BlockPos) fault[0], (BlockState) fault[1], 3);
            // A refused shell still returns SUCCESS, with the fault text as the failure message.
            assertEquals(InteractionResult.SUCCESS, wrench(host, o), (String) fault[2]);
            assertTrue(lastChat(host).startsWith("[Sky Multiblocks] Invalid steelworks at ")
                    && lastChat(host).contains((String) fault[2]), lastChat(host));
            // Corner o keeps the block the shell was built with.
            assertTrue(host.level.m_8055_(o).m_60713_(Blocks.f_50222_), "nothing formed");
            // Damage stays 0 through every case: refusals do not wear the wrench.
            assertEquals(0, host.player.m_21120_(InteractionHand.MAIN_HAND).m_41773_());
        }
        // A sneaking click never forms: the wrench's own use runs instead.
        build(host, o);
        host.level.m_7731_(o.m_7918_(1, 9, 1), Blocks.f_50016_.m_49966_(), 3);
        // A new wrench in the main hand for the sneaking click.
        host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SkyMultiblocks.MULTIBLOCK_WRENCH.get()));
        use(host, o, InteractionHand.MAIN_HAND, true);
        assertTrue(host.level.m_8055_(o).m_60713_(Blocks.f_50222_));
    }

    @Test
    void shellsOverlappingAFormedStructureAreRefused(@TempDir Path dir) throws Exception {
        // A one-layer definition: an iron block center with the steelworks' corner brick east of it.
        Host host = new Host(pack(dir, "test/multiblocks/plinth.json",
                "{\"pattern\":[[\"QS\"]],\"key\":{\"Q\":{\"block\":\"minecraft:iron_block\",\"center\":true},"
                        + "\"S\":{\"block\":\"minecraft:stone_bricks\"}}}"));
        // b is two blocks east and south of o, so the two shells share exactly the corner column
        // at b.
        BlockPos b = o.m_7918_(2, 0, 2);
        build(host, b);
        build(host, o);
        // Shell o and shell b share only the corner column at b. Once o is formed that column is formed bricks;
        // turned back to stone bricks without a break (as /setblock would), b is valid but overlaps o.
        wrench(host, o);
        for (int y = 0; y < 3; y++) host.level.m_7731_(b.m_6630_(y), Blocks.f_50222_.m_49966_(), 3);
        // The shell at b is wrenched at its far corner, b + (2, 0, 2).
        assertEquals(InteractionResult.SUCCESS, wrench(host, b.m_7918_(2, 0, 2)));
        assertEquals("[Sky Multiblocks] This shell overlaps an already formed steelworks.", lastChat(host));
        // The refused shell's corner is left unconverted.
        assertTrue(host.level.m_8055_(b.m_7918_(2, 0, 2)).m_60713_(Blocks.f_50222_));

        // A formed multiblock of another kind holding one corner brick of a new shell also blocks it.
        BlockPos c = new BlockPos(20, 0, 0);
        // A new shell at c, away from the others.
        build(host, c);
        // The plinth center placed west of c takes c's corner brick as its S part.
        host.level.m_7731_(c.m_7918_(-1, 0, 0), Blocks.f_50075_.m_49966_(), 3);
        // Forming the plinth first makes the shared corner belong to another kind of multiblock.
        wrench(host, c.m_7918_(-1, 0, 0));
        assertTrue(lastChat(host).contains("Formed"), lastChat(host));
        wrench(host, c);
        assertEquals("[Sky Multiblocks] This shell shares blocks with another formed multiblock.", lastChat(host));
        assertTrue(host.level.m_8055_(c).m_60713_(Blocks.f_50222_));
    }

    @Test
    void formedPartsOpenTheControllerScreenAndLockThePreview() {
        Host host = new Host(Path.of("example-pack"));
        build(host, o);
        // Core and controller positions inside the same unformed shell.
        BlockPos core = o.m_7918_(1, 0, 2);
        BlockPos controller = o.m_7918_(1, 1, 1);
        // Unformed: the sneaking wrench toggles the core's preview; the controller opens its own screen.
        host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SkyMultiblocks.MULTIBLOCK_WRENCH.get()));
        // Sneaking with the wrench on the unformed core turns its preview on and reports it on the
        // action bar.
        use(host, core, InteractionHand.MAIN_HAND, true);
        assertTrue(host.level.m_8055_(core).m_61143_(SteelworksActiveBlock.ACTIVE));
        assertEquals("Steelworks Thermal Core preview: active", host.player.actionBar.get(0));
        host.player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // An empty hand on the unformed controller opens the controller screen, which shows
        // UNFORMED.
        use(host, controller, InteractionHand.MAIN_HAND, false);
        assertInstanceOf(SteelworksControllerScreen.class, Minecraft.m_91087_().f_91080_);
        assertTrue(screenText().contains("UNFORMED"), screenText());
        Minecraft.m_91087_().f_91080_.m_7379_();

        wrench(host, o);
        // Formed: a casing wall, the core and a corner all open the primary controller's screen.
        host.player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // After forming, a casing wall, the core and a corner each open the primary controller's
        // screen showing the size and one core.
        for (BlockPos part : List.of(o.m_7918_(1, 1, 0), core, o.m_6630_(1))) {
            Minecraft.m_91087_().m_91152_(null);
            use(host, part, InteractionHand.MAIN_HAND, false);
            assertInstanceOf(SteelworksControllerScreen.class, Minecraft.m_91087_().f_91080_, part.toString());
            assertTrue(screenText().contains("3 x 3 x 3") && screenText().contains("Cores  1"), screenText());
        }
        // A port keeps its own screen.
        use(host, o.m_7918_(0, 0, 1), InteractionHand.MAIN_HAND, false);
        // A port opens the port screen, not the controller's.
        assertInstanceOf(SteelworksPortScreen.class, Minecraft.m_91087_().f_91080_);

        // The preview is locked while formed (the off-hand wrench reaches the core's toggle).
        host.player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(SkyMultiblocks.MULTIBLOCK_WRENCH.get()));
        host.player.actionBar.clear();
        use(host, core, InteractionHand.OFF_HAND, true);
        // The core stays inactive, and exactly one action bar line explains the lock.
        assertFalse(host.level.m_8055_(core).m_61143_(SteelworksActiveBlock.ACTIVE));
        assertEquals(List.of("The preview is locked while the steelworks is formed"), host.player.actionBar);
    }
}
