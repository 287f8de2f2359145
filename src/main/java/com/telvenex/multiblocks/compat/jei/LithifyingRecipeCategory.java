/*
 * Defines the JEI page for lithifier recipes. It shows filter and fuel item inputs, a water input
 * drawn as a fluid slot with a droplet fill gauge, and one output with the total yield over all
 * pulses. draw adds the arrow, a summary of water, duration and pulse count, and the pulse
 * interval below the arrow.
 */
package com.telvenex.multiblocks.compat.jei;

import com.telvenex.multiblocks.SkyMultiblocks;
import com.telvenex.multiblocks.recipe.LithifyingRecipe;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.material.Fluids;

final class LithifyingRecipeCategory implements IRecipeCategory<LithifyingRecipe> {
    private static final int TEXT = 0x404040;
    private static final int TEXT_DIM = 0x707070;

    private final IDrawable background;
    private final IDrawable icon;
    private final IDrawable arrow;

    LithifyingRecipeCategory(IGuiHelper guiHelper) {
        background = guiHelper.createBlankDrawable(176, 74);
        icon = guiHelper.createDrawableItemLike(SkyMultiblocks.MULTIBLOCK_WRENCH.get());
        arrow = guiHelper.getRecipeArrow();
    }

    @Override
    public RecipeType<LithifyingRecipe> getRecipeType() {
        return SkyMultiblocksJeiPlugin.LITHIFYING;
    }

    @Override
    public Component getTitle() {
        return Component.m_237115_("jei.sky_multiblocks.lithifier.title");
    }

    @Override
    public IDrawable getBackground() {
        return background;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, LithifyingRecipe recipe, IFocusGroup focuses) {
        // Both item inputs list every stack their ingredient accepts, shown with the recipe's
        // required count through countedStacks.
        builder.addInputSlot(8, 30)
            .addItemStacks(countedStacks(recipe.filter(), recipe.filterCount()))
            .setStandardSlotBackground();
        builder.addInputSlot(34, 30)
            .addItemStacks(countedStacks(recipe.fuel(), recipe.fuelCount()))
            .setStandardSlotBackground();
        // The water slot gets recipe.water() of Fluids.f_76193_ and is then decorated against a
        // fixed 4000 capacity. The droplet gauge therefore reads water() out of 4000, so 1000
        // fills 4 of its 16 rows.
        IRecipeSlotBuilder waterSlot = builder.addInputSlot(60, 30)
            .addFluidStack(Fluids.f_76193_, recipe.water());
        FluidDropletOverlay.decorate(waterSlot, recipe.water(), 4_000L);

        ItemStack totalOutput = recipe.output();
        // The displayed count is the m_41613_ value times pulses, so an output of 2 per pulse over
        // 5 pulses shows 10.
        totalOutput.m_41764_(totalOutput.m_41613_() * recipe.pulses());
        builder.addOutputSlot(142, 30)
            .addItemStack(totalOutput)
            .setStandardSlotBackground();
    }

    @Override
    public void draw(
        LithifyingRecipe recipe,
        IRecipeSlotsView recipeSlotsView,
        GuiGraphics graphics,
        double mouseX,
        double mouseY
    ) {
        arrow.draw(graphics, 98, 31);
        // %.0f rounds half up to whole seconds, so 90 ticks are 4.5 seconds and display as "5".
        String seconds = String.format(Locale.ROOT, "%.0f", recipe.ticks() / 20.0D);
        // Arguments go to the translation in the order water, seconds, pulses, and the language
        // file's placeholders must follow that order.
        graphics.m_280614_(
            Minecraft.m_91087_().f_91062_,
            Component.m_237110_(
                "jei.sky_multiblocks.lithifier.summary",
                recipe.water(),
                seconds,
                recipe.pulses()
            ),
            8,
            7,
            TEXT,
            false
        );
        graphics.m_280614_(
            Minecraft.m_91087_().f_91062_,
            Component.m_237110_("jei.sky_multiblocks.lithifier.pulse", recipe.pulseTicks() / 20),
            98,
            55,
            TEXT_DIM,
            false
        );
    }

    @Override
    public ResourceLocation getRegistryName(LithifyingRecipe recipe) {
        return recipe.m_6423_();
    }

    /**
     * Each stack from m_43908_ goes through m_41777_ and then m_41764_ with the count, giving one
     * display entry per accepted item. An ingredient with no stacks gives an empty list.
     */
    private static List<ItemStack> countedStacks(Ingredient ingredient, int count) {
        return Arrays.stream(ingredient.m_43908_())
            .map(stack -> {
                ItemStack displayed = stack.m_41777_();
                displayed.m_41764_(count);
                return displayed;
            })
            .toList();
    }
}
