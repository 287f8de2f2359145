/*
 * Reads item tooltips the way the game asks for them and compares each line as its style followed
 * by its text. The wrench and a few named items are checked line by line. Then every mod item
 * whose path matches the sack, filter or lattice pattern must give three lines, gray first, with
 * no untranslated key left.
 */
package com.telvenex.multiblocks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import launcher.Host;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import org.junit.jupiter.api.Test;

/** Job 17: item tooltips, as the game asks for them (style then text of each line). */
class TooltipTest {
    @Test
    void wrenchHasLiteralLinesAndSacksFiltersDuctsTranslatedOnes() {
        Host host = new Host(Path.of("example-pack"));
        // The wrench has six fixed lines: a gray summary, then dark-gray usage hints.
        assertEquals(List.of("[gray]Locks a completed frame around its center.",
                "[dark_gray]Successful formations consume 1 durability.", "[dark_gray]Duct: click a face to set output.",
                "[dark_gray]Duct: sneak-click to set pull.", "[dark_gray]Steelworks port: sneak-click to cycle mode.",
                "[dark_gray]Unformed steelworks core: sneak-click to preview."), tooltip(host, "multiblock_wrench"));
        assertEquals(List.of("[gray]Surveys for fossils and bone.", "[dark_gray]Drop it onto a formed Quarryite derrick.",
                "[dark_gray]What it turns up depends on the survey recipes."), tooltip(host, "fossil_survey_sack"));
        assertEquals("[gray]Settles stormwater sediment into dirt.", tooltip(host, "dirt_filter").get(0));
        assertEquals("[dark_gray]Use a wrench on a face to make it the output.", tooltip(host, "lattice_item_duct").get(1));
        assertEquals("[dark_gray]Right-click it with an empty hand to clear the filter.", tooltip(host, "filter_lattice").get(2));
        // Every other sack, filter and duct: three lines, gray then dark gray, each key translated.
        int described = 0;
        for (ResourceLocation id : BuiltInRegistries.f_257033_.m_6566_()) {
            String path = id.m_135815_();
            // Skips other namespaces. Since matches needs the whole path to fit, it keeps paths
            // ending in _survey_sack or _filter or containing lattice; dirt_filter and
            // lattice_item_duct both pass.
            if (!id.m_135827_().equals(SkyMultiblocks.MOD_ID) || !path.matches(".*(_survey_sack|_filter|lattice.*)")) continue;
            List<String> lines = tooltip(host, path);
            assertEquals(3, lines.size(), path);
            assertEquals(List.of(true, false, false), lines.stream().map(l -> l.startsWith("[gray]")).toList(), path);
            // A line that still holds a .tooltip. key means its translation was not found.
            lines.forEach(line -> assertEquals(-1, line.indexOf(".tooltip."), line));
            described++;
        }
        // Exactly 20 items must match, so removing one or naming a new item to fit the pattern
        // changes this count.
        assertEquals(20, described);
    }

    /**
     * Looks the item up by path in the mod's namespace and asks for its tooltip lines with a fresh
     * one-item stack.
     */
    private static List<String> tooltip(Host host, String path) {
        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(SkyMultiblocks.MOD_ID, path));
        List<Component> lines = new ArrayList<>();
        item.m_7373_(new ItemStack(item), host.level, lines, TooltipFlag.f_256752_);
        // Putting the style's string form first gives lines such as [gray]Surveys for fossils and
        // bone.
        return lines.stream().map(line -> line.m_7383_() + line.getString()).toList();
    }
}
