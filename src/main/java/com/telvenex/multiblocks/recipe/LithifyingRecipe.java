/*
 * Represents one lithifying recipe: filter and fuel inputs with minimum counts, a water amount, a
 * duration split into pulses, and a per-pulse output stack. m_5818_ reads indices 0 and 1 and
 * defers to the public matches(ItemStack, ItemStack), which needs no Container. m_5874_ and
 * m_8043_ both report the whole run's yield, which is the output count times pulses, capped at
 * m_41741_(). output() gives the single-pulse stack and pulseTicks gives the spacing between
 * pulses.
 */
package com.telvenex.multiblocks.recipe;

import com.telvenex.multiblocks.SkyMultiblocks;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * Lithifying recipe.
 *
 * <p>Slot 0 holds the filter and slot 1 the fuel. The recipe also needs water
 * and produces its output in several equal pulses spread over its ticks.
 */
public final class LithifyingRecipe implements Recipe<Container>
{
    private final ResourceLocation id;
    private final Ingredient filter;
    private final int filterCount;
    private final Ingredient fuel;
    private final int fuelCount;
    /**
     * Stored and transferred only; nothing here compares against it. JSON allows 1 to 4000, and
     * the serializer's message gives the unit as mB.
     */
    private final int water;
    private final int ticks;
    /**
     * Number of output batches. JSON allows 1 to 64 and requires ticks to be at least this value.
     */
    private final int pulses;
    /**
     * The stack for one pulse; totals come from multiplying its count by pulses.
     */
    private final ItemStack output;

    public LithifyingRecipe(
        ResourceLocation id, Ingredient filter, int filterCount, Ingredient fuel,
        int fuelCount, int water, int ticks, int pulses, ItemStack output)
    {
        this.id = id;
        this.filter = filter;
        this.filterCount = filterCount;
        this.fuel = fuel;
        this.fuelCount = fuelCount;
        this.water = water;
        this.ticks = ticks;
        this.pulses = pulses;
        this.output = output;
    }

    @Override
    public boolean m_5818_(Container container, Level level)
    {
        // m_6643_() is checked first, so indices 0 and 1 are read only when it is at least 2.
        return container.m_6643_() >= 2
            && matches(container.m_8020_(0), container.m_8020_(1));
    }

    public boolean matches(ItemStack filterStack, ItemStack fuelStack)
    {
        // Each ingredient test comes before its count check, and evaluation stops at the first
        // failing term.
        return filter.test(filterStack) && filterStack.m_41613_() >= filterCount
            && fuel.test(fuelStack) && fuelStack.m_41613_() >= fuelCount;
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess registryAccess)
    {
        var result = output.m_41777_();
        // Example: m_41613_() 2 with pulses 8 gives 16. JSON loading already keeps this product at
        // or below m_41741_(), so for those recipes the min leaves it unchanged.
        result.m_41764_(Math.min(result.m_41741_(), output.m_41613_() * pulses));
        return result;
    }

    @Override
    public boolean m_8004_(int width, int height)
    {
        return true;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess)
    {
        var result = output.m_41777_();
        // Gives the same total as m_5874_ without needing a container.
        result.m_41764_(Math.min(result.m_41741_(), output.m_41613_() * pulses));
        return result;
    }

    @Override
    public ResourceLocation m_6423_()
    {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_()
    {
        return SkyMultiblocks.lithifyingRecipeSerializer();
    }

    @Override
    public RecipeType<?> m_6671_()
    {
        return SkyMultiblocks.lithifyingRecipeType();
    }

    public Ingredient filter()
    {
        return filter;
    }

    public int filterCount()
    {
        return filterCount;
    }

    public Ingredient fuel()
    {
        return fuel;
    }

    public int fuelCount()
    {
        return fuelCount;
    }

    public int water()
    {
        return water;
    }

    public int ticks()
    {
        return ticks;
    }

    public int pulses()
    {
        return pulses;
    }

    public int pulseTicks()
    {
        // Integer division drops the remainder: 4800 ticks over 8 pulses gives 600, and 100 over
        // 64 gives 1, leaving 36 ticks unassigned. JSON loading requires ticks >= pulses, so for
        // those recipes the quotient is already at least 1.
        return Math.max(1, ticks / pulses);
    }

    public ItemStack output()
    {
        // This is the per-pulse stack, not the total that m_5874_ reports.
        return output.m_41777_();
    }

    /** Registry identity. */
    public static final class Type implements RecipeType<LithifyingRecipe>
    {
        @Override
        public String toString()
        {
            return "sky_multiblocks:lithifying";
        }
    }
}
