/*
 * Drives the JEI runtime started with the example pack. It reads, line by line, the drawn page of
 * the first recipe in each of the plugin's three categories and checks headers, catalysts, slot
 * positions, texts and the water gauge. It then clicks the quarryite screen's recipe area and
 * presses the "R" button on four machines' screens, comparing the categories JEI was asked to
 * show. It also checks that a runtime started without a client level has no recipes and that a
 * stopped runtime shows nothing.
 */
package com.telvenex.multiblocks.compat.jei;

import static com.telvenex.multiblocks.compat.jei.SkyMultiblocksJeiPlugin.CEMENTATION;
import static com.telvenex.multiblocks.compat.jei.SkyMultiblocksJeiPlugin.DERRICK_SURVEYS;
import static com.telvenex.multiblocks.compat.jei.SkyMultiblocksJeiPlugin.LITHIFYING;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvenex.multiblocks.SkyMultiblocks;
import com.telvenex.multiblocks.client.LithicBasinScreen;
import com.telvenex.multiblocks.client.QuarryiteScreen;

import java.nio.file.Path;
import java.util.List;

import launcher.Host;
import launcher.Integrations;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.library.JeiHost;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

/** Job 18: the JEI plugin's categories, recipes, catalysts and click area, and the screens' "R" buttons. */
class JeiIntegrationTest {
    @Test
    void categoriesLayOutTheExampleRecipes() {
        Host host = new Host(Path.of("example-pack"));
        JeiHost jei = jei();
        assertEquals(List.of(DERRICK_SURVEYS, LITHIFYING, CEMENTATION), List.copyOf(jei.categories.keySet()));
        List<String> page = page(jei, CEMENTATION);
        // The header names the category and its id, the recipe's place among one recipe, the
        // recipe id, and then the drawn size.
        assertEquals("== Cementation [sky_multiblocks:cementation] recipe 1/1 sky_multiblocks:iron_cementation (176x72) ==", page.get(0));
        assertEquals("catalysts: [1 sky_multiblocks:steelworks_controller, 1 sky_multiblocks:steelworks_port, "
                + "1 sky_multiblocks:steelworks_thermal_core]", page.get(1));
        // Slots come before the arrow and the texts: inputs step 30 pixels along x at y 34, and
        // outputs sit at x 136 and 158.
        assertEquals(List.of("slot INPUT at (8,34): 9 minecraft:iron_ingot", "slot INPUT at (38,34): 2 minecraft:charcoal",
                "slot INPUT at (68,34): 1 minecraft:coal", "slot OUTPUT at (136,34): 1 minecraft:iron_block",
                "slot OUTPUT at (158,34): 1 minecraft:flint", "arrow 101,34 24x17", "text 37,7 #66737E \"1050 C  |  30.0 s\"",
                "text 4,19 #66737E \"Thermal cores scale capacity\"", "text 5,57 #7E898B \"IRON\"", "text 35,57 #9A704A \"CARB\"",
                "text 65,57 #B85A35 \"FUEL\""), page.subList(2, 13));

        page = page(jei, LITHIFYING);
        assertEquals("== Stormwater Lithifying [sky_multiblocks:lithifying] recipe 1/1 sky_multiblocks:dirt_lithifying (176x74) ==", page.get(0));
        assertEquals("catalysts: [1 sky_multiblocks:multiblock_wrench]", page.get(1));
        // The fluid input at (60,30) carries a 16x16 overlay, which is the gauge checked below.
        assertEquals(List.of("slot INPUT at (8,30): 1 sky_multiblocks:dirt_filter", "slot INPUT at (34,30): 1 minecraft:charcoal",
                "slot INPUT at (60,30): fluid minecraft:water 1000 mB [overlay 16x16]", "slot OUTPUT at (142,30): 16 minecraft:dirt",
                "arrow 98,31 24x17", "text 8,7 #404040 \"1000 mB water, 60 s, 4 pulses\"", "text 98,55 #707070 \"Every 15 s\""),
                page.subList(2, 9));
        // The droplet over the water gauge (4000 mB scale): 1000 mB darkens its 4 lowest rows, 2 pixels each.
        assertTrue(page.contains("fluid 60,30 16x16 minecraft:water 1000/4000 mB, filled 4 px"));
        // Four rows times 2 pixels gives 8 dark one-pixel fills, each listed as its own line.
        assertEquals(8, page.stream().filter(line -> line.endsWith("#80050505")).count());
        // One of those dark pixels, a half-transparent white pixel beside it, and the amount 1000
        // written over the gauge.
        assertTrue(page.containsAll(List.of("fill 63,42 1x1 #80050505", "fill 62,41 1x1 #80FFFFFF", "text 61,41 #FFFFFF \"1000\"")));

        page = page(jei, DERRICK_SURVEYS);
        assertEquals("catalysts: [1 sky_multiblocks:multiblock_wrench]", page.get(1));
        // Survey outputs start with 8 cobblestone and 3 coal at y 18, 22 pixels apart; later
        // outputs are checked only by containment.
        assertEquals(List.of("slot INPUT at (8,44): 1 sky_multiblocks:ballasted_survey_sack", "slot OUTPUT at (64,18): 8 minecraft:cobblestone",
                "slot OUTPUT at (86,18): 3 minecraft:coal"), page.subList(2, 5));
        // Each chance is drawn at y 38, 20 pixels below the outputs' y 18, for example 50% under
        // the slot at (64,18).
        assertTrue(page.containsAll(List.of("slot OUTPUT at (152,18): 2 minecraft:flint", "text 8,7 #404040 \"30.0 s per survey, 2 rolls\"",
                "text 64,38 #707070 \"50%\"", "text 108,38 #707070 \"12%\"", "text 155,38 #707070 \"6%\"")));

        // Without a client level the plugin registers no recipes.
        Minecraft.m_91087_().f_91073_ = null;
        // The finally block puts the level back even if the assertion fails, so it is not left
        // null for the rest of the run.
        try {
            // A runtime started now finds no client level, so its recipe list stays empty.
            assertTrue(JeiHost.start().recipes.isEmpty());
        } finally {
            Minecraft.m_91087_().f_91073_ = host.level;
        }
    }

    @Test
    void clickAreaAndRecipeButtonsOpenTheirPages() {
        Host host = new Host(Path.of("example-pack"));
        JeiHost jei = jei();
        // The quarryite screen's click area reaches at least from x 53 to 178, and x 179 falls
        // just outside it.
        assertTrue(jei.clickScreen(QuarryiteScreen.class, 53, 43));
        assertTrue(jei.clickScreen(QuarryiteScreen.class, 178, 55));
        assertFalse(jei.clickScreen(QuarryiteScreen.class, 179, 43));
        // The lithic basin screen has no click area at this point.
        assertFalse(jei.clickScreen(LithicBasinScreen.class, 60, 50));
        // The two hits each showed the derrick surveys category, and the misses showed nothing.
        assertEquals(List.of(List.of(DERRICK_SURVEYS), List.of(DERRICK_SURVEYS)), jei.shown);
        // Cleared so that only the button presses below are compared.
        jei.shown.clear();
        pressR(host, SkyMultiblocks.QUARRYITE, 0);
        pressR(host, SkyMultiblocks.LITHIC_BASIN, 2);
        pressR(host, SkyMultiblocks.STEELWORKS_CONTROLLER, 4);
        pressR(host, SkyMultiblocks.STEELWORKS_PORT, 6);
        // Both steelworks blocks open the cementation page, while the quarryite and the basin open
        // their own categories.
        List<List<RecipeType<?>>> expected = List.of(List.of(DERRICK_SURVEYS), List.of(LITHIFYING), List.of(CEMENTATION), List.of(CEMENTATION));
        assertEquals(expected, jei.shown);
        // Once JEI's runtime is gone the buttons do nothing.
        jei.stop();
        // pressR still asserts that the "R" press is taken, but JEI is no longer asked to show
        // anything.
        pressR(host, SkyMultiblocks.STEELWORKS_PORT, 8);
        assertEquals(expected, jei.shown);
    }

    /** Places the block, opens its screen with an empty hand and presses its "R" button. */
    private static void pressR(Host host, RegistryObject<Block> block, int x) {
        BlockPos pos = new BlockPos(x, 64, 3);
        host.level.m_7731_(pos, block.get().m_49966_(), 3);
        host.rightClick(pos, Direction.UP, InteractionHand.MAIN_HAND, false);
        // Fails with the block's id when the open screen has no "R" button or the press is
        // refused.
        assertTrue(Minecraft.m_91087_().f_91080_.pressButton("R"), block.getId().toString());
    }

    private static List<String> page(JeiHost jei, RecipeType<?> type) {
        // Draws recipe 0, the first and here the only one of the category, and returns the drawn
        // output as text lines.
        return jei.showRecipe(type, 0, new GuiGraphics());
    }

    /** The JEI runtime that launcher.Host started. */
    private static JeiHost jei() {
        // Returns the shared runtime rather than starting another, so its shown list gathers the
        // clicks and presses of every step in a test.
        return Integrations.jei;
    }
}
