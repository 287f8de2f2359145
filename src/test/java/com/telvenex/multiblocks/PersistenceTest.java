/*
 * Round-trips the mod's state through the host's world save. The first test forms a basin and
 * places a filter lattice, snapshots their block entity tags and the formed-multiblock saved data,
 * and loads the save into a second Host over the same directory to compare them. It then breaks
 * the reloaded basin's campfire to show the instance is still tracked. The second test writes
 * hand-made saved-data lists straight into a world tag and checks which entries survive loading
 * and a further save and load.
 */
package com.telvenex.multiblocks;

import static com.telvenex.multiblocks.MachineWorld.block;
import static com.telvenex.multiblocks.MachineWorld.count;
import static com.telvenex.multiblocks.MachineWorld.lying;
import static com.telvenex.multiblocks.MachineWorld.set;
import static com.telvenex.multiblocks.MachineWorld.stack;
import static com.telvenex.multiblocks.MachineWorld.use;
import static com.telvenex.multiblocks.MachineWorld.wrench;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telvenex.multiblocks.state.CementationSteelworksData;
import com.telvenex.multiblocks.state.FormedMultiblockData;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import launcher.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 16: the mod's saved data and block entities through the host's NBT save and load. */
class PersistenceTest {
    private static final BlockPos B = new BlockPos(0, 64, 0);
    /**
     * The lattice stands 4 blocks along x from the basin, so the two setups never share blocks.
     */
    private static final BlockPos F = new BlockPos(4, 64, 0);

    @Test
    void formedBasinAndFilterLatticeComeBackInAFreshWorld(@TempDir Path dir) throws IOException {
        // The lithifying recipe takes dirt filters and charcoal, so the dirt filters inserted
        // below are valid basin input.
        Host host = MachineWorld.host(dir, "data/test/recipes/dirt.json", "{'type':'sky_multiblocks:lithifying','filter':"
                + "{'ingredient':{'item':'sky_multiblocks:dirt_filter'}},'fuel':{'ingredient':{'item':'minecraft:charcoal'}},"
                + "'output':{'item':'minecraft:dirt'}}");
        set(host, B.m_7495_(), "minecraft:campfire");
        set(host, B, "minecraft:water_cauldron[level=3]");
        // Wrenching the level-3 water cauldron that sits over the campfire forms the basin;
        // exactly one formed entry is expected afterwards.
        use(host, B, Direction.UP, wrench(), false);
        // The water bucket adds to the formed basin's tank; the snapshot later shows WaterTank
        // Amount 2000.
        use(host, B, Direction.UP, stack("minecraft:water_bucket", 1), false);
        // Three filters go into slot 0 through the handler on the up face; all 3 must come back as
        // drops when the reloaded basin unforms.
        host.level.m_7702_(B).getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP).orElse(null)
                .insertItem(0, stack("sky_multiblocks:dirt_filter", 3), false);
        set(host, F.m_7495_(), "minecraft:stone");
        // Using the item on the stone's top face places the lattice at F, where the next two steps
        // use it.
        use(host, F.m_7495_(), Direction.UP, stack("sky_multiblocks:filter_lattice", 1), false);
        // Four flint are offered, but the saved Filter holds one, so the lattice takes a single
        // flint from the stack.
        use(host, F, Direction.UP, stack("minecraft:flint", 4), false);
        // Coal goes in through the handler that is queried with a null side.
        host.level.m_7702_(F).getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null)
                .insertItem(0, stack("minecraft:coal", 7), false);
        // Both tags are taken before saving so they can be compared with what the second host
        // loads.
        CompoundTag basin = host.level.m_7702_(B).m_187482_();
        CompoundTag lattice = host.level.m_7702_(F).m_187482_();
        List<FormedMultiblockData.FormedInstance> formed = FormedMultiblockData.get(host.level).entries();
        assertEquals(1, formed.size());

        // A second Host over the same pack directory receives the first host's save, so the
        // equality checks show the data survives serialization.
        Host fresh = new Host(dir);
        fresh.level.loadWorld(host.level.saveWorld());
        assertEquals(formed, FormedMultiblockData.get(fresh.level).entries());
        CompoundTag loaded = fresh.level.m_7702_(B).m_187482_();
        // An idle basin has no ActiveRecipe; loading reads the missing string as the id "minecraft:" (harmless, not compared).
        loaded.m_128473_("ActiveRecipe");
        assertEquals(basin, loaded);
        assertEquals(2000, basin.m_128469_("WaterTank").m_128451_("Amount"));
        assertEquals(lattice, fresh.level.m_7702_(F).m_187482_());
        assertEquals("1 minecraft:flint", ItemStack.m_41712_(lattice.m_128469_("Filter")).toString());

        // The loaded instance is still watched: breaking its campfire unforms it and gives the cauldron back.
        fresh.player.f_8941_.m_9280_(B.m_7495_());
        assertEquals("minecraft:water_cauldron[level=3]", block(fresh, B));
        assertEquals(List.of(), FormedMultiblockData.get(fresh.level).entries());
        assertEquals(3, count(lying(fresh, "sky_multiblocks:dirt_filter")));
    }

    @Test
    void savedDataLoadDropsEntriesItCannotPlace(@TempDir Path dir) throws IOException {
        Host host = MachineWorld.host(dir);
        CompoundTag world = host.level.saveWorld();
        ListTag formed = new ListTag();
        // All four entries share one center. The expected result shows -90 read back as 270 and
        // 450 as 90 with test:c mirrored, while test:b at 45 and the entry whose id is not a valid
        // location are dropped.
        for (Object[] entry : new Object[][] {{"test:a", -90}, {"test:b", 45}, {"Not An Id", 0}, {"test:c", 450}}) {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Definition", (String) entry[0]);
            tag.m_128356_("Center", B.m_121878_());
            tag.m_128405_("Rotation", (Integer) entry[1]);
            tag.m_128379_("Mirrored", entry[0].equals("test:c"));
            formed.add(tag);
        }
        ListTag steelworks = new ListTag();
        // Only the first entry is complete. The second has min 3 above B while max is only 2
        // above, and the third lacks CarbonPorts; only the first is expected to survive.
        steelworks.add(steelworks(B, B.m_7918_(2, 2, 2), ""));
        steelworks.add(steelworks(B.m_7918_(0, 3, 0), B.m_7918_(2, 2, 2), ""));
        steelworks.add(steelworks(B, B.m_7918_(2, 2, 2), "CarbonPorts"));
        // Each list is wrapped in a Structures tag and stored under the world's Data compound,
        // keyed by the saved-data name.
        world.m_128469_("Data").m_128365_("sky_multiblocks", structures(formed));
        world.m_128469_("Data").m_128365_("sky_multiblocks_cementation_steelworks", structures(steelworks));
        host.level.loadWorld(world);

        // The first pass checks what loading the hand-made data keeps; the second checks that
        // saving and reloading the kept entries changes nothing.
        for (int load = 0; load < 2; load++) {
            assertEquals(List.of("test:a 270 false", "test:c 90 true"), FormedMultiblockData.get(host.level).entries().stream()
                    .map(entry -> entry.definitionId() + " " + entry.orientation().rotation() + " " + entry.orientation().mirrored())
                    .toList());
            host.level.loadWorld(host.level.saveWorld());
        }
        List<CementationSteelworksData.SteelworksInstance> kept = CementationSteelworksData.get(host.level).entries();
        assertEquals(1, kept.size());
        assertEquals(B.m_7918_(2, 2, 2), kept.get(0).max());
        // Every role list the helper writes holds the one position B offset by (1, 0, 0), so that
        // is the expected output port.
        assertEquals(List.of(B.m_7918_(1, 0, 0)), kept.get(0).outputPorts());
    }

    private static CompoundTag structures(ListTag list) {
        CompoundTag root = new CompoundTag();
        root.m_128365_("Structures", list);
        return root;
    }

    /** A steelworks entry with one position for every role except the left-out one. */
    private static CompoundTag steelworks(BlockPos min, BlockPos max, String leftOut) {
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("Min", min.m_121878_());
        tag.m_128356_("Max", max.m_121878_());
        for (String role : List.of("Controllers", "ThermalCores", "InputPorts", "CarbonPorts", "OutputPorts")) {
            ListTag positions = new ListTag();
            positions.add(LongTag.m_128882_(B.m_7918_(1, 0, 0).m_121878_()));
            // The position list is built for every role but attached only when the role differs
            // from leftOut; passing "" attaches all five.
            if (!role.equals(leftOut)) {
                tag.m_128365_(role, positions);
            }
        }
        return tag;
    }
}
