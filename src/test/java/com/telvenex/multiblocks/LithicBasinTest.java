/*
 * Tests the lithic basin, formed by wrenching a full water cauldron that sits above a campfire, as
 * it runs a lithifying recipe that turns a filter, two charcoal and water into dirt given out over
 * several pulses. basin writes the recipe, builds and forms the block. openMenu opens its screen
 * with an empty-hand click, and face returns the item handler for one side. The tests cover
 * filling from buckets, the status reported for each missing input, stalling without heat, which
 * slots each face exposes, output dropped west or pushed into an east duct, and the cobblestone
 * refund that old saves get on load.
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
import static com.telvenex.multiblocks.content.LithicBasinBlockEntity.STATUS_INVALID_INPUTS;
import static com.telvenex.multiblocks.content.LithicBasinBlockEntity.STATUS_NEEDS_FILTER;
import static com.telvenex.multiblocks.content.LithicBasinBlockEntity.STATUS_NEEDS_FUEL;
import static com.telvenex.multiblocks.content.LithicBasinBlockEntity.STATUS_NEEDS_WATER;
import static com.telvenex.multiblocks.content.LithicBasinBlockEntity.STATUS_NO_HEAT;
import static com.telvenex.multiblocks.content.LithicBasinBlockEntity.STATUS_RUNNING;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvenex.multiblocks.client.LithicBasinScreen;
import com.telvenex.multiblocks.content.LithicBasinMenu;

import java.io.IOException;
import java.nio.file.Path;

import launcher.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 12: the lithic basin formed from the example stormwater lithifier. */
class LithicBasinTest {
    private static final BlockPos B = new BlockPos(0, 64, 0);
    private static final String FILTER = "sky_multiblocks:dirt_filter";
    private static final String CHARCOAL = "minecraft:charcoal";

    /** A formed basin with a 40-tick, 4-pulse recipe: 1 filter + 2 charcoal + 1500 mB give 2 dirt a pulse. */
    private static Host basin(Path dir) throws IOException {
        // One batch lasts 40 ticks in 4 pulses of 2 dirt, so a finished batch gives 8 dirt and
        // uses 1500 mB.
        Host host = MachineWorld.host(dir, "data/test/recipes/dirt.json", "{'type':'sky_multiblocks:lithifying','filter':"
                + "{'ingredient':{'item':'" + FILTER + "'}},'fuel':{'ingredient':{'item':'" + CHARCOAL + "'},'count':2},"
                + "'water':1500,'ticks':40,'pulses':4,'output':{'item':'minecraft:dirt','count':2}}");
        set(host, B.m_7495_(), "minecraft:campfire");
        set(host, B, "minecraft:water_cauldron[level=3]");
        // The wrench turns the cauldron into the basin, which starts unlit.
        use(host, B, Direction.UP, wrench(), false);
        assertEquals("sky_multiblocks:lithic_basin[lit=false]", block(host, B));
        return host;
    }

    private static LithicBasinMenu openMenu(Host host) {
        // An empty hand opens the basin's screen, and the menu is read from whatever screen is
        // then current.
        use(host, B, Direction.UP, ItemStack.f_41583_, false);
        return shown();
    }

    private static LithicBasinMenu shown() {
        // After the basin has been used again, a new screen may be showing, which is why the test
        // calls this again after its bucket clicks.
        return ((LithicBasinScreen) Minecraft.m_91087_().f_91080_).m_6262_();
    }

    private static IItemHandler face(Host host, Direction side) {
        // Each side has its own handler; north and south have none, as the third test checks.
        return host.level.m_7702_(B).getCapability(ForgeCapabilities.ITEM_HANDLER, side).orElse(null);
    }

    private static String held(Host host) {
        return host.player.m_21120_(InteractionHand.MAIN_HAND).toString();
    }

    @Test
    void formedBasinTakesABucketAndLithifiesInPulsesOutOfItsServiceFace(@TempDir Path dir) throws IOException {
        Host host = basin(dir);
        // A water bucket is emptied into the basin, leaving an empty bucket in the hand.
        use(host, B, Direction.UP, stack("minecraft:water_bucket", 1), false);
        assertEquals("1 minecraft:bucket", held(host));
        LithicBasinMenu menu = openMenu(host);
        host.player.m_150109_().m_6836_(9, stack(FILTER, 1));
        host.player.m_150109_().m_6836_(10, stack(CHARCOAL, 2));
        LithicBasinScreen screen = (LithicBasinScreen) Minecraft.m_91087_().f_91080_;
        // These clicks move the filter and two charcoal from player slots 9 and 10 into the basin,
        // giving the batch all its inputs.
        screen.clickSlot(3, 0, true);
        screen.clickSlot(4, 0, true);
        tick(host, 1);
        // Forming seeds 1000 mB and the bucket adds 1000, making 2000.
        assertEquals(2000, menu.getWater(), "1000 seeded on formation plus the bucket");

        tick(host, 25);
        assertEquals(STATUS_RUNNING, menu.getStatus());
        // Starting the batch used 1500 mB: 2000 - 1500 = 500.
        assertEquals(500, menu.getWater());
        assertEquals("sky_multiblocks:lithic_basin[lit=true]", block(host, B));
        assertTrue(signal(host, B) >= 1);

        tick(host, 80);
        // Four pulses of 2 give 8 dirt, all dropped at x < 0, west of the basin at x = 0.
        assertEquals(8, count(lying(host, "minecraft:dirt")));
        assertTrue(lying(host, "minecraft:dirt").stream().allMatch(item -> item.m_20185_() < 0), "out of the west face");
        assertEquals(1, menu.getCompletedBatches());
        // When the batch is done, the signal falls to 0 and the block goes back to unlit.
        assertEquals(0, signal(host, B));
        assertEquals("sky_multiblocks:lithic_basin[lit=false]", block(host, B));
    }

    @Test
    void batchStartsOnlyWithEveryInputConsumesNothingBeforeAndStopsWithoutHeat(@TempDir Path dir) throws IOException {
        Host host = basin(dir);
        LithicBasinMenu menu = openMenu(host);
        IItemHandler top = face(host, Direction.UP);
        // Statuses are checked 20 ticks apart, and cobblestone is refused whole (remainder 1)
        // because no recipe takes it.
        tick(host, 21);
        assertEquals(STATUS_NEEDS_FILTER, menu.getStatus());
        assertEquals(1, top.insertItem(0, stack("minecraft:cobblestone", 1), false).m_41613_(), "no recipe uses it");
        top.insertItem(0, stack(FILTER, 1), false);
        tick(host, 20);
        assertEquals(STATUS_NEEDS_FUEL, menu.getStatus());
        top.insertItem(1, stack(CHARCOAL, 1), false);
        tick(host, 20);
        // One charcoal is not enough when the recipe needs two, so the status is invalid inputs
        // rather than needs fuel.
        assertEquals(STATUS_INVALID_INPUTS, menu.getStatus(), "the recipe needs two charcoal");
        top.insertItem(1, stack(CHARCOAL, 1), false);
        tick(host, 20);
        assertEquals(STATUS_NEEDS_WATER, menu.getStatus());
        // With only the seeded 1000 mB out of 1500 the batch cannot start, and none of the inputs
        // are used up.
        assertEquals("1 " + FILTER, top.getStackInSlot(0).toString());
        assertEquals("2 " + CHARCOAL, top.getStackInSlot(1).toString());
        assertEquals(1000, menu.getWater());

        use(host, B, Direction.UP, stack("minecraft:water_bucket", 1), false);
        tick(host, 20);
        assertEquals(STATUS_RUNNING, menu.getStatus());
        // 500 mB is less than a bucketful, so the empty bucket stays as it is.
        use(host, B, Direction.UP, stack("minecraft:bucket", 1), false);
        assertEquals("1 minecraft:bucket", held(host), "500 mB left is not a bucketful");
        menu = shown();

        set(host, B.m_7495_(), "minecraft:campfire[lit=false]");
        tick(host, 1);
        int stalled = signal(host, B);
        tick(host, 30);
        assertEquals(STATUS_NO_HEAT, menu.getStatus());
        assertEquals(stalled, signal(host, B));
        assertEquals("sky_multiblocks:lithic_basin[lit=false]", block(host, B));
        set(host, B.m_7495_(), "minecraft:campfire");
        // Once the fire is lit again, the stalled batch finishes with all 8 dirt.
        tick(host, 100);
        assertEquals(8, count(lying(host, "minecraft:dirt")));

        top.insertItem(0, stack(FILTER, 1), false);
        top.insertItem(1, stack(CHARCOAL, 1), false);
        // Breaking the basin drops the inputs it still holds.
        host.player.f_8941_.m_9280_(B);
        assertEquals(1, count(lying(host, FILTER)));
        assertEquals(1, count(lying(host, CHARCOAL)));
    }

    @Test
    void eachFaceExposesItsOwnSlotsAndOutputFillsTheRearServiceNeighbour(@TempDir Path dir) throws IOException {
        Host host = basin(dir);
        assertFalse(host.level.m_7702_(B).getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.NORTH).isPresent());
        assertFalse(host.level.m_7702_(B).getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.SOUTH).isPresent());
        IItemHandler top = face(host, Direction.UP);
        IItemHandler bottom = face(host, Direction.DOWN);
        IItemHandler west = face(host, Direction.WEST);
        // The bottom face only gives output, slot 2 takes nothing, and the input slots give
        // nothing back from top or west.
        assertEquals(1, bottom.insertItem(0, stack(FILTER, 1), false).m_41613_(), "the bottom only gives output");
        assertEquals(1, top.insertItem(2, stack("minecraft:dirt", 1), false).m_41613_(), "nothing goes into the output");
        assertTrue(top.insertItem(0, stack(FILTER, 1), false).m_41619_());
        assertTrue(west.insertItem(1, stack(CHARCOAL, 2), false).m_41619_());
        assertTrue(top.extractItem(0, 1, false).m_41619_());
        assertTrue(west.extractItem(0, 1, false).m_41619_(), "inputs never come back out");

        set(host, B.m_121945_(Direction.EAST), "sky_multiblocks:lattice_item_duct");
        use(host, B, Direction.UP, stack("minecraft:water_bucket", 1), false);
        // Ticks one at a time, at most 60, until the first pulse lands in output slot 2.
        for (int t = 0; t < 60 && bottom.getStackInSlot(2).m_41619_(); t++) {
            tick(host, 1);
        }
        assertTrue(top.extractItem(2, 64, false).m_41619_());
        // The top face cannot take output, but the bottom face takes the first pulse of 2 dirt.
        assertEquals("2 minecraft:dirt", bottom.extractItem(2, 64, false).toString(), "the first pulse, taken from below");
        tick(host, 100);
        IItemHandler duct = host.level.m_7702_(B.m_121945_(Direction.EAST)).getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
        // The other three pulses of 2 dirt go into the duct, and none are dropped.
        assertEquals("6 minecraft:dirt", duct.getStackInSlot(0).toString());
        assertEquals(0, lying(host, "minecraft:dirt").size());
    }

    @Test
    void legacySaveIsRefundedAsCobblestoneOnceAndCapped(@TempDir Path dir) throws IOException {
        Host host = basin(dir);
        // The edited save looks like an old one: 10 completed batches plus a running batch with 8
        // pulses, 3 of them left and 1 dirt each.
        CompoundTag world = legacy(host.level.saveWorld(), 10, true);
        host.level.loadWorld(world);
        tick(host, 20);
        // 80 + 5 = 85 cobblestone are owed, but one service tick drops 64 at most, and the other
        // 21 come on the next.
        assertEquals(64, count(lying(host, "minecraft:cobblestone")), "at most a stack per service tick");
        tick(host, 20);
        // 10 batches x 8 plus the 5 of 8 pulses already given out of the running batch x its 1 dirt.
        assertEquals(85, count(lying(host, "minecraft:cobblestone")));
        lying(host, "minecraft:cobblestone").forEach(ItemEntity::m_146870_);
        // The save written after the refund carries the routing version again, so reloading it
        // owes nothing.
        host.level.loadWorld(host.level.saveWorld());
        tick(host, 40);
        assertEquals(0, count(lying(host, "minecraft:cobblestone")), "a save with the routing version owes nothing");

        // 200000 batches × 8 = 1,600,000 would be owed, but the stored refund stops at 1,000,000.
        host.level.loadWorld(legacy(host.level.saveWorld(), 200_000, false));
        assertEquals(1_000_000L, host.level.m_7702_(B).m_187482_().m_128454_("LegacyCobblestoneRefund"));
    }

    private static CompoundTag legacy(CompoundTag world, long batches, boolean running) {
        // Type 10 selects the compound entries of the BlockEntities list, and every entry is
        // edited the same way.
        for (Tag raw : world.m_128437_("BlockEntities", 10)) {
            CompoundTag tag = (CompoundTag) raw;
            tag.m_128473_("OutputRoutingVersion");
            tag.m_128356_("CompletedBatches", batches);
            if (running) {
                tag.m_128405_("PulsesTotal", 8);
                tag.m_128405_("PulsesRemaining", 3);
                tag.m_128365_("ActiveOutput", stack("minecraft:dirt", 1).m_41739_(new CompoundTag()));
            }
        }
        return world;
    }
}
