/*
 * Runs the lattice item duct and the filter lattice against a steelworks port in output mode:
 * pulling one item every eight ticks, the redstone signal, and buffers dropped when a duct breaks.
 * It also covers how wrench clicks, placements and neighbouring blocks set the duct's block-state
 * properties, and how those properties rotate and mirror. portWith builds the world and fills the
 * port, items reads a block's unsided item handler, and shape strips false properties so the
 * expected strings stay short. Time only moves through tick, so each count is checked after a set
 * number of ticks.
 */
package com.telvenex.multiblocks;

import static com.telvenex.multiblocks.MachineWorld.block;
import static com.telvenex.multiblocks.MachineWorld.count;
import static com.telvenex.multiblocks.MachineWorld.lying;
import static com.telvenex.multiblocks.MachineWorld.set;
import static com.telvenex.multiblocks.MachineWorld.signal;
import static com.telvenex.multiblocks.MachineWorld.stack;
import static com.telvenex.multiblocks.MachineWorld.tick;
import static com.telvenex.multiblocks.MachineWorld.use;
import static com.telvenex.multiblocks.MachineWorld.wrench;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import launcher.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 13 and 14: the lattice item duct and the filter lattice. */
class LatticeDuctTest {
    /**
     * Every test puts the port here, and the ducts are placed east of it.
     */
    private static final BlockPos P = new BlockPos(0, 64, 0);
    private static final String DUCT = "sky_multiblocks:lattice_item_duct";
    private static final String INGOT = "minecraft:iron_ingot";

    /** A steelworks port at P in output mode holding the given (id, count) stacks (its billet recipe takes ingots and nuggets). */
    private static Host portWith(Path dir, Object... stacks) throws IOException {
        // The billets tag holds both ingots and nuggets, so the port accepts either as recipe
        // input before it is switched to output.
        Host host = MachineWorld.host(dir, "data/test/recipes/steel.json", "{'type':'sky_multiblocks:cementation','billet':"
                + "{'ingredient':{'tag':'test:billets'}},'carburizer':{'ingredient':"
                + "{'item':'minecraft:charcoal'}},'fuel':{'ingredient':{'item':'minecraft:coal'}},'steel':{'item':"
                + "'minecraft:iron_block'},'byproduct':{'item':'minecraft:flint'}}",
                "data/test/tags/items/billets.json", "{'values':['" + INGOT + "','minecraft:iron_nugget']}");
        set(host, P, "sky_multiblocks:steelworks_port");
        // Stacks come as id/count pairs, and slot / 2 turns the pair index into a handler slot:
        // (nugget, 2, ingot, 3) puts nuggets in slot 0 and ingots in slot 1. Every insert must be
        // taken whole, leaving an empty remainder.
        for (int slot = 0; slot < stacks.length; slot += 2) {
            assertTrue(items(host, P).insertItem(slot / 2, stack((String) stacks[slot], (Integer) stacks[slot + 1]), false).m_41619_());
        }
        set(host, P, "sky_multiblocks:steelworks_port[mode=output]");
        return host;
    }

    private static IItemHandler items(Host host, BlockPos pos) {
        // A null side asks for the unsided handler, and a block without one yields null.
        return host.level.m_7702_(pos).getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
    }

    private static String shape(Host host, BlockPos pos) {
        // Removes each "name=false" and its comma, so
        // "[facing=east,incoming_north=false,pull=west]" becomes "[facing=east,pull=west]".
        return block(host, pos).replaceAll("\\w+=false,?", "");
    }

    @Test
    void placedDuctsMoveOneItemEveryEightTicksAndDropTheirBufferWhenBroken(@TempDir Path dir) throws IOException {
        Host host = portWith(dir, INGOT, 3);
        BlockPos first = P.m_121945_(Direction.EAST);
        BlockPos second = first.m_121945_(Direction.EAST);
        // Using a duct item on the port's east face puts a duct at first, and using one on first's
        // east face puts one at second; both end up facing east and pulling west.
        use(host, P, Direction.EAST, stack(DUCT, 1), true);
        use(host, first, Direction.EAST, stack(DUCT, 1), false);
        assertEquals(DUCT + "[facing=east,pull=west]", shape(host, first));
        assertEquals(DUCT + "[facing=east,pull=west]", shape(host, second));

        // One ingot moves every 8 ticks, so the port goes from 3 to 2, and 8 ticks later to 1.
        tick(host, 8);
        assertEquals("2 " + INGOT, items(host, P).getStackInSlot(0).toString());
        tick(host, 8);
        assertEquals("1 " + INGOT, items(host, P).getStackInSlot(0).toString());
        // After 40 ticks in all, every ingot has passed through first into second, which has
        // nothing east of it and keeps them, so first is empty and its signal is 0.
        tick(host, 24);
        assertEquals(0, signal(host, first));
        assertEquals("3 " + INGOT, items(host, second).getStackInSlot(0).toString());
        // The signal scales with fill: 1 + round(14 * 3 / 64) = 1 + round(0.66) = 2.
        assertEquals(2, signal(host, second), "1 + round(14 * 3 / 64)");

        // A third duct pulls from the second's output face: only the second's push moves items, one at a time.
        BlockPos third = second.m_121945_(Direction.EAST);
        use(host, second, Direction.EAST, stack(DUCT, 1), false);
        tick(host, 8);
        assertEquals("1 " + INGOT, items(host, third).getStackInSlot(0).toString());
        // One ingot has already moved on to third, so breaking second drops the other 2.
        host.player.f_8941_.m_9280_(second);
        assertEquals(2, count(lying(host, INGOT)));
    }

    @Test
    void wrenchPlacementAndNeighboursSetFacesArmsAndHopperFlag(@TempDir Path dir) throws IOException {
        Host host = MachineWorld.host(dir);
        BlockPos duct = new BlockPos(5, 64, 5);
        set(host, duct, DUCT);
        // A plain wrench click sets the output face to the clicked side, and a click with the flag
        // set sets the pull face; the action bar reports each.
        use(host, duct, Direction.EAST, wrench(), false);
        use(host, duct, Direction.WEST, wrench(), true);
        assertEquals(DUCT + "[facing=east,pull=west]", shape(host, duct));
        assertEquals(List.of("Output face set to east", "Pull face set to west"), host.player.actionBar);

        set(host, duct.m_121945_(Direction.WEST), "minecraft:hopper[facing=east]");
        set(host, duct.m_121945_(Direction.NORTH), DUCT + "[facing=south]");
        set(host, duct.m_121945_(Direction.SOUTH), DUCT + "[facing=east]");
        assertEquals(DUCT + "[facing=east,incoming_north=true,lowered_hopper_input=true,pull=west]", shape(host, duct));
        set(host, duct.m_121945_(Direction.WEST), "minecraft:hopper[facing=down]");
        assertEquals(DUCT + "[facing=east,incoming_north=true,pull=west]", shape(host, duct));
        // Making north the pull side drops incoming_north.
        use(host, duct, Direction.NORTH, wrench(), true);
        assertEquals(DUCT + "[facing=east,pull=north]", shape(host, duct), "a pull side is never incoming");

        // Placing a new duct from the up face turns this duct to face up, into the new one.
        use(host, duct, Direction.UP, stack(DUCT, 1), false);
        assertEquals(DUCT + "[facing=up,pull=north]", shape(host, duct), "the duct feeding a new one turns into it");

        // Rotating clockwise 90 turns facing north into east and incoming_east into
        // incoming_south, leaving pull up alone; mirroring LEFT_RIGHT swaps north and south but
        // keeps incoming_east.
        BlockState state = BlockState.parse(DUCT + "[facing=north,pull=up,incoming_east=true,incoming_west=false]");
        assertEquals(DUCT + "[facing=east,incoming_south=true,pull=up]",
                state.m_60717_(Rotation.CLOCKWISE_90).toString().replaceAll("\\w+=false,?", ""));
        assertEquals(DUCT + "[facing=south,incoming_east=true,pull=up]",
                state.m_60715_(Mirror.LEFT_RIGHT).toString().replaceAll("\\w+=false,?", ""));
    }

    @Test
    void filterLatticePullsOnlyItsFilterItemAndNothingWithoutOne(@TempDir Path dir) throws IOException {
        // Nuggets fill port slot 0 and ingots fill slot 1, so a pull from slot 1 shows the filter
        // skipped slot 0.
        Host host = portWith(dir, "minecraft:iron_nugget", 2, INGOT, 3);
        BlockPos filter = P.m_121945_(Direction.EAST);
        use(host, P, Direction.EAST, stack("sky_multiblocks:filter_lattice", 1), true);
        tick(host, 16);
        assertTrue(items(host, filter).getStackInSlot(0).m_41619_(), "no filter set pulls nothing");

        ItemStack held = stack(INGOT, 5);
        // A held item sets the filter without using it up, so the stack stays at 5.
        use(host, filter, Direction.UP, held, false);
        assertEquals(5, held.m_41613_());
        assertTrue(host.player.actionBar.get(0).startsWith("Filter set to "), host.player.actionBar.toString());
        tick(host, 8);
        assertEquals("1 " + INGOT, items(host, filter).getStackInSlot(0).toString());
        assertEquals("2 minecraft:iron_nugget", items(host, P).getStackInSlot(0).toString());

        // An empty hand clears the filter, and with no filter nothing more moves: 24 ticks later
        // the filter lattice still holds 1 ingot and the port still holds 2.
        use(host, filter, Direction.UP, ItemStack.f_41583_, false);
        assertEquals("Filter cleared", host.player.actionBar.get(1));
        tick(host, 24);
        assertEquals("1 " + INGOT, items(host, filter).getStackInSlot(0).toString());
        assertEquals("2 " + INGOT, items(host, P).getStackInSlot(1).toString());
        // The wrench click sets the output face, as with a duct, and never sets the filter.
        use(host, filter, Direction.UP, wrench(), false);
        assertEquals("Output face set to up", host.player.actionBar.get(2), "the wrench is never taken as a filter");
    }
}
