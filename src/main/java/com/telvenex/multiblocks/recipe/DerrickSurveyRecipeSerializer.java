/*
 * Loads derrick survey recipes from JSON, bounding every number and the size of the table, and
 * moves them across a FriendlyByteBuf. m_6729_ reads the input, ticks and rolls through bounded.
 * It then turns each outputs element into a WeightedOutput by reading and removing its weight and
 * passing what remains to the stack reader. m_6178_ writes the input, ticks, rolls, the entry
 * count and then stack and weight pairs. m_8005_ reads them back in that order without the JSON
 * bounds.
 */
package com.telvenex.multiblocks.recipe;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;

import org.jetbrains.annotations.Nullable;

public final class DerrickSurveyRecipeSerializer
    implements RecipeSerializer<DerrickSurveyRecipe>
{
    /**
     * Caps the outputs array. Together with the 10000 weight cap, it keeps totalWeight at or below
     * 100000.
     */
    private static final int MAX_OUTPUTS = 10;

    @Override
    public DerrickSurveyRecipe m_6729_(ResourceLocation id, JsonObject json)
    {
        var input = Ingredient.m_43917_(GsonHelper.m_13930_(json, "input"));
        // ticks may run from 20 to Short.MAX_VALUE (32767), falling back to 1200; rolls runs from
        // 1 to 16, falling back to 2.
        int ticks = bounded(json, "ticks", 1_200, 20, Short.MAX_VALUE);
        int rolls = bounded(json, "rolls", 2, 1, 16);
        var list = GsonHelper.m_13933_(json, "outputs");
        // Refuses an empty array as well as an oversized one. Each entry's weight is at least 1,
        // so a recipe loaded from JSON has a totalWeight of at least 1.
        if (list.isEmpty() || list.size() > MAX_OUTPUTS)
            throw new JsonSyntaxException(
                "Derrick survey outputs must contain 1-" + MAX_OUTPUTS + " entries in " + id);
        var outputs = new ArrayList<DerrickSurveyRecipe.WeightedOutput>();
        for (var element : list)
        {
            if (!element.isJsonObject())
                throw new JsonSyntaxException("Derrick survey output must be an object in " + id);
            // deepCopy leaves the caller's JSON unchanged when weight is removed.
            var object = element.getAsJsonObject().deepCopy();
            int weight = bounded(object, "weight", 1, 1, 10_000);
            // Without weight, the object passed to m_151274_ holds only the remaining keys.
            object.remove("weight");
            var stack = ShapedRecipe.m_151274_(object);
            // Rejects an entry whose parsed stack has m_41619_() true.
            if (stack.m_41619_())
                throw new JsonSyntaxException("Derrick survey output cannot be empty in " + id);
            outputs.add(new DerrickSurveyRecipe.WeightedOutput(stack, weight));
        }
        return new DerrickSurveyRecipe(id, input, ticks, rolls, outputs);
    }

    @Nullable
    @Override
    public DerrickSurveyRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer)
    {
        var input = Ingredient.m_43940_(buffer);
        int ticks = buffer.m_130242_();
        int rolls = buffer.m_130242_();
        // The entry count comes before the pairs, so the loop knows how many pairs to read; it
        // also presizes the list.
        int size = buffer.m_130242_();
        var outputs = new ArrayList<DerrickSurveyRecipe.WeightedOutput>(size);
        for (int i = 0; i < size; i++)
            outputs.add(new DerrickSurveyRecipe.WeightedOutput(
                buffer.m_130267_(), buffer.m_130242_()));
        return new DerrickSurveyRecipe(id, input, ticks, rolls, outputs);
    }

    @Override
    public void m_6178_(FriendlyByteBuf buffer, DerrickSurveyRecipe recipe)
    {
        recipe.input().m_43923_(buffer);
        buffer.m_130130_(recipe.ticks());
        buffer.m_130130_(recipe.rolls());
        // Written before the entries, because m_8005_ needs it to know how many pairs follow.
        buffer.m_130130_(recipe.outputs().size());
        for (var output : recipe.outputs())
        {
            buffer.m_130055_(output.stack());
            buffer.m_130130_(output.weight());
        }
    }

    /**
     * Reads key with the fallback and throws unless min <= value <= max. The fallback is checked
     * too. Example: rolls 17 gives "rolls must be between 1 and 16".
     */
    private static int bounded(
        JsonObject json, String key, int fallback, int min, int max)
    {
        int value = GsonHelper.m_13824_(json, key, fallback);
        if (value < min || value > max)
            throw new JsonSyntaxException(key + " must be between " + min + " and " + max);
        return value;
    }
}
