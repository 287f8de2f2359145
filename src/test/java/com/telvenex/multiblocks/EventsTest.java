/*
 * Checks the events posted on the Forge event bus when a wrench right-click forms a two-block
 * multiblock, and again when breaking a part unforms it. Static listeners, registered once as the
 * class loads, record every event into one shared list. A static flag makes the Forming listener
 * cancel, and the Formed listener captures the stored entries and the center block at the moment
 * it runs. The test clears the list before each phase, so each assertion sees only that phase's
 * events.
 */
package com.telvenex.multiblocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.telvenex.multiblocks.api.SkyMultiblockEvent;
import com.telvenex.multiblocks.api.SkyMultiblockFormationEvent;
import com.telvenex.multiblocks.definition.SkyMultiblockDefinition.Orientation;
import com.telvenex.multiblocks.state.FormedMultiblockData;
import launcher.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 23: the public events other mods listen to, in their order, with their data; Forming can be cancelled. */
class EventsTest {
    /**
     * Shared by all four listeners and the test, so it has to be cleared before each phase that is
     * asserted.
     */
    private static final List<Event> SEEN = new ArrayList<>();
    /** What a Formed listener finds: the stored instances and the center block. */
    private static String atFormed;
    /**
     * Read on every Forming post and true only around the first right-click; the finally block
     * resets it, so a failed assertion cannot leave later forming cancelled.
     */
    private static boolean cancelForming;

    static {
        // Registering the class rather than an instance subscribes its static handlers, and the
        // static initializer does it once, before any test runs.
        MinecraftForge.EVENT_BUS.register(EventsTest.class);
    }

    @SubscribeEvent
    public static void forming(SkyMultiblockEvent.Forming event) {
        SEEN.add(event);
        if (cancelForming) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void formed(SkyMultiblockEvent.Formed event) {
        SEEN.add(event);
        // Captures the world as Formed is posted: the number of stored formed entries, a space,
        // then the center block, so after a normal forming it reads "1 minecraft:glass".
        atFormed = FormedMultiblockData.get(event.getLevel()).entries().size() + " " + event.getLevel().m_8055_(event.getCenter());
    }

    @SubscribeEvent
    public static void unformed(SkyMultiblockEvent.Unformed event) {
        SEEN.add(event);
    }

    @SubscribeEvent
    public static void formation(SkyMultiblockFormationEvent event) {
        SEEN.add(event);
    }

    @Test
    void formingIsCancelableAndFormedUnformedFollow(@TempDir Path pack) throws IOException {
        // A single row "QS": the iron block Q is the center and the stone S sits next to it, only
        // rotation 0 is allowed, and forming swaps the center for glass.
        Files.writeString(Files.createDirectories(pack.resolve("data/t/multiblocks")).resolve("ev.json"), """
                {"pattern": [["QS"]], "key": {"Q": {"block": "minecraft:iron_block", "center": true}, "S": {"block": "minecraft:stone"}},
                 "orientations": {"rotations": [0]}, "formed_state": {"center_replacement": "minecraft:glass"}}""");
        Host host = new Host(pack);
        BlockPos center = new BlockPos(3, 64, 3);
        host.level.m_7731_(center, BlockState.parse("iron_block"), 3);
        // The stone goes one block east (+1 x) of the iron block, which matches Q then S at
        // rotation 0.
        host.level.m_7731_(center.m_7918_(1, 0, 0), BlockState.parse("stone"), 3);
        ItemStack wrench = new ItemStack(SkyMultiblocks.MULTIBLOCK_WRENCH.get());
        host.player.m_21008_(InteractionHand.MAIN_HAND, wrench);

        SEEN.clear();
        cancelForming = true;
        try {
            assertEquals(InteractionResult.SUCCESS, host.rightClick(center, Direction.UP, InteractionHand.MAIN_HAND, false));
        } finally {
            cancelForming = false;
        }
        // A cancelled Forming stops everything after it, so neither Formed nor the formation event
        // is posted.
        assertEquals(List.of("Forming"), SEEN.stream().map(e -> e.getClass().getSimpleName()).toList());
        // The click still returns SUCCESS, but it sends no chat message, leaves the block, stores
        // nothing and keeps the wrench's m_41773_ value at 0.
        assertEquals(List.of(), host.player.chat);
        assertEquals("minecraft:iron_block", host.level.m_8055_(center).toString());
        assertEquals(0, FormedMultiblockData.get(host.level).entries().size());
        assertEquals(0, wrench.m_41773_());

        SEEN.clear();
        host.rightClick(center, Direction.UP, InteractionHand.MAIN_HAND, false);
        // The order matters: the casts below read Formed at index 1 and the formation event at
        // index 2.
        assertEquals(List.of("Forming", "Formed", "SkyMultiblockFormationEvent"), SEEN.stream().map(e -> e.getClass().getSimpleName()).toList());
        SkyMultiblockEvent.Formed formed = (SkyMultiblockEvent.Formed) SEEN.get(1);
        assertEquals(new ResourceLocation("t:ev"), formed.getDefinition().id());
        assertEquals(center, formed.getCenter());
        assertEquals(new Orientation(0, false), formed.getOrientation());
        assertSame(host.player, formed.getPlayer());
        assertSame(host.level, formed.getLevel());
        assertEquals("1 minecraft:glass", atFormed); // listeners see the multiblock already stored and its center replaced
        SkyMultiblockFormationEvent formation = (SkyMultiblockFormationEvent) SEEN.get(2);
        assertEquals(List.of(new ResourceLocation("t:ev"), center, host.player), List.of(formation.getMultiblockId(), formation.getOrigin(), formation.getPlayer()));

        SEEN.clear();
        // Breaking the stone part, not the center, still reports the multiblock's center and
        // orientation, with the reason PART_BROKEN.
        host.player.f_8941_.m_9280_(center.m_7918_(1, 0, 0));
        SkyMultiblockEvent.Unformed unformed = (SkyMultiblockEvent.Unformed) SEEN.get(0);
        assertEquals(List.of(SkyMultiblockEvent.UnformReason.PART_BROKEN, center, new Orientation(0, false)),
                List.of(unformed.getReason(), unformed.getCenter(), unformed.getOrientation()));
    }
}
