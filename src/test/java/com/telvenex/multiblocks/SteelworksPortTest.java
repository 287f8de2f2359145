/*
 * Drives steelworks ports in a test world. Port blocks are placed directly, and sneaking wrench
 * clicks cycle their mode and are refused once the shell is formed. Items go in and out through
 * the automation handler from the shared shell helpers, and the tests read comparator output, then
 * open and break a port as a player. JUnit makes a new test instance per method, so each test gets
 * its own Host through the field, and no world state or action-bar text carries over between
 * tests.
 */
package com.telvenex.multiblocks;

import static com.telvenex.multiblocks.SteelworksShell.*;
import static org.junit.jupiter.api.Assertions.*;

import com.telvenex.multiblocks.client.SteelworksPortScreen;
import com.telvenex.multiblocks.content.SteelworksPortBlock;
import com.telvenex.multiblocks.content.SteelworksPortBlock.Mode;

import java.nio.file.Path;
import java.util.List;

import launcher.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import org.junit.jupiter.api.Test;

/** Job 9: steelworks ports, their modes, slots, automation view, comparator output, drops and screen. */
class SteelworksPortTest {
    /**
     * Built from the example-pack directory; the initialiser runs once for each test.
     */
    private final Host host = new Host(Path.of("example-pack"));

    /**
     * Reads the MODE property of the block state at pos, so a test can see where a click left the
     * cycle.
     */
    private Mode mode(BlockPos pos) {
        return host.level.m_8055_(pos).m_61143_(SteelworksPortBlock.MODE);
    }

    /**
     * Puts a wrench in the given hand first, so the sneaking click on the top face is a wrench
     * click from that hand.
     */
    private void sneakWrench(BlockPos pos, InteractionHand hand) {
        host.player.m_21008_(hand, new ItemStack(SkyMultiblocks.MULTIBLOCK_WRENCH.get()));
        use(host, pos, hand, true);
    }

    @Test
    void theSneakingWrenchCyclesTheModeUntilTheSteelworksForms() {
        BlockPos port = new BlockPos(10, 0, 10);
        host.level.m_7731_(port, port(Direction.NORTH, Mode.INPUT), 3);
        // Starting from INPUT, three clicks step through Carbon and Output and back to Input, so
        // the cycle has three modes and wraps.
        for (Mode next : List.of(Mode.CARBON, Mode.OUTPUT, Mode.INPUT)) {
            sneakWrench(port, InteractionHand.MAIN_HAND);
            assertEquals(next, mode(port));
        }
        // Each click posts one action-bar message naming its new mode, in click order.
        assertEquals(List.of("Port mode: Carbon", "Port mode: Output", "Port mode: Input"), host.player.actionBar);

        build(host, BlockPos.f_121853_);
        wrench(host, BlockPos.f_121853_);
        BlockPos formedPort = new BlockPos(0, 0, 1);
        // Cleared so the next assertion sees only messages from clicks on the formed shell.
        host.player.actionBar.clear();
        sneakWrench(formedPort, InteractionHand.MAIN_HAND);
        // The off-hand click follows a main-hand click; the mode stays INPUT and the two clicks
        // add one lock message between them.
        sneakWrench(formedPort, InteractionHand.OFF_HAND);
        assertEquals(Mode.INPUT, mode(formedPort));
        assertEquals(List.of("Port mode is locked while the steelworks is formed"), host.player.actionBar);
    }

    @Test
    void slotsTakeOnlyWhatTheModeAndTheRecipesAllow() {
        BlockPos input = new BlockPos(10, 0, 10), carbon = new BlockPos(12, 0, 10);
        host.level.m_7731_(input, port(Direction.NORTH, Mode.INPUT), 3);
        host.level.m_7731_(carbon, port(Direction.NORTH, Mode.CARBON), 3);
        IItemHandler in = handler(host, input), fuel = handler(host, carbon);
        assertTrue(in.insertItem(0, stack("minecraft:iron_ingot", 64), false).m_41619_());
        // All 3 coal come back: an input slot refuses an item that no loaded recipe takes as its
        // billet.
        assertEquals(3, in.insertItem(1, stack("minecraft:coal", 3), false).m_41613_(), "coal is no billet");
        assertTrue(in.extractItem(0, 64, false).m_41619_(), "inputs are not pulled out by automation");
        assertTrue(fuel.insertItem(0, stack("minecraft:coal", 3), false).m_41619_());
        assertTrue(fuel.insertItem(1, stack("minecraft:charcoal", 3), false).m_41619_());
        // The carbon port takes coal and charcoal, but the single iron ingot is returned.
        assertEquals(1, fuel.insertItem(2, stack("minecraft:iron_ingot", 1), false).m_41613_());
        // One full slot of nine, 64 of 576 items, reads 1. Once the loop fills slots 1 to 8 the
        // port reads 15, and the carbon port with six items reads 0.
        assertEquals(1, host.level.m_8055_(input).m_60674_(host.level, input), "64 of 576 items");
        for (int slot = 1; slot < 9; slot++) in.insertItem(slot, stack("minecraft:iron_ingot", 64), false);
        assertEquals(15, host.level.m_8055_(input).m_60674_(host.level, input));
        assertEquals(0, host.level.m_8055_(carbon).m_60674_(host.level, carbon));

        // Cycled to output, the port keeps its items; automation may now take but not give.
        sneakWrench(input, InteractionHand.MAIN_HAND);
        // The second click moves Carbon to Output; items put in while it was an input stay in its
        // slots.
        sneakWrench(input, InteractionHand.MAIN_HAND);
        assertEquals(Mode.OUTPUT, mode(input));
        assertEquals(64, in.extractItem(0, 64, false).m_41613_());
        // All 64 are returned: in output mode automation cannot insert.
        assertEquals(64, in.insertItem(0, stack("minecraft:iron_ingot", 64), false).m_41613_());
        // An empty main hand makes the plain click below open the port's menu instead of acting as
        // a wrench.
        host.player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        use(host, input, InteractionHand.MAIN_HAND, false);
        // The first slot of the menu just opened rejects an ingot, so a player can't fill an
        // output port by hand either.
        assertFalse(host.player.f_36096_.f_38839_.get(0).m_5857_(stack("minecraft:iron_ingot", 1)), "output slots refuse the player");
    }

    @Test
    void thePortScreenShowsItAndBreakingItDropsItsContents() {
        BlockPos port = new BlockPos(10, 0, 10);
        host.level.m_7731_(port, port(Direction.NORTH, Mode.CARBON), 3);
        handler(host, port).insertItem(4, stack("minecraft:coal", 5), false);
        use(host, port, InteractionHand.MAIN_HAND, false);
        assertInstanceOf(SteelworksPortScreen.class, Minecraft.m_91087_().f_91080_);
        String drawn = screenText();
        // The text names the mode, the 5 coal put in slot 4 and the unformed state; on failure the
        // whole drawn text is shown.
        assertTrue(drawn.contains("CARBON PORT") && drawn.contains("Buffer 5") && drawn.contains("UNFORMED"), drawn);

        // Breaks the port as the player and expects the break to succeed.
        assertTrue(host.player.f_8941_.m_9280_(port));
        // The buffered coal must drop as one entity holding five; the failure message lists every
        // entity in the level.
        assertTrue(host.level.getEntities().stream().anyMatch(entity -> entity instanceof ItemEntity item
                && item.m_32055_().toString().equals("5 minecraft:coal")), host.level.getEntities().toString());
    }
}
