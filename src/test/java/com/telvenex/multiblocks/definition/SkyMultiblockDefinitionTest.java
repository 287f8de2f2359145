/*
 * Parses multiblock definition JSON and checks which files the parser rejects and why, the
 * defaults a minimal file gets, and how each orientation turns a part offset. Most cases start
 * from the one-center, one-part template, either editing its text or filling its %s with extra
 * keys. The last test writes definition files into a temporary pack, starts a host on it and
 * reloads, checking which ids the manager holds each time.
 */
package com.telvenex.multiblocks.definition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonParser;
import com.telvenex.multiblocks.SkyMultiblocks;
import com.telvenex.multiblocks.definition.SkyMultiblockDefinition.Orientation;
import launcher.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.StandInModLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Issue 4 and job 2: reading definition files, their orientations, and the manager's reload. */
class SkyMultiblockDefinitionTest {
    /** A stone part east of an iron block center; %s takes extra top-level keys. */
    private static final String MIN = """
            {"pattern": [["CS"]], "key": {"C": {"block": "minecraft:iron_block", "center": true}, "S": {"block": "minecraft:stone"}}%s}""";

    /**
     * Parsing looks up block and item ids, so mods are loaded once before any test here.
     */
    @BeforeAll
    static void loadMods() {
        StandInModLoader.load();
    }

    /**
     * Every parsed definition gets the id t:x, so only the JSON differs between cases.
     */
    private static SkyMultiblockDefinition parse(String json) {
        return SkyMultiblockDefinition.parse(new ResourceLocation("t:x"), JsonParser.parseString(json).getAsJsonObject());
    }

    /**
     * Fails the test unless parsing throws a RuntimeException or a subclass, and returns the
     * exception's message for the reason checks.
     */
    private static String error(String json) {
        return assertThrows(RuntimeException.class, () -> parse(json)).getMessage();
    }

    @Test
    void badFilesAreRejectedWithTheirReason() {
        // Each case breaks one rule of the otherwise valid template. Here, removing the center
        // flag leaves no center.
        assertTrue(error(MIN.formatted("").replace(", \"center\": true", "")).contains("no center"));
        assertTrue(error(MIN.formatted("").replace("stone\"}", "stone\", \"center\": true}")).contains("two centers"));
        // "CSC" puts the center key C into the pattern twice.
        assertTrue(error(MIN.formatted("").replace("CS", "CSC")).contains("exactly once"));
        assertTrue(error(MIN.formatted("").replace("minecraft:stone", "minecraft:nope")).contains("unknown block minecraft:nope"));
        // The formation item is looked up too, and an unknown one fails even when every block is
        // known.
        assertTrue(error(MIN.formatted(", \"formation\": {\"item\": \"minecraft:nope\"}")).contains("unknown item minecraft:nope"));
        assertTrue(error(MIN.formatted(", \"validation\": {\"interval_ticks\": 0}")).contains("interval_ticks must be at least 1"));
        assertTrue(error(MIN.formatted(", \"destruction\": {\"part_broken\": \"explode\"}")).contains("part_broken"));
        // A 45 degree rotation is refused, and the message names the value.
        assertTrue(error(MIN.formatted(", \"orientations\": {\"rotations\": [45]}")).contains("45"));
    }

    @Test
    void aMinimalFileFormsWithTheWrenchInEveryRotation() {
        SkyMultiblockDefinition definition = parse(MIN.formatted(""));
        // With no formation block in the file the wrench is the item, and it takes 1 damage per
        // formation.
        assertEquals(SkyMultiblocks.MULTIBLOCK_WRENCH.get(), definition.formationItem());
        assertEquals(1, definition.formation().damageItem());
        // When no rotations are listed, a file gets all four, unmirrored, in ascending order.
        assertEquals(List.of(new Orientation(0, false), new Orientation(90, false), new Orientation(180, false),
                new Orientation(270, false)), definition.orientations());
        assertEquals(1, definition.counting().maxStructuresPerCenter());
        // Every failure policy defaults to unform.
        assertEquals(List.of("unform", "unform", "unform", "unform"), List.of(definition.validation().invalidStructure(),
                definition.destruction().centerBroken(), definition.destruction().partBroken(), definition.destruction().explosionDamage()));
        assertNull(definition.formedState().centerReplacement());
        // Another formation item is not damaged unless the file asks for it.
        assertEquals(0, parse(MIN.formatted(", \"formation\": {\"item\": \"minecraft:stick\"}")).formation().damageItem());
    }

    @Test
    void orientationsTurnClockwiseAfterMirroringX() {
        // The part sits one block east, one up and two north of the center: offset (1, 1, -2).
        SkyMultiblockDefinition definition = parse("""
                {"pattern": [["  ", "  ", "C "], [" P", "  ", "  "]],
                 "key": {"C": {"block": "minecraft:iron_block", "center": true}, "P": {"block": "minecraft:stone"}},
                 "orientations": {"rotations": [90, 0, 180, 270], "mirrored": true}}""");
        // Turning moves (x, z) clockwise to (-z, x), so (1, -2) becomes (2, 1) at 90, (-1, 2) at
        // 180 and (-2, -1) at 270. Mirrored entries negate x first, so (-1, -2) at 90 gives (2,
        // -1). y stays 1 throughout.
        Map<Orientation, BlockPos> expected = Map.of(new Orientation(0, false), new BlockPos(1, 1, -2),
                new Orientation(90, false), new BlockPos(2, 1, 1), new Orientation(180, false), new BlockPos(-1, 1, 2),
                new Orientation(270, false), new BlockPos(-2, 1, -1), new Orientation(0, true), new BlockPos(-1, 1, -2),
                new Orientation(90, true), new BlockPos(2, 1, -1), new Orientation(180, true), new BlockPos(1, 1, 2),
                new Orientation(270, true), new BlockPos(-2, 1, 1));
        // The file's rotation order is kept: the four unmirrored orientations first, then the same
        // four mirrored.
        assertEquals(List.of(90, 0, 180, 270, 90, 0, 180, 270), definition.orientations().stream().map(Orientation::rotation).toList());
        assertEquals(4, definition.orientations().stream().filter(Orientation::mirrored).count());
        assertFalse(definition.orientations().subList(0, 4).stream().anyMatch(Orientation::mirrored));
        expected.forEach((orientation, offset) -> {
            // The center comes first at offset zero in each orientation, and the stone part
            // second.
            assertEquals(List.of(BlockPos.f_121853_, offset),
                    definition.orientedParts(orientation).stream().map(SkyMultiblockDefinition.RelativePart::offset).toList());
            assertEquals("minecraft:stone", definition.orientedParts(orientation).get(1).part().description());
        });

        BlockPos center = new BlockPos(10, 64, 10);
        Orientation turned = new Orientation(90, false);
        // Placing adds the 90 degree offset (2, 1, 1) to the center at (10, 64, 10).
        assertEquals(List.of(center, new BlockPos(12, 65, 11)),
                definition.place(center, turned).stream().map(SkyMultiblockDefinition.PlacedPart::position).toList());
        assertTrue(definition.contains(center, turned, center));
        assertTrue(definition.contains(center, turned, new BlockPos(12, 65, 11)));
        // (11, 65, 8) is the center plus the unturned offset (1, 1, -2), so under 90 degrees it is
        // not part of the structure.
        assertFalse(definition.contains(center, turned, new BlockPos(11, 65, 8)));
    }

    /** Job 2: on every data reload the manager loads the good files and logs and skips the broken ones. */
    @Test
    void reloadSkipsBrokenFilesAndLoadsTheRest(@TempDir Path pack) throws IOException {
        // Files under data/t/multiblocks get ids of the form t: plus the file name, as t:good
        // shows.
        Path dir = Files.createDirectories(pack.resolve("data/t/multiblocks"));
        Files.writeString(dir.resolve("good.json"), MIN.formatted(""));
        Files.writeString(dir.resolve("broken.json"), MIN.formatted("").replace(", \"center\": true", ""));
        // A top-level array instead of an object is skipped like the broken file.
        Files.writeString(dir.resolve("list.json"), "[]");
        // Starting the host runs the first data load over this pack.
        Host host = new Host(pack);
        assertEquals(Set.of(new ResourceLocation("t:good")), SkyMultiblocks.MANAGER.definitions().keySet());

        Files.writeString(dir.resolve("broken.json"), MIN.formatted(""));
        Files.delete(dir.resolve("good.json"));
        host.reloadPack();
        // Only t:broken remains after the reload, and the deleted file's definition is gone, so a
        // reload replaces the set rather than adding to it.
        assertEquals(Set.of(new ResourceLocation("t:broken")), SkyMultiblocks.MANAGER.definitions().keySet());
    }
}
