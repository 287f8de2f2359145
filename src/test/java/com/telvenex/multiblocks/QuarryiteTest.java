/*
 * Exercises the quarryite controller in a host level. Each test forms it with the wrench, throws
 * survey sacks next to it as item entities, ticks the server, and reads the block state, signal(),
 * menu values and saved tags. The pack helper adds a 40-tick flint survey and a one-block derrick
 * definition that turns stone into the controller. miniDerrick builds that derrick with a lattice
 * item duct four blocks up, which gives the output an inventory. The tests cover a full multiblock
 * run whose output is dropped, queue and shaft limits, and loading a queue stored as a plain count
 * without the SurveyQueue list.
 */
package com.telvenex.multiblocks;

import static com.telvenex.multiblocks.MachineWorld.block;
import static com.telvenex.multiblocks.MachineWorld.count;
import static com.telvenex.multiblocks.MachineWorld.drop;
import static com.telvenex.multiblocks.MachineWorld.lying;
import static com.telvenex.multiblocks.MachineWorld.set;
import static com.telvenex.multiblocks.MachineWorld.signal;
import static com.telvenex.multiblocks.MachineWorld.stack;
import static com.telvenex.multiblocks.MachineWorld.tick;
import static com.telvenex.multiblocks.MachineWorld.use;
import static com.telvenex.multiblocks.MachineWorld.wrench;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvenex.multiblocks.client.QuarryiteScreen;
import com.telvenex.multiblocks.content.QuarryiteBlockEntity;
import com.telvenex.multiblocks.content.QuarryiteMenu;

import java.io.IOException;
import java.nio.file.Path;

import launcher.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 11: the quarryite derrick controller. */
class QuarryiteTest {
    private static final BlockPos C = new BlockPos(0, 64, 0);
    private static final String SACK = "sky_multiblocks:ballasted_survey_sack";

    /** Example definitions, a one-block derrick on stone (so anything may sit 4 up) and a 40-tick flint survey. */
    private static Host pack(Path dir) throws IOException {
        // Each finished sack makes 2 rolls of 3 flint, so one operation yields 6 flint.
        return MachineWorld.host(dir,
                "data/test/recipes/flint_survey.json", "{'type':'sky_multiblocks:derrick_survey','input':{'item':'" + SACK
                        + "'},'ticks':40,'rolls':2,'outputs':[{'item':'minecraft:flint','count':3}]}",
                "data/test/multiblocks/mini_derrick.json", "{'pattern':[['Q']],'key':{'Q':{'block':'minecraft:stone',"
                        + "'center':true}},'formed_state':{'center_replacement':'sky_multiblocks:quarryite'}}");
    }

    private static Host miniDerrick(Path dir) throws IOException {
        // The duct four blocks up is the inventory that receives the flint in the queue test.
        Host host = pack(dir);
        set(host, C.m_6630_(4), "sky_multiblocks:lattice_item_duct");
        set(host, C, "minecraft:stone");
        use(host, C, Direction.UP, wrench(), false);
        return host;
    }

    @Test
    void formedDerrickSurveysThrownSacksAndDropsOutputOnTheHopper(@TempDir Path dir) throws IOException {
        Host host = pack(dir);
        // Cobblestone goes at the four corners x = ±1, z = ±1 for y 0 to 2 around the controller
        // column.
        for (int y = 0; y < 3; y++) {
            for (int x = -1; x <= 1; x += 2) {
                set(host, C.m_7918_(x, y, -1), "minecraft:cobblestone");
                set(host, C.m_7918_(x, y, 1), "minecraft:cobblestone");
            }
        }
        // A 3x3 oak plank layer at y+3 tops the frame, and the hopper sits one above it at y+4.
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                set(host, C.m_7918_(x, 3, z), "minecraft:oak_planks");
            }
        }
        set(host, C.m_6630_(4), "minecraft:hopper");
        set(host, C, "minecraft:iron_block");
        use(host, C, Direction.UP, wrench(), false);
        // The iron block becomes an unlit quarryite, so the example definition accepted this
        // frame.
        assertEquals("sky_multiblocks:quarryite[lit=false]", block(host, C));

        // Sacks are dropped just above the controller at y 64, where the controller picks them up.
        drop(host, 0.5, 65.5, 0.5, stack(SACK, 3));
        drop(host, 0.5, 65.5, 0.5, stack("minecraft:cobblestone", 1));
        // After 20 ticks the sacks have been taken and a survey is running: the block is lit and
        // the signal is at least 1.
        tick(host, 20);
        assertEquals("sky_multiblocks:quarryite[lit=true]", block(host, C));
        assertTrue(signal(host, C) >= 1);
        assertEquals(1, lying(host, "minecraft:cobblestone").size(), "items no survey takes stay on the ground");
        assertEquals(0, lying(host, SACK).size());

        // Using the controller with an empty hand opens its screen; the menu is taken from the
        // client's current screen.
        use(host, C, Direction.UP, ItemStack.f_41583_, false);
        QuarryiteMenu menu = ((QuarryiteScreen) Minecraft.m_91087_().f_91080_).m_6262_();
        tick(host, 1);
        // Two of the three sacks remain queued because one is already being surveyed.
        assertEquals(2, menu.getQueuedSacks());
        assertTrue(menu.isActive() && menu.isShaftClear());

        // 150 ticks covers three 40-tick surveys plus pickup time; afterwards the queue is empty,
        // the block is unlit and the signal is 0.
        tick(host, 150);
        // 3 sacks x 2 rolls x 3 flint; the hopper 4 up has no inventory here, so they land on top of it.
        assertEquals(18, count(lying(host, "minecraft:flint")));
        // Flint lying above y 69 shows it came out at the hopper's height rather than at the
        // controller.
        assertTrue(lying(host, "minecraft:flint").stream().allMatch(item -> item.m_20186_() > 69));
        assertEquals(3, menu.getCompletedOperations());
        assertEquals(0, menu.getQueuedSacks());
        assertEquals(0, signal(host, C));
        assertEquals("sky_multiblocks:quarryite[lit=false]", block(host, C));
    }

    @Test
    void queueCapsAtSixtyFourItemsOutputFillsTheInventoryAboveBlockedShaftPausesAndBreakingDropsQueue(@TempDir Path dir)
            throws IOException {
        Host host = miniDerrick(dir);
        // With 70 sacks in one entity, the queue takes 64 and the running survey then takes one of
        // them, leaving 6 on the ground.
        ItemEntity thrown = drop(host, 0.5, 65.5, 0.5, stack(SACK, 70));
        tick(host, 20);
        assertEquals(6, thrown.m_32055_().m_41613_(), "64 queued, the survey then takes one of them");
        tick(host, 20);
        assertEquals(5, thrown.m_32055_().m_41613_(), "only the one place the running survey freed is filled");
        // List type 10 is the NBT compound type; the queued sacks are stored as one merged stack.
        assertEquals(1, host.level.m_7702_(C).m_187482_().m_128437_("SurveyQueue", 10).size(), "merged into the tail stack");

        tick(host, 20);
        // By now one survey has finished, and its 6 flint sit in slot 0 of the duct's handler
        // instead of on the ground.
        IItemHandler above = host.level.m_7702_(C.m_6630_(4)).getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
        assertEquals("6 minecraft:flint", above.getStackInSlot(0).toString());
        assertEquals(0, lying(host, "minecraft:flint").size());

        // Dirt placed at x 0, z 0, at the y given by m_141937_, lies in the controller's column
        // and blocks the shaft.
        BlockPos floor = new BlockPos(0, host.level.m_141937_(), 0);
        set(host, floor, "minecraft:dirt");
        tick(host, 20);
        // The signal read after blocking must stay equal over 100 more ticks, showing progress is
        // held rather than reset or advanced.
        int paused = signal(host, C);
        assertEquals("sky_multiblocks:quarryite[lit=false]", block(host, C));
        tick(host, 100);
        assertEquals(paused, signal(host, C));
        assertTrue(paused >= 1, "a paused survey keeps its progress");
        assertEquals("6 minecraft:flint", above.getStackInSlot(0).toString());
        set(host, floor, "minecraft:air");
        // With the floor block cleared, the survey resumes within 20 ticks.
        tick(host, 20);
        assertEquals("sky_multiblocks:quarryite[lit=true]", block(host, C));

        // No menu is open here, so the queued count is read from the block entity's menu data.
        int queued = ((QuarryiteBlockEntity) host.level.m_7702_(C)).createMenuData().m_6413_(QuarryiteMenu.DATA_QUEUED_SACKS);
        int lyingBefore = count(lying(host, SACK));
        assertTrue(queued > 50);
        // Breaking the controller drops every queued sack, so the lying count grows by exactly the
        // queued number.
        host.player.f_8941_.m_9280_(C);
        assertEquals(lyingBefore + queued, count(lying(host, SACK)));
    }

    @Test
    void runningSurveySurvivesSaveAndLegacyQueueCountLoadsAsBallastedSacks(@TempDir Path dir) throws IOException {
        Host host = miniDerrick(dir);
        // After 25 ticks one of the five sacks is in the running survey, so the saved queue stack
        // has Count 4.
        drop(host, 0.5, 65.5, 0.5, stack(SACK, 5));
        tick(host, 25);
        CompoundTag saved = host.level.m_7702_(C).m_187482_();
        assertEquals(4, saved.m_128437_("SurveyQueue", 10).m_128728_(0).m_128445_("Count"));
        CompoundTag world = host.level.saveWorld();
        // world itself is edited and loaded again afterwards, so this first load is given
        // world.m_6426_() rather than world.
        host.level.loadWorld(world.m_6426_());
        assertEquals(saved, host.level.m_7702_(C).m_187482_());

        // Finds the controller's entry by its packed Pos. It drops the queue and active-survey
        // keys and leaves only QueuedSacks 100 and Progress 5000.
        for (Tag raw : world.m_128437_("BlockEntities", 10)) {
            CompoundTag tag = (CompoundTag) raw;
            if (tag.m_128454_("Pos") == C.m_121878_()) {
                for (String key : new String[] {"SurveyQueue", "ActiveSack", "ActiveRecipe", "ActiveMaxProgress"}) {
                    tag.m_128473_(key);
                }
                tag.m_128405_("QueuedSacks", 100);
                tag.m_128405_("Progress", 5000);
            }
        }
        host.level.loadWorld(world);
        CompoundTag loaded = host.level.m_7702_(C).m_187482_();
        assertEquals(1199, loaded.m_128451_("Progress"), "clamped below the default 1200 ticks");
        assertEquals("sky_multiblocks:derrick/base_minerals", loaded.m_128461_("ActiveRecipe"));
        // Of the 100 counted sacks, the loaded queue holds a single stack of 64.
        assertEquals("64 " + SACK, ItemStack.m_41712_(loaded.m_128437_("SurveyQueue", 10).m_128728_(0)).toString());
        // The base recipe is not in this pack: finishing gives the sack back and starts the next one.
        tick(host, 1);
        // No base_minerals recipe is in the pack, so finishing puts one sack on the ground and no
        // flint, and the queue falls from 64 to 63.
        assertEquals(1, count(lying(host, SACK)));
        assertEquals(0, lying(host, "minecraft:flint").size());
        assertEquals(63, ((QuarryiteBlockEntity) host.level.m_7702_(C)).createMenuData().m_6413_(QuarryiteMenu.DATA_QUEUED_SACKS));
    }
}
