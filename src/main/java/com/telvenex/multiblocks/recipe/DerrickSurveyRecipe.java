/*
 * Describes a survey whose outputs are drawn from a weighted table instead of being a fixed
 * result. The constructor keeps an unmodifiable copy of the output list and sums its weights once.
 * roll walks that list against m_188503_(totalWeight) and returns one entry, while m_5874_ and
 * m_8043_ return the f_41583_ constant. Matching looks only at index 0 through matches, and
 * WeightedOutput.chance turns a weight into a fraction of totalWeight.
 */
package com.telvenex.multiblocks.recipe;

import com.telvenex.multiblocks.SkyMultiblocks;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * Derrick survey recipe: an input and a weighted table of outputs, rolled
 * a given number of times.
 */
public final class DerrickSurveyRecipe implements Recipe<Container>
{
    private final ResourceLocation id;
    private final Ingredient input;
    private final int ticks;
    /**
     * Stored and transferred, but roll does not read it; each roll call returns a single entry.
     * JSON allows 1 to 16.
     */
    private final int rolls;
    private final List<WeightedOutput> outputs;
    /**
     * Cached sum of all weights. It is the bound passed to m_188503_ in roll and the denominator
     * for chance.
     */
    private final int totalWeight;

    public DerrickSurveyRecipe(
        ResourceLocation id, Ingredient input, int ticks, int rolls,
        List<WeightedOutput> outputs)
    {
        this.id = id;
        this.input = input;
        this.ticks = ticks;
        this.rolls = rolls;
        // List.copyOf gives an unmodifiable list and throws on a null element, so outputs() can
        // return it directly.
        this.outputs = List.copyOf(outputs);
        // Sums the argument rather than the copy; both hold the same entries. Weights 3 and 1 give
        // 4. From JSON there are at most 10 weights of at most 10000 each, so the sum stays at or
        // below 100000.
        totalWeight = outputs.stream().mapToInt(WeightedOutput::weight).sum();
    }

    public Ingredient input()
    {
        return input;
    }

    public int ticks()
    {
        return ticks;
    }

    public int rolls()
    {
        return rolls;
    }

    public List<WeightedOutput> outputs()
    {
        return outputs;
    }

    public int totalWeight()
    {
        return totalWeight;
    }

    public boolean matches(ItemStack stack)
    {
        // Rejects a stack for which m_41619_() is true before input.test runs.
        return !stack.m_41619_() && input.test(stack);
    }

    public ItemStack roll(RandomSource random)
    {
        // Subtracts each weight in list order until the remainder goes below zero. Example: with
        // weights 3 then 1, a draw of 2 becomes -1 on the first entry, which is returned; a draw
        // of 3 becomes 0 and then -1, returning the second.
        int value = random.m_188503_(totalWeight);
        for (WeightedOutput output : outputs)
        {
            value -= output.weight();
            if (value < 0)
                return output.stack().m_41777_();
        }
        // Reached only if no subtraction made the value negative.
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_5818_(Container container, Level level)
    {
        // m_6643_() is checked before index 0 is read.
        return container.m_6643_() > 0 && matches(container.m_8020_(0));
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess registryAccess)
    {
        // There is no fixed result; items come from roll, so this method and m_8043_ return the
        // f_41583_ constant.
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_8004_(int width, int height)
    {
        return true;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess)
    {
        return ItemStack.f_41583_;
    }

    @Override
    public net.minecraft.core.NonNullList<Ingredient> m_7527_()
    {
        // Lists only the input; output stacks are not ingredients.
        var list = net.minecraft.core.NonNullList.<Ingredient>m_122779_();
        list.add(input);
        return list;
    }

    @Override
    public ResourceLocation m_6423_()
    {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_()
    {
        return SkyMultiblocks.derrickSurveyRecipeSerializer();
    }

    @Override
    public RecipeType<?> m_6671_()
    {
        return SkyMultiblocks.derrickSurveyRecipeType();
    }

    /** One produced item and its relative selection weight. */
    public record WeightedOutput(ItemStack stack, int weight)
    {
        public WeightedOutput
        {
            // Reassigns the component to its m_41777_() result before the record is set, so the
            // record keeps that result and not the caller's stack.
            stack = stack.m_41777_();
        }

        public double chance(int totalWeight)
        {
            // The guard returns 0.0 for a zero or negative total instead of dividing. Example:
            // weight 3 of total 4 gives 0.75.
            return totalWeight <= 0 ? 0.0D : (double) weight / totalWeight;
        }
    }

    /** Registry identity. */
    public static final class Type implements RecipeType<DerrickSurveyRecipe>
    {
        @Override
        public String toString()
        {
            return "sky_multiblocks:derrick_survey";
        }
    }
}
