/*
 * Turns cementation recipe JSON into CementationRecipe objects with range checks, and encodes and
 * decodes the same recipes on a FriendlyByteBuf. m_6729_ reads the three counted inputs through
 * readIngredient, then reads ticks, temperature and both outputs, and validates them only after
 * everything is parsed. m_6178_ writes the values in a fixed order and m_8005_ reads them back in
 * that same order, so the two must change together. The buffer path repeats none of the JSON
 * checks.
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

public final class CementationRecipeSerializer implements RecipeSerializer<CementationRecipe>
{
    @Override
    public CementationRecipe m_6729_(ResourceLocation id, JsonObject json)
    {
        // Each input is a nested object holding ingredient and count; the second argument is used
        // only in error messages.
        var billet = readIngredient(GsonHelper.m_13930_(json, "billet"), "billet");
        var carburizer = readIngredient(GsonHelper.m_13930_(json, "carburizer"), "carburizer");
        var fuel = readIngredient(GsonHelper.m_13930_(json, "fuel"), "fuel");
        // The third argument is the fallback. Both fallbacks, 1_200 and 1_050, lie inside the
        // ranges checked below, so leaving out either key never fails validation.
        int ticks = GsonHelper.m_13824_(json, "ticks", 1_200);
        int temperature = GsonHelper.m_13824_(json, "target_temperature", 1_050);
        var steel = ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "steel"));
        var byproduct = ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "byproduct"));
        // These checks run after every value has been parsed, so a missing or malformed entry is
        // reported before any range error. Example: ticks 10 fails, while 20 and 72000 both pass.
        if (ticks < 20 || ticks > 72_000)
            throw new IllegalArgumentException("cementation ticks must be between 20 and 72000");
        if (temperature < 300 || temperature > 2_000)
            throw new IllegalArgumentException("target_temperature must be between 300 and 2000 C");
        // Fails when m_41619_() is true for either output.
        if (steel.m_41619_() || byproduct.m_41619_())
            throw new IllegalArgumentException("cementation steel and byproduct outputs cannot be empty");
        // Unpacks each CountedIngredient into the constructor's ingredient and count pair, in
        // billet, carburizer, fuel order.
        return new CementationRecipe(
            id, billet.ingredient(), billet.count(), carburizer.ingredient(),
            carburizer.count(), fuel.ingredient(), fuel.count(), ticks,
            temperature, steel, byproduct);
    }

    /**
     * count is read and range-checked before the ingredient is parsed, so a bad count is reported
     * first. Example: a billet count of 0 gives "billet count must be between 1 and 64".
     */
    private static CountedIngredient readIngredient(JsonObject json, String name)
    {
        int count = GsonHelper.m_13824_(json, "count", 1);
        if (count < 1 || count > 64)
            throw new IllegalArgumentException(name + " count must be between 1 and 64");
        var ingredient = Ingredient.m_43917_(GsonHelper.m_13930_(json, "ingredient"));
        // A recipe cannot load with an ingredient for which m_43947_() is true.
        if (ingredient.m_43947_())
            throw new IllegalArgumentException("cementation " + name + " ingredient cannot be empty");
        return new CountedIngredient(ingredient, count);
    }

    @Nullable
    @Override
    public CementationRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer)
    {
        // The order mirrors m_6178_ exactly: each ingredient followed by its count, then ticks,
        // temperature, steel and byproduct. The values reach the constructor as read.
        var billet = Ingredient.m_43940_(buffer);
        int billetCount = buffer.m_130242_();
        var carburizer = Ingredient.m_43940_(buffer);
        int carburizerCount = buffer.m_130242_();
        var fuel = Ingredient.m_43940_(buffer);
        int fuelCount = buffer.m_130242_();
        int ticks = buffer.m_130242_();
        int temperature = buffer.m_130242_();
        var steel = buffer.m_130267_();
        var byproduct = buffer.m_130267_();
        return new CementationRecipe(
            id, billet, billetCount, carburizer, carburizerCount, fuel,
            fuelCount, ticks, temperature, steel, byproduct);
    }

    @Override
    public void m_6178_(FriendlyByteBuf buffer, CementationRecipe recipe)
    {
        // Writes through the recipe accessors, so steel and byproduct go out as their m_41777_()
        // results.
        recipe.billet().m_43923_(buffer);
        buffer.m_130130_(recipe.billetCount());
        recipe.carburizer().m_43923_(buffer);
        buffer.m_130130_(recipe.carburizerCount());
        recipe.fuel().m_43923_(buffer);
        buffer.m_130130_(recipe.fuelCount());
        buffer.m_130130_(recipe.ticks());
        buffer.m_130130_(recipe.targetTemperature());
        buffer.m_130055_(recipe.steel());
        buffer.m_130055_(recipe.byproduct());
    }

    /**
     * Carries a parsed ingredient and its checked count from readIngredient to m_6729_.
     */
    private record CountedIngredient(Ingredient ingredient, int count) {}
}
