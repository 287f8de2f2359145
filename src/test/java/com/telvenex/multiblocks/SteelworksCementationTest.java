package com.telvenex.multiblocks;

import static com.telvenex.multiblocks.SteelworksShell.*;
import static com.telvenex.multiblocks.content.SteelworksControllerBlockEntity.*;
import static org.junit.jupiter.api.Assertions.*;

import com.telvenex.multiblocks.content.SteelworksActiveBlock;
import com.telvenex.multiblocks.content.SteelworksControllerBlockEntity;
import com.telvenex.multiblocks.content.SteelworksPortBlockEntity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import launcher.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 8: the primary controller runs cementation batches from the formed steelworks' ports. */
class SteelworksCementationTest {
    private static final BlockPos O = BlockPos.f_121853_;
    private static final BlockPos INPUT = O.m_7918_(0, 0, 1), CARBON = O.m_7918_(2, 0, 1), OUTPUT = O.m_7918_(1, 0, 0);
    private static final BlockPos CORE = O.m_7918_(1, 0, 2);

    @TempDir
    Path dir;
    private Host host;
    private SteelworksControllerBlockEntity controller;

    /** Forms the test shell (1 core: room for 9 iron) with the test recipe and fills its ports. */
    private void start(int iron, int charcoal, int coal) throws Exception {
        host = new Host(pack(dir, "test/recipes/steel.json", RECIPE));
        build(host, O);
        wrench(host, O);
        controller = (SteelworksControllerBlockEntity) host.level.m_7702_(O.m_7918_(1, 1, 1));
        handler(host, INPUT).insertItem(0, stack("minecraft:iron_ingot", iron), false);
        handler(host, CARBON).insertItem(0, stack("minecraft:charcoal", charcoal), false);
        handler(host, CARBON).insertItem(1, stack("minecraft:coal", coal), false);
    }

    private SteelworksPortBlockEntity port(BlockPos pos) {
        return (SteelworksPortBlockEntity) host.level.m_7702_(pos);
    }

    private List<String> contents(BlockPos pos) {
        List<String> stacks = new ArrayList<>();
        for (ItemStack stack : port(pos).snapshot()) if (!stack.m_41619_()) stacks.add(stack.toString());
        return stacks;
    }

    /** Ticks until the controller shows the status (at most 420 ticks); returns the ticks taken. */
    private int tickUntil(int status) {
        int ticks = 0;
        while (controller.getStatus() != status && ticks++ < 420) tick(host, 1);
        assertEquals(status, controller.getStatus());
        return ticks;
    }

    @Test
    void batchesAreScaledHeatedCementedAndDelivered() throws Exception {
        start(20, 6, 5);
        tick(host, 21);
        // Scale 4: room for 9 iron at 2 a batch binds before the inputs (10, 6 and 5 batches).
        assertEquals(STATUS_HEATING, controller.getStatus());
        assertEquals(4, controller.getActiveScale());
        assertEquals(List.of("12 minecraft:iron_ingot"), contents(INPUT));
        assertEquals(List.of("2 minecraft:charcoal", "1 minecraft:coal"), contents(CARBON));
        assertTrue(host.level.m_8055_(CORE).m_61143_(SteelworksActiveBlock.ACTIVE), "cores glow while working");

        int heatingTicks = tickUntil(STATUS_CEMENTING);
        assertEquals(300, controller.getHeat());
        assertTrue(heatingTicks > 80 && heatingTicks < 100, "one core heats 3 C a tick: " + heatingTicks);

        // Then a second batch of 1 (one coal left), after which nothing can start.
        tick(host, 200);
        assertEquals(List.of("5 minecraft:iron_block", "5 minecraft:flint"), contents(OUTPUT));
        assertEquals(List.of("10 minecraft:iron_ingot"), contents(INPUT));
        assertEquals(List.of("1 minecraft:charcoal"), contents(CARBON));
        assertEquals(STATUS_WAITING_INPUTS, controller.getStatus());
        assertFalse(host.level.m_8055_(CORE).m_61143_(SteelworksActiveBlock.ACTIVE));
        // Consumed inputs are gone: unforming now refunds nothing.
        host.player.f_8941_.m_9280_(O.m_7918_(1, 1, 0));
        assertEquals(List.of("10 minecraft:iron_ingot"), contents(INPUT));
    }

    @Test
    void batchesShrinkToTheOutputRoomAndHoldWhatDoesNotFit() throws Exception {
        start(6, 3, 3);
        for (int i = 0; i < 8; i++) port(OUTPUT).insertInternal(stack("minecraft:cobblestone", 64));
        tick(host, 21);
        assertEquals(STATUS_OUTPUT_BLOCKED, controller.getStatus(), "no room for steel and byproduct");
        assertEquals(6, port(INPUT).totalItems());

        // Room for one iron block in a stack of 63 and one flint: scale 3 shrinks to 1.
        handler(host, OUTPUT).extractItem(7, 64, false);
        port(OUTPUT).insertInternal(stack("minecraft:iron_block", 63));
        tick(host, 20);
        assertEquals(1, controller.getActiveScale());
        assertEquals(4, port(INPUT).totalItems());

        // The recipe now yields 2 iron blocks: the flint then waits until the port has room.
        Files.writeString(dir.resolve("data/test/recipes/steel.json"), RECIPE.replace("block\"", "block\",\"count\":2"));
        host.reloadPack();
        tick(host, 150);
        assertEquals(STATUS_OUTPUT_BLOCKED, controller.getStatus());
        assertEquals(List.of("64 minecraft:iron_block", "1 minecraft:iron_block"), contents(OUTPUT).subList(7, 9));
        handler(host, OUTPUT).extractItem(0, 64, false);
        tick(host, 20);
        assertEquals(STATUS_WAITING_INPUTS, controller.getStatus());
        assertEquals("1 minecraft:flint", contents(OUTPUT).get(0));
    }

    @Test
    void itemsServingAsCarburizerAndFuelAreCountedOnce() throws Exception {
        start(6, 0, 3);
        pack(dir, "test/tags/items/carbon.json", "{\"values\":[\"minecraft:coal\",\"minecraft:charcoal\"]}", "test/recipes/steel.json",
                RECIPE.replace("{\"item\":\"minecraft:charcoal\"}", "{\"tag\":\"test:carbon\"}"));
        host.reloadPack();
        handler(host, CARBON).insertItem(2, stack("minecraft:charcoal", 1), false);
        tick(host, 21);
        // Coal serves both: 3 coal and 1 charcoal make scale 2, the charcoal taken as carburizer.
        assertEquals(2, controller.getActiveScale());
        assertEquals(List.of(), contents(CARBON));
    }

    @Test
    void missingPortsAndRemovedRecipesStopTheMachine() throws Exception {
        start(2, 1, 1);
        host.level.m_46747_(OUTPUT);
        tick(host, 21);
        assertEquals(STATUS_COMPONENT_MISSING, controller.getStatus());
        tickUntil(STATUS_HEATING); // validation restores the port, then the batch starts
        assertEquals(0, port(INPUT).totalItems());

        Files.delete(dir.resolve("data/test/recipes/steel.json"));
        host.reloadPack();
        tick(host, 1);
        assertEquals(STATUS_RECIPE_MISSING, controller.getStatus());
        assertEquals(List.of("2 minecraft:iron_ingot"), contents(INPUT));
        assertEquals(List.of("1 minecraft:charcoal", "1 minecraft:coal"), contents(CARBON));
        assertFalse(host.level.m_8055_(CORE).m_61143_(SteelworksActiveBlock.ACTIVE));
    }
}
