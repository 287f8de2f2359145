/*
 * Checks the three recipe serializers from two sides. Recipes loaded from pack JSON are turned
 * into strings through their accessors, and must give the same string after a write and read
 * through a network buffer. Hand-built JSON is parsed directly to probe each field's default and
 * accepted range. The survey, lithifying and cementation helpers build JSON with ' in place of "
 * and splice caller fragments into fixed fields, and parse swaps the quotes back before parsing.
 */
package com.telvenex.multiblocks;

import static com.telvenex.multiblocks.MachineWorld.stack;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.telvenex.multiblocks.recipe.CementationRecipe;
import com.telvenex.multiblocks.recipe.DerrickSurveyRecipe;
import com.telvenex.multiblocks.recipe.LithifyingRecipe;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.stream.IntStream;

import launcher.Host;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 15: the derrick survey, lithifying and cementation recipe types from JSON and over the network buffer. */
class RecipeSerializersTest {
    private static final ResourceLocation ID = new ResourceLocation("test:recipe");

    /**
     * A non-empty fields fragment must end with a comma because outputs follows it; outputs is the
     * inside of the outputs array.
     */
    private static String survey(String fields, String outputs) {
        return "{'type':'sky_multiblocks:derrick_survey','input':{'item':'sky_multiblocks:ballasted_survey_sack'}," + fields
                + "'outputs':[" + outputs + "]}";
    }

    /**
     * filter and output are appended inside the filter object and the output item object, and a
     * non-empty fields fragment must end with a comma; fuel is always 3 charcoal.
     */
    private static String lithifying(String filter, String fields, String output) {
        return "{'type':'sky_multiblocks:lithifying','filter':{'ingredient':{'item':'sky_multiblocks:dirt_filter'}" + filter
                + "},'fuel':{'ingredient':{'item':'minecraft:charcoal'},'count':3}," + fields
                + "'output':{'item':'minecraft:dirt'" + output + "}}";
    }

    /**
     * billet is appended inside the billet object; the carburizer count of 2 and the coal fuel are
     * fixed.
     */
    private static String cementation(String billet, String fields) {
        return "{'type':'sky_multiblocks:cementation','billet':{'ingredient':{'item':'minecraft:iron_ingot'}" + billet
                + "},'carburizer':{'ingredient':{'item':'minecraft:charcoal'},'count':2},'fuel':{'ingredient':{'item':"
                + "'minecraft:coal'}}," + fields + "'steel':{'item':'minecraft:iron_block'},'byproduct':{'item':'minecraft:flint'}}";
    }

    /**
     * Ends with two booleans run together, first whether a sack matches and then whether flint
     * matches, giving for example "truefalse".
     */
    private static String describe(DerrickSurveyRecipe recipe) {
        return recipe.ticks() + " ticks x" + recipe.rolls() + " " + recipe.outputs().stream()
                .map(output -> output.stack() + " w" + output.weight()).toList() + " of " + recipe.totalWeight() + " "
                + recipe.matches(stack("sky_multiblocks:ballasted_survey_sack", 1)) + recipe.matches(stack("minecraft:flint", 1));
    }

    /**
     * Shows the counts, water, ticks/pulses=pulseTicks, the output, the m_8043_(null) result, and
     * then matches with 3 charcoal and with 2.
     */
    private static String describe(LithifyingRecipe recipe) {
        return recipe.filterCount() + "+" + recipe.fuelCount() + " " + recipe.water() + "mB " + recipe.ticks() + "/"
                + recipe.pulses() + "=" + recipe.pulseTicks() + " " + recipe.output() + " " + recipe.m_8043_(null) + " "
                + recipe.matches(stack("sky_multiblocks:dirt_filter", 2), stack("minecraft:charcoal", 3))
                + recipe.matches(stack("sky_multiblocks:dirt_filter", 2), stack("minecraft:charcoal", 2));
    }

    /**
     * The last booleans test the billet against an iron ingot and the fuel against charcoal; coal
     * fuel gives false.
     */
    private static String describe(CementationRecipe recipe) {
        return recipe.billetCount() + "+" + recipe.carburizerCount() + "+" + recipe.fuelCount() + " " + recipe.ticks() + "t "
                + recipe.targetTemperature() + "C " + recipe.steel() + " " + recipe.byproduct() + " "
                + recipe.billet().test(stack("minecraft:iron_ingot", 1)) + recipe.fuel().test(stack("minecraft:charcoal", 1));
    }

    /** Writes the recipe, reads it back, and checks that the copy writes the same bytes and nothing is left over. */
    @SuppressWarnings("unchecked")
    private static <T extends Recipe<?>> T overNetwork(T recipe) {
        // The cast is unchecked; the serializer is the one the recipe reports for itself.
        RecipeSerializer<T> serializer = (RecipeSerializer<T>) recipe.m_7707_();
        ByteBuf sent = Unpooled.buffer();
        serializer.m_6178_(new FriendlyByteBuf(sent), recipe);
        byte[] bytes = ByteBufUtil.getBytes(sent);
        // Reading uses the same buffer, and getBytes did not move its reader index, so zero
        // readable bytes afterwards shows the read consumed exactly what was written.
        T received = serializer.m_8005_(recipe.m_6423_(), new FriendlyByteBuf(sent));
        assertEquals(0, sent.readableBytes());
        ByteBuf resent = Unpooled.buffer();
        serializer.m_6178_(new FriendlyByteBuf(resent), received);
        // Re-encoding the decoded copy must give identical bytes, which catches fields that read
        // back differently from how they were written.
        assertArrayEquals(bytes, ByteBufUtil.getBytes(resent));
        return received;
    }

    private static <T extends Recipe<?>> T parse(RecipeSerializer<T> serializer, String json) {
        // Every recipe is parsed under the same id, test:recipe.
        return serializer.m_6729_(ID, JsonParser.parseString(json.replace('\'', '"')).getAsJsonObject());
    }

    @Test
    void packRecipesOfAllThreeTypesLoadAndSurviveTheNetworkBuffer(@TempDir Path dir) throws IOException {
        Host host = MachineWorld.host(dir,
                "data/test/recipes/survey.json", survey("'ticks':300,'rolls':3,",
                        "{'item':'minecraft:flint','count':2,'weight':3},{'item':'minecraft:coal'}"),
                "data/test/recipes/lithifying.json", lithifying(",'count':2", "'water':1500,'ticks':92,'pulses':3,", ",'count':4"),
                "data/test/recipes/cementation.json", cementation(",'count':9", "'ticks':600,'target_temperature':1100,"));
        // orElseThrow fails the test if the pack did not load a recipe under the id.
        Function<String, Recipe<?>> loaded = id -> host.server.m_129894_().m_44043_(new ResourceLocation(id)).orElseThrow();

        DerrickSurveyRecipe survey = (DerrickSurveyRecipe) loaded.apply("test:survey");
        // Coal has no weight field and reads as weight 1, so the total is 3 + 1 = 4; count 2
        // applies only to flint.
        assertEquals("300 ticks x3 [2 minecraft:flint w3, 1 minecraft:coal w1] of 4 truefalse", describe(survey));
        assertEquals(describe(survey), describe(overNetwork(survey)));
        RandomSource random = RandomSource.m_216327_();
        // 400 rolls at flint weight 3 of 4 average 300 flint, and 250 to 350 allows for random
        // spread; every roll that is not flint must be the coal stack.
        List<String> rolled = IntStream.range(0, 400).mapToObj(i -> survey.roll(random).toString()).toList();
        long flint = rolled.stream().filter("2 minecraft:flint"::equals).count();
        assertEquals(400 - flint, rolled.stream().filter("1 minecraft:coal"::equals).count());
        assertTrue(flint > 250 && flint < 350, flint + " of 400 rolls at weight 3 of 4");

        LithifyingRecipe lithifying = (LithifyingRecipe) loaded.apply("test:lithifying");
        // pulseTicks is ticks over pulses rounded down (92/3 = 30), and the m_8043_ result is the
        // output count times pulses (4 x 3 = 12).
        assertEquals("2+3 1500mB 92/3=30 4 minecraft:dirt 12 minecraft:dirt truefalse", describe(lithifying));
        assertEquals(describe(lithifying), describe(overNetwork(lithifying)));

        CementationRecipe cementation = (CementationRecipe) loaded.apply("test:cementation");
        // Billet count 9 comes from the fragment; carburizer 2 and fuel 1 come from the fixed
        // fields.
        assertEquals("9+2+1 600t 1100C 1 minecraft:iron_block 1 minecraft:flint truefalse", describe(cementation));
        assertEquals(describe(cementation), describe(overNetwork(cementation)));
    }

    @Test
    void derrickSurveyDefaultsAndBounds(@TempDir Path dir) throws IOException {
        MachineWorld.host(dir);
        RecipeSerializer<DerrickSurveyRecipe> serializer = SkyMultiblocks.derrickSurveyRecipeSerializer();
        String coal = "{'item':'minecraft:coal'}";
        // With no fields, the survey defaults to 1200 ticks and 2 rolls.
        assertEquals("1200 ticks x2 [1 minecraft:coal w1] of 1 truefalse", describe(parse(serializer, survey("", coal))));
        String ten = String.join(",", Collections.nCopies(10, "{'item':'minecraft:coal','weight':10000}"));
        // These are the upper limits: 32767 ticks, 16 rolls and ten outputs of weight 10000, which
        // sum to 100000.
        assertEquals(100_000, parse(serializer, survey("'ticks':32767,'rolls':16,", ten)).totalWeight());
        assertEquals(20, parse(serializer, survey("'ticks':20,'rolls':1,", coal)).ticks());
        // Each rejected survey goes one past a limit: ticks 19 and 32768, rolls 0 and 17, no
        // outputs, eleven outputs, a bare string output, and weight 0 and 10001.
        for (String bad : List.of(survey("'ticks':19,", coal), survey("'ticks':32768,", coal), survey("'rolls':0,", coal),
                survey("'rolls':17,", coal), survey("", ""), survey("", ten + "," + coal), survey("", "'minecraft:coal'"),
                survey("", "{'item':'minecraft:coal','weight':0}"), survey("", "{'item':'minecraft:coal','weight':10001}"))) {
            // Any RuntimeException passes, and the offending JSON is the failure message.
            assertThrows(RuntimeException.class, () -> parse(serializer, bad), bad);
        }
    }

    @Test
    void lithifyingAndCementationDefaultsAndBounds(@TempDir Path dir) throws IOException {
        MachineWorld.host(dir);
        RecipeSerializer<LithifyingRecipe> lithifying = SkyMultiblocks.lithifyingRecipeSerializer();
        // Defaults are filter 1, fuel 3, 1000 mB, and 4800 ticks over 8 pulses of 600; output 1
        // gives 8 from m_8043_.
        assertEquals("1+3 1000mB 4800/8=600 1 minecraft:dirt 8 minecraft:dirt truefalse",
                describe(parse(lithifying, lithifying("", "", ""))));
        // 8 ticks over the default 8 pulses gives 1 tick per pulse, and output 8 times 8 pulses is
        // 64.
        assertEquals("1+3 1000mB 8/8=1 8 minecraft:dirt 64 minecraft:dirt truefalse",
                describe(parse(lithifying, lithifying("", "'ticks':8,", ",'count':8"))));
        // Rejected values are water 0 and 4001, pulses 0 and 65, ticks 7 and 72001, output count 9
        // where 8 passed above, and filter count 0 and 65.
        for (String bad : List.of(lithifying("", "'water':0,", ""), lithifying("", "'water':4001,", ""),
                lithifying("", "'pulses':0,", ""), lithifying("", "'pulses':65,", ""), lithifying("", "'ticks':7,", ""),
                lithifying("", "'ticks':72001,", ""), lithifying("", "", ",'count':9"),
                lithifying(",'count':0", "", ""), lithifying(",'count':65", "", ""))) {
            assertThrows(RuntimeException.class, () -> parse(lithifying, bad), bad);
        }

        RecipeSerializer<CementationRecipe> cementation = SkyMultiblocks.cementationRecipeSerializer();
        // Cementation defaults are one billet, 1200 ticks and a target temperature of 1050.
        assertEquals("1+2+1 1200t 1050C 1 minecraft:iron_block 1 minecraft:flint truefalse",
                describe(parse(cementation, cementation("", ""))));
        // Rejected values are ticks 19 and 72001, target temperature 299 and 2001, and billet
        // count 0 and 65.
        for (String bad : List.of(cementation("", "'ticks':19,"), cementation("", "'ticks':72001,"),
                cementation("", "'target_temperature':299,"), cementation("", "'target_temperature':2001,"),
                cementation(",'count':0", ""), cementation(",'count':65", ""))) {
            assertThrows(RuntimeException.class, () -> parse(cementation, bad), bad);
        }
    }
}
