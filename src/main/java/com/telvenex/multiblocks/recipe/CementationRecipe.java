/*
 * Holds the inputs, timing and outputs of one cementation recipe and checks a container against
 * them. m_5818_ tests indices 0 to 2 against billet, carburizer and fuel together with their
 * minimum counts. m_5874_ and m_8043_ both return steel.m_41777_() and ignore the byproduct.
 * CementationRecipeSerializer builds instances from JSON or a buffer and writes them back through
 * the accessors, so every stored value has an accessor the encoder depends on. None of the
 * matching or result methods here read ticks, targetTemperature or byproduct.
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
 * Cementation recipe.
 *
 * <p>Slot 0 holds the billet, slot 1 the carburizer and slot 2 the fuel, each
 * with a required minimum count. The recipe yields steel and a byproduct after
 * the given number of ticks at the target temperature.
 */
public final class CementationRecipe implements Recipe<Container>
{
    /**
     * Returned by m_6423_; it is the location the serializer was handed.
     */
    private final ResourceLocation id;
    private final Ingredient billet;
    /**
     * Minimum m_41613_() of the index 0 stack. JSON loading limits it to 1 to 64, and buffer
     * decoding passes it through unchecked.
     */
    private final int billetCount;
    private final Ingredient carburizer;
    private final int carburizerCount;
    private final Ingredient fuel;
    private final int fuelCount;
    /**
     * JSON loading holds this to 20 to 72000, with 1200 as the fallback.
     */
    private final int ticks;
    /**
     * JSON loading holds this to 300 to 2000, with 1050 as the fallback. The serializer's message
     * gives the unit as C.
     */
    private final int targetTemperature;
    private final ItemStack steel;
    /**
     * Not part of m_5874_ or m_8043_; it is reachable only through byproduct().
     */
    private final ItemStack byproduct;

    public CementationRecipe(
        ResourceLocation id, Ingredient billet, int billetCount,
        Ingredient carburizer, int carburizerCount, Ingredient fuel,
        int fuelCount, int ticks, int temperature, ItemStack steel, ItemStack byproduct)
    {
        this.id = id;
        this.billet = billet;
        this.billetCount = billetCount;
        this.carburizer = carburizer;
        this.carburizerCount = carburizerCount;
        this.fuel = fuel;
        this.fuelCount = fuelCount;
        this.ticks = ticks;
        targetTemperature = temperature;
        this.steel = steel;
        this.byproduct = byproduct;
    }

    @Override
    public boolean m_5818_(Container container, Level level)
    {
        // m_6643_() is checked first, so indices 0 to 2 are read only when it is at least 3, and
        // && stops at the first failing term. Example: billetCount 4 with a matching stack whose
        // m_41613_() is 3 fails.
        return container.m_6643_() >= 3
            && billet.test(container.m_8020_(0))
            && container.m_8020_(0).m_41613_() >= billetCount
            && carburizer.test(container.m_8020_(1))
            && container.m_8020_(1).m_41613_() >= carburizerCount
            && fuel.test(container.m_8020_(2))
            && container.m_8020_(2).m_41613_() >= fuelCount;
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess registryAccess)
    {
        // Ignores the container, so every matching container gets the same result.
        return steel.m_41777_();
    }

    @Override
    public boolean m_8004_(int width, int height)
    {
        // Accepts any width and height, because matching uses fixed indices rather than a grid.
        return true;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess)
    {
        return steel.m_41777_();
    }

    @Override
    public ResourceLocation m_6423_()
    {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_()
    {
        // Looked up through SkyMultiblocks on each call rather than stored in the recipe.
        return SkyMultiblocks.cementationRecipeSerializer();
    }

    @Override
    public RecipeType<?> m_6671_()
    {
        return SkyMultiblocks.cementationRecipeType();
    }

    public Ingredient billet()
    {
        return billet;
    }

    public int billetCount()
    {
        return billetCount;
    }

    public Ingredient carburizer()
    {
        return carburizer;
    }

    public int carburizerCount()
    {
        return carburizerCount;
    }

    public Ingredient fuel()
    {
        return fuel;
    }

    public int fuelCount()
    {
        return fuelCount;
    }

    public int ticks()
    {
        return ticks;
    }

    public int targetTemperature()
    {
        return targetTemperature;
    }

    /**
     * steel() and byproduct() return m_41777_() of the field, while the Ingredient accessors
     * return the stored objects. m_6178_ encodes from these accessors.
     */
    public ItemStack steel()
    {
        return steel.m_41777_();
    }

    public ItemStack byproduct()
    {
        return byproduct.m_41777_();
    }

    /** Registry identity. */
    public static final class Type implements RecipeType<CementationRecipe>
    {
        @Override
        public String toString()
        {
            // The type has no other member, so this fixed string is the only thing that tells it
            // apart when printed.
            return "sky_multiblocks:cementation";
        }
    }
}
