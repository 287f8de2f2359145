/*
 * Drives the multiblock wrench against definitions written into a temporary data pack and checks
 * the chat feedback, the formed-instance store, the replaced center block and wrench wear. Most
 * tests first call start, which writes six JSON definitions and one block tag under data/t and
 * then builds a Host over that folder; the last test builds its Host over example-pack instead.
 * The helpers place blocks, put a stack in a hand and right-click a block's top face. chat drains
 * the player's collected messages, so each assertion sees only what the latest clicks produced.
 */
package com.telvenex.multiblocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.telvenex.multiblocks.content.LithicBasinBlockEntity;
import com.telvenex.multiblocks.definition.SkyMultiblockDefinition.Orientation;
import com.telvenex.multiblocks.state.FormedMultiblockData;
import launcher.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 3 and 5: right-clicking a defined multiblock's center forms it, within its item rules and limits. */
class SkyMultiblockFormingTest {
    /**
     * Pairs of file name and JSON body. An even index holds the name and the next index its
     * content, so the array length must stay even for start's step of 2. rig turns freely and
     * replaces its center. fuel takes two coal and leaves flint. pillar matches its part by tag,
     * needs no item and ignores invalid structures. other reuses pillar's stone. self replaces its
     * center with the same block. nook needs a formed steelworks brick west of a hopper.
     */
    private static final String[] DEFINITIONS = {"rig", """
            {"display_name": "Rig", "pattern": [["QS"], ["G "]],
             "key": {"Q": {"block": "minecraft:iron_block", "center": true}, "S": {"block": "minecraft:stone"}, "G": {"block": "minecraft:glass"}},
             "formed_state": {"center_replacement": "sky_multiblocks:quarryite"}}""", "fuel", """
            {"pattern": [["D"], ["S"]], "key": {"D": {"block": "minecraft:dirt", "center": true}, "S": {"block": "minecraft:stone"}},
             "orientations": {"rotations": [0]}, "formation": {"item": "minecraft:coal", "consume_item": true, "consume_count": 2,
             "item_remainder": "minecraft:flint", "cooldown_ticks": 5}}""", "pillar", """
            {"pattern": [["GS"]], "key": {"G": {"block": "minecraft:glass", "center": true}, "S": {"tag": "t:hard"}},
             "orientations": {"rotations": [0, 90]}, "formation": {"requires_matching_item": false},
             "validation": {"invalid_structure": "ignore"}}""", "other", """
            {"pattern": [["SP"]], "key": {"P": {"block": "minecraft:oak_planks", "center": true}, "S": {"block": "minecraft:stone"}},
             "orientations": {"rotations": [0]}}""", "self", """
            {"pattern": [["C"]], "key": {"C": {"block": "minecraft:cobblestone", "center": true}},
             "formed_state": {"center_replacement": "minecraft:cobblestone"}}""", "nook", """
            {"pattern": [["BH"]], "key": {"H": {"block": "minecraft:hopper", "center": true},
             "B": {"block": "sky_multiblocks:formed_steelworks_bricks"}}, "orientations": {"rotations": [0]}}"""};
    /**
     * Starts every chat line the mod sends in these tests.
     */
    private static final String PREFIX = "[Sky Multiblocks] ";

    /**
     * JUnit supplies a fresh empty directory for each test, so definitions never carry over
     * between tests.
     */
    @TempDir
    Path pack;
    private Host host;
    private ItemStack wrench;

    private void start() throws IOException {
        Path dir = Files.createDirectories(pack.resolve("data/t/multiblocks"));
        // Each name becomes data/t/multiblocks/<name>.json, giving the ids t:rig, t:fuel and so
        // on.
        for (int i = 0; i < DEFINITIONS.length; i += 2) Files.writeString(dir.resolve(DEFINITIONS[i] + ".json"), DEFINITIONS[i + 1]);
        // t:hard holds only stone. The failure text "expected #t:hard" in failureFeedback comes
        // from pillar's S key.
        Files.writeString(Files.createDirectories(pack.resolve("data/t/tags/blocks")).resolve("hard.json"), "{\"values\": [\"minecraft:stone\"]}");
        start(pack);
    }

    /**
     * Each call replaces the Host and gives a new, undamaged wrench, so damage assertions count
     * from zero.
     */
    private void start(Path folder) {
        host = new Host(folder);
        wrench = new ItemStack(SkyMultiblocks.MULTIBLOCK_WRENCH.get());
    }

    private void set(BlockPos pos, String state) {
        host.level.m_7731_(pos, BlockState.parse(state), 3);
    }

    /**
     * The given stack object itself goes into the hand, so the caller can read its count or damage
     * after the click. The click is not sneaking.
     */
    private InteractionResult use(BlockPos pos, InteractionHand hand, ItemStack stack) {
        host.player.m_21008_(hand, stack);
        return host.rightClick(pos, Direction.UP, hand, false);
    }

    private InteractionResult use(BlockPos pos, ItemStack stack) {
        return use(pos, InteractionHand.MAIN_HAND, stack);
    }

    /** The chat since the last call, one line each. */
    private String chat() {
        // Returns an empty string when nothing was said. The clear keeps earlier lines out of the
        // next call.
        String text = String.join("\n", host.player.chat);
        host.player.chat.clear();
        return text;
    }

    /**
     * Counts recorded instances of every definition together.
     */
    private int formedCount() {
        return FormedMultiblockData.get(host.level).entries().size();
    }

    /**
     * Resolves the item by its id in the item registry and wraps it with the given count.
     */
    private static ItemStack stack(String id, int count) {
        return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id)), count);
    }

    /** Issue 4's job test: the pack's definition forms in the rotation its blocks match; the center becomes the replacement. */
    @Test
    void theWrenchFormsARotatedStructure() throws IOException {
        start();
        // The iron center has glass above it and stone to its south. rig's file pattern puts S
        // east of Q, so only the 90 degree rotation can match.
        BlockPos center = new BlockPos(5, 64, 5);
        set(center, "iron_block");
        set(center.m_7494_(), "glass");
        set(center.m_7918_(0, 0, 1), "stone"); // east in the file, south once turned 90 degrees clockwise

        // Forming returns SUCCESS.
        assertEquals(InteractionResult.SUCCESS, use(center, wrench));
        // rig has a display_name, so the message says "Rig". Definitions without one are named by
        // id, as "t:fuel" is later.
        assertEquals(PREFIX + "Formed Rig (90 degrees).", chat());
        // center_replacement turns the iron block into quarryite.
        assertTrue(host.level.m_8055_(center).m_60713_(SkyMultiblocks.QUARRYITE.get()));
        // The block entity now at the center stores the definition id and the rotation.
        CompoundTag controller = host.level.m_7702_(center).m_187482_();
        assertEquals("t:rig", controller.m_128461_("Definition"));
        assertEquals(90, controller.m_128451_("Rotation"));
        // Exactly one instance is recorded: rig at this center, rotated 90 degrees and not
        // mirrored.
        assertEquals(List.of(new FormedMultiblockData.FormedInstance(new ResourceLocation("t:rig"), center, new Orientation(90, false))),
                FormedMultiblockData.get(host.level).entries());
        // One formation costs the wrench one point of damage.
        assertEquals(1, wrench.m_41773_());
        assertTrue(host.level.events.stream().anyMatch(event -> event.startsWith("particles")));
    }

    @Test
    void formationItemRules() throws IOException {
        start();
        // Three fuel structures sit two blocks apart, each a dirt center with stone above. Only
        // rotation 0 is allowed, and it matches.
        BlockPos a = new BlockPos(0, 64, 10), b = new BlockPos(2, 64, 10), c = new BlockPos(4, 64, 10);
        for (BlockPos pos : List.of(a, b, c)) {
            set(pos, "dirt");
            set(pos.m_7494_(), "stone");
        }
        Item coal = stack("minecraft:coal", 1).m_41720_();
        String needsCoal = PREFIX + "This multiblock requires minecraft:coal.";
        // A refusal for the wrong item still returns SUCCESS, and it names the required item.
        assertEquals(InteractionResult.SUCCESS, use(a, wrench));
        assertEquals(needsCoal, chat());
        use(a, stack("minecraft:coal", 1)); // fewer than consume_count
        assertEquals(needsCoal, chat());

        // With 3 coal held, formation takes consume_count 2 and leaves 1. Each consumed coal is
        // matched by a flint remainder, giving 2 flint in the inventory.
        ItemStack held = stack("minecraft:coal", 3);
        use(a, held);
        assertEquals(PREFIX + "Formed t:fuel (0 degrees).", chat());
        assertEquals(1, held.m_41613_());
        assertTrue(host.player.m_150109_().f_35974_.toString().contains("2 minecraft:flint"));
        // cooldown_ticks 5 puts coal on cooldown for the player.
        assertTrue(host.player.m_36335_().m_41519_(coal));

        held = stack("minecraft:coal", 4);
        assertEquals(InteractionResult.SUCCESS, use(b, held)); // on cooldown: nothing happens, nothing said
        assertEquals("", chat());
        assertEquals(1, formedCount());
        // Five ticks match cooldown_ticks, so the coal cooldown has run out before b is tried.
        for (int i = 0; i < 5; i++) host.server.tickServer();
        // In creative mode, formation is checked to leave the held stack untouched.
        host.player.m_143403_(GameType.CREATIVE);
        use(b, held);
        assertEquals(2, formedCount());
        assertEquals(4, held.m_41613_()); // creative players keep their items

        // Five more ticks make sure any cooldown left from b's formation has ended before c is
        // tried.
        for (int i = 0; i < 5; i++) host.server.tickServer();
        // An off-hand click returns PASS and forms nothing, even with 4 coal and no cooldown.
        assertEquals(InteractionResult.PASS, use(c, InteractionHand.OFF_HAND, stack("minecraft:coal", 4)));
        assertEquals(2, formedCount());
    }

    @Test
    void formationLimits() throws IOException {
        start();
        // Glass center with stone east of it matches pillar at 0 degrees through the t:hard tag.
        BlockPos center = new BlockPos(0, 64, 20), east = new BlockPos(1, 64, 20);
        set(center, "glass");
        set(east, "stone");
        use(center, wrench);
        assertEquals(PREFIX + "Formed t:pillar (0 degrees).", chat());
        // Clicking again on the same center in the same orientation is refused.
        use(center, wrench);
        assertEquals(PREFIX + "t:pillar is already formed in this orientation.", chat());

        // Only the 90 degree orientation matches now; the 0 degree instance stays (its invalid policy is "ignore").
        set(east, "air");
        set(center.m_7918_(0, 0, 1), "stone");
        // The 0 degree instance still holds this center, so one existing instance already reaches
        // the maximum.
        use(center, wrench);
        assertEquals(PREFIX + "The maximum formed instances already use this center.", chat());

        set(east, "stone");
        BlockPos planks = new BlockPos(2, 64, 20);
        set(planks, "oak_planks");
        use(planks, wrench);
        // That stone is already part of pillar's instance, so "other" is refused.
        assertEquals(PREFIX + "This structure shares blocks with an already formed multiblock.", chat());

        BlockPos shell = new BlockPos(10, 64, 20), hopper = shell.m_7918_(3, 0, 0); // west of the hopper: a shell corner
        // Builds and forms a steelworks at shell through SteelworksShell. The formation message is
        // then discarded so that only the next click's line is checked.
        SteelworksShell.build(host, shell);
        SteelworksShell.wrench(host, shell);
        chat();
        set(hopper, "hopper");
        // nook's B key needs a formed steelworks brick west of the hopper, and the corner there
        // belongs to the formed shell.
        use(hopper, wrench);
        assertEquals(PREFIX + "This structure shares blocks with a formed steelworks.", chat());

        // self's center_replacement is the same cobblestone as its center. Formation fails with
        // the controller message.
        BlockPos cobble = new BlockPos(0, 64, 24);
        set(cobble, "cobblestone");
        use(cobble, wrench);
        assertEquals(PREFIX + "The controller block could not be created.", chat());
        // No refused attempt in this test added an instance.
        assertEquals(1, formedCount());
        assertEquals(1, wrench.m_41773_()); // refused attempts cost nothing
    }

    @Test
    void failureFeedback() throws IOException {
        start();
        // Glass alone: pillar's stone east of the center is missing.
        BlockPos center = new BlockPos(0, 64, 30);
        set(center, "glass");
        assertEquals(InteractionResult.PASS, use(center, ItemStack.f_41583_)); // an empty hand fails quietly
        assertEquals("", chat());
        // A wrench click on an incomplete structure reports the first bad part with its position,
        // the expected tag and the block actually found.
        assertEquals(InteractionResult.SUCCESS, use(center, wrench));
        assertEquals(PREFIX + "Invalid part at 1, 64, 30: expected #t:hard, found minecraft:air.", chat());
        set(center.m_7918_(1, 0, 0), "stone");
        use(center, ItemStack.f_41583_); // this definition needs no item
        assertEquals(PREFIX + "Formed t:pillar (0 degrees).", chat());

        // The part east of edge is at x 16, z 40. That lies in chunk x 16 / 16 = 1, z 40 / 16 = 2,
        // the chunk unloaded below.
        BlockPos edge = new BlockPos(15, 64, 40);
        set(edge, "glass");
        set(edge.m_7918_(1, 0, 0), "stone");
        host.level.setChunkLoaded(1, 2, false);
        use(edge, wrench);
        assertEquals(PREFIX + "The multiblock reaches an unloaded chunk. Load the entire structure and retry.", chat());
        // The refusal leaves only the earlier pillar recorded.
        assertEquals(1, formedCount());
    }

    /** Job 5: the stormwater lithifier forms only from a full water cauldron over a lit campfire. */
    @Test
    void stormwaterLithifierNeedsAFullCauldronOverALitCampfire() {
        // This test uses the example pack's definitions instead of the temporary pack.
        start(Path.of("example-pack"));
        // The cauldron center sits at y 65 so the campfire fits below it at y 64.
        BlockPos center = new BlockPos(0, 65, 0);
        set(center.m_7495_(), "campfire[lit=false]");
        set(center, "water_cauldron[level=2]");
        // A level 2 cauldron is refused with a message about a full cauldron.
        use(center, wrench);
        assertEquals(PREFIX + "The Stormwater Lithifier requires a full water cauldron.", chat());
        set(center, "water_cauldron[level=3]");
        use(center, wrench);
        // A full but unlit campfire gets its own refusal, and nothing is recorded.
        assertEquals(PREFIX + "Light the campfire beneath the cauldron before formation.", chat());
        assertEquals(0, formedCount());

        set(center.m_7495_(), "campfire[lit=true]");
        use(center, wrench);
        assertEquals(PREFIX + "Formed Stormwater Lithifier (0 degrees).", chat());
        // After formation, the basin's block entity holds 1000 in its fluid tank.
        assertEquals(1000, ((LithicBasinBlockEntity) host.level.m_7702_(center)).getFluidTank().getFluidAmount());
        // Unformed, the basin's controller restores a full cauldron.
        host.player.f_8941_.m_9280_(center.m_7495_());
        assertEquals("minecraft:water_cauldron[level=3]", host.level.m_8055_(center).toString());
    }
}
