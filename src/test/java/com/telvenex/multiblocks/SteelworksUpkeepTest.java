/*
 * Checks the upkeep of a formed steelworks built by the shared helpers. Breaking a part during a
 * batch refunds its inputs to the ports. An explosion or a block in the exhaust column unforms
 * only the shell it hits. The periodic validation repairs a shell that is still valid and unforms
 * one whose blocks were swapped without a break event. Formed state comes from the mod's
 * steelworks manager. Unforming also shows in the controller status, the exhaust and active flags,
 * and corners reading back as the plain corner block that build places.
 */
package com.telvenex.multiblocks;

import static com.telvenex.multiblocks.SteelworksShell.*;
import static org.junit.jupiter.api.Assertions.*;

import com.telvenex.multiblocks.content.SteelworksActiveBlock;
import com.telvenex.multiblocks.content.SteelworksControllerBlockEntity;
import com.telvenex.multiblocks.content.SteelworksPortBlockEntity;
import com.telvenex.multiblocks.content.SteelworksSupportBlock;

import java.nio.file.Path;

import launcher.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 7: a formed steelworks is checked every 400 ticks and unformed by breaking, explosions or a block over its exhaust. */
class SteelworksUpkeepTest {
    /**
     * Origin of the first shell; build fills 0 to 2 on each axis from here.
     */
    private final BlockPos o = new BlockPos(0, 0, 0);

    /**
     * A part counts as formed while the manager finds a formed steelworks containing it.
     */
    private static boolean formed(Host host, BlockPos part) {
        return SkyMultiblocks.STEELWORKS_MANAGER.findFormed(host.level, part) != null;
    }

    @Test
    void breakingAPartUnformsAndRefundsTheRunningBatch(@TempDir Path dir) throws Exception {
        // The pack holds only RECIPE, so a batch needs 2 ingots, 1 charcoal and 1 coal.
        Host host = new Host(pack(dir, "test/recipes/steel.json", RECIPE));
        build(host, o);
        wrench(host, o);
        // Three ingots go into the west input port; a batch takes 2 and leaves 1.
        handler(host, o.m_7918_(0, 0, 1)).insertItem(0, stack("minecraft:iron_ingot", 3), false);
        // Charcoal in slot 0 and coal in slot 1 of the east carbon port supply carburizer and
        // fuel.
        handler(host, o.m_7918_(2, 0, 1)).insertItem(0, stack("minecraft:charcoal", 1), false);
        handler(host, o.m_7918_(2, 0, 1)).insertItem(1, stack("minecraft:coal", 1), false);
        SteelworksControllerBlockEntity controller = (SteelworksControllerBlockEntity) host.level.m_7702_(o.m_7918_(1, 1, 1));
        // After 21 ticks the batch has started but is still heating, though the recipe lists 20
        // ticks; its inputs are held and the south thermal core shows active.
        tick(host, 21);
        assertEquals(SteelworksControllerBlockEntity.STATUS_HEATING, controller.getStatus());
        assertEquals(1, port(host, o.m_7918_(0, 0, 1)).totalItems(), "the batch holds its inputs");
        assertTrue(host.level.m_8055_(o.m_7918_(1, 0, 2)).m_61143_(SteelworksActiveBlock.ACTIVE));

        // Breaks a casing in the north wall of the middle layer.
        assertTrue(host.player.f_8941_.m_9280_(o.m_7918_(1, 1, 0)));
        assertFalse(formed(host, o));
        assertEquals(SteelworksControllerBlockEntity.STATUS_UNFORMED, controller.getStatus());
        // The one ingot left plus the 2 held by the batch gives 3.
        assertEquals(3, port(host, o.m_7918_(0, 0, 1)).totalItems(), "billets refunded to the input port");
        assertEquals(2, port(host, o.m_7918_(2, 0, 1)).totalItems(), "carburizer and fuel refunded");
        // All three blocks of the corner column read back as the corner block build placed.
        for (int y = 0; y < 3; y++) assertTrue(host.level.m_8055_(o.m_7918_(2, y, 2)).m_60713_(Blocks.f_50222_));
        assertFalse(host.level.m_8055_(o.m_7918_(1, 2, 1)).m_61143_(SteelworksSupportBlock.EXHAUST));
        assertFalse(host.level.m_8055_(o.m_7918_(1, 0, 2)).m_61143_(SteelworksActiveBlock.ACTIVE));
    }

    @Test
    void explosionsAndBlocksOverTheExhaustUnformOnlyTheirSteelworks() {
        Host host = new Host(Path.of("example-pack"));
        BlockPos p = new BlockPos(20, 0, 0);
        build(host, o);
        build(host, p);
        wrench(host, o);
        wrench(host, p);
        // This blast is centred about three blocks west of the shell's west face and leaves it
        // formed.
        host.level.explode(null, -3.5, 1.5, 1.5, 1.5F);
        assertTrue(formed(host, o), "an explosion beside the shell");
        // A smaller blast inside the west wall unforms this shell, while the second shell 20
        // blocks east stays formed.
        host.level.explode(null, 0.5, 1.5, 1.5, 1.0F);
        assertFalse(formed(host, o));
        assertTrue(host.level.m_8055_(o.m_7918_(2, 0, 2)).m_60713_(Blocks.f_50222_));
        assertTrue(formed(host, p));

        // A block placed on the roof beside the exhaust is harmless; one in the exhaust's column unforms.
        host.player.m_21008_(InteractionHand.MAIN_HAND, stack("minecraft:cobblestone", 2));
        // Sneaking makes the click place cobblestone on top of the north roof casing instead of
        // using that block.
        use(host, p.m_7918_(1, 2, 0), InteractionHand.MAIN_HAND, true);
        assertTrue(host.level.m_8055_(p.m_7918_(1, 3, 0)).m_60713_(Blocks.f_50652_));
        assertTrue(formed(host, p));
        // Clicking the roof centre places cobblestone straight over the exhaust, which unforms
        // this shell and reverts its corners.
        use(host, p.m_7918_(1, 2, 1), InteractionHand.MAIN_HAND, true);
        assertTrue(host.level.m_8055_(p.m_7918_(1, 3, 1)).m_60713_(Blocks.f_50652_));
        assertFalse(formed(host, p));
        assertTrue(host.level.m_8055_(p).m_60713_(Blocks.f_50222_));
    }

    @Test
    void validationEvery400TicksRepairsValidShellsAndUnformsBrokenOnes() {
        Host host = new Host(Path.of("example-pack"));
        build(host, o);
        wrench(host, o);
        BlockPos exhaust = o.m_7918_(1, 2, 1);
        // Clears the exhaust flag by a direct state change, so only validation can restore it.
        host.level.m_7731_(exhaust, host.level.m_8055_(exhaust).m_61124_(SteelworksSupportBlock.EXHAUST, false), 3);
        // Takes the block entity from the north output port, which the repair must recreate.
        host.level.m_46747_(o.m_7918_(1, 0, 0));
        // Nothing is checked while a chunk of the shell is unloaded.
        host.level.setChunkLoaded(0, 0, false);
        // After 400 ticks with the chunk unloaded the flag is still off, so no repair ran.
        tick(host, 400);
        host.level.setChunkLoaded(0, 0, true);
        assertFalse(host.level.m_8055_(exhaust).m_61143_(SteelworksSupportBlock.EXHAUST));
        // With the chunk loaded again, the next 400 ticks validate the shell, find it whole and
        // restore the flag and the block entity.
        tick(host, 400);
        assertTrue(host.level.m_8055_(exhaust).m_61143_(SteelworksSupportBlock.EXHAUST), "exhaust flag restored");
        assertInstanceOf(SteelworksPortBlockEntity.class, host.level.m_7702_(o.m_7918_(1, 0, 0)), "port block entity recreated");

        // Blocks changed without a break event are found by the next validation.
        host.level.m_7731_(o.m_7918_(0, 1, 1), Blocks.f_50652_.m_49966_(), 3);
        // With the wall casing above, this swaps the top of a corner column for cobblestone;
        // neither change goes through a break event.
        host.level.m_7731_(o.m_7918_(2, 2, 2), Blocks.f_50652_.m_49966_(), 3);
        tick(host, 400);
        assertFalse(formed(host, o));
        // Unforming leaves the cobblestone corner as it is and reverts only the corner blocks
        // still in the shell.
        assertTrue(host.level.m_8055_(o.m_7918_(2, 2, 2)).m_60713_(Blocks.f_50652_), "a replaced corner keeps its block");
        assertTrue(host.level.m_8055_(o.m_7918_(2, 1, 2)).m_60713_(Blocks.f_50222_), "formed corners revert");
    }

    /**
     * Casts the block entity at pos; only called with port positions.
     */
    private static SteelworksPortBlockEntity port(Host host, BlockPos pos) {
        return (SteelworksPortBlockEntity) host.level.m_7702_(pos);
    }
}
