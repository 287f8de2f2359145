/*
 * Parses lithifying recipe JSON into LithifyingRecipe objects and moves them over a
 * FriendlyByteBuf. m_6729_ reads both counted inputs through readIngredient along with the water,
 * ticks, pulses and output. It then checks the ranges and the pulsed total before construction.
 * m_6178_ and m_8005_ share one order: filter, filterCount, fuel, fuelCount, water, ticks, pulses,
 * output. The buffer path repeats none of the checks.
 */
package com.telvenex.multiblocks.recipe;

import com.google.gson.JsonObject;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;

import org.jetbrains.annotations.Nullable;

public final class LithifyingRecipeSerializer implements RecipeSerializer<LithifyingRecipe>
{
    @Override
    public LithifyingRecipe m_6729_(ResourceLocation id, JsonObject json)
    {
        var filter = readIngredient(GsonHelper.m_13930_(json, "filter"));
        var fuel = readIngredient(GsonHelper.m_13930_(json, "fuel"));
        // The fallbacks are 1000 water, 4800 ticks and 8 pulses, all within the checks below; they
        // give a 600-tick pulse.
        int water = GsonHelper.m_13824_(json, "water", 1_000);
        int ticks = GsonHelper.m_13824_(json, "ticks", 4_800);
        int pulses = GsonHelper.m_13824_(json, "pulses", 8);
        var output = ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "output"));
        if (water < 1 || water > 4_000) throw new IllegalArgumentException(
            "water must be between 1 and 4000 mB");
        // pulses is checked before ticks because the ticks rule uses it as its lower bound.
        // Example: pulses 8 allows ticks from 8 to 72000.
        if (pulses < 1 || pulses > 64) throw new IllegalArgumentException(
            "pulses must be between 1 and 64");
        if (ticks < pulses || ticks > 72_000) throw new IllegalArgumentException(
            "ticks must be at least pulses and at most 72000");
        // The product is widened to long so a large count times pulses cannot wrap before the
        // comparison. Example: count 16 with 8 pulses totals 128 and fails against an m_41741_()
        // of 64.
        if ((long) output.m_41613_() * pulses > output.m_41741_())
            throw new IllegalArgumentException("total pulsed output exceeds its maximum stack size");
        return new LithifyingRecipe(
            id, filter.ingredient(), filter.count(), fuel.ingredient(),
            fuel.count(), water, ticks, pulses, output);
    }

    private static CountedIngredient readIngredient(JsonObject json)
    {
        // Uses the same 1 to 64 rule as the cementation reader, but one message serves both
        // inputs, so it does not say which one failed.
        int count = GsonHelper.m_13824_(json, "count", 1);
        if (count < 1 || count > 64)
            throw new IllegalArgumentException("ingredient count must be between 1 and 64");
        var ingredient = Ingredient.m_43917_(GsonHelper.m_13930_(json, "ingredient"));
        if (ingredient.m_43947_())
            throw new IllegalArgumentException("lithifying ingredients cannot be empty");
        return new CountedIngredient(ingredient, count);
    }

    @Nullable
    @Override
    public LithifyingRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer)
    {
        // The read order must match m_6178_ field for field, and the values reach the constructor
        // unchecked.
        var filter = Ingredient.m_43940_(buffer);
        int filterCount = buffer.m_130242_();
        var fuel = Ingredient.m_43940_(buffer);
        int fuelCount = buffer.m_130242_();
        int water = buffer.m_130242_();
        int ticks = buffer.m_130242_();
        int pulses = buffer.m_130242_();
        var output = buffer.m_130267_();
        return new LithifyingRecipe(
            id, filter, filterCount, fuel, fuelCount, water, ticks, pulses, output);
    }

    @Override
    public void m_6178_(FriendlyByteBuf buffer, LithifyingRecipe recipe)
    {
        recipe.filter().m_43923_(buffer);
        buffer.m_130130_(recipe.filterCount());
        recipe.fuel().m_43923_(buffer);
        buffer.m_130130_(recipe.fuelCount());
        buffer.m_130130_(recipe.water());
        buffer.m_130130_(recipe.ticks());
        buffer.m_130130_(recipe.pulses());
        // Writes output(), which is the per-pulse stack, not the pulsed total.
        buffer.m_130055_(recipe.output());
    }

    /**
     * Carries an ingredient and its checked count from readIngredient to m_6729_.
     */
    private record CountedIngredient(Ingredient ingredient, int count) {}
}
