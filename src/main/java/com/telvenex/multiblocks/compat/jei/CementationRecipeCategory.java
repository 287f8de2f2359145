/*
 * Defines the JEI page for cementation recipes. setRecipe lays out three counted input slots
 * (billet, carburizer, fuel) and two output slots (steel and byproduct) across a 176 by 72 blank
 * panel. draw then adds the arrow between them, a temperature and time line, and a short label
 * under each input. The label centres in draw are tied to the slot x positions in setRecipe, so
 * moving a slot means moving its label too.
 */
package com.telvenex.multiblocks.compat.jei;

import com.telvenex.multiblocks.SkyMultiblocks;
import com.telvenex.multiblocks.recipe.CementationRecipe;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

final class CementationRecipeCategory implements IRecipeCategory<CementationRecipe> {
    private final IDrawable background;
    private final IDrawable icon;
    private final IDrawable arrow;

    CementationRecipeCategory(IGuiHelper guiHelper) {
        background = guiHelper.createBlankDrawable(176, 72);
        icon = guiHelper.createDrawableItemLike(SkyMultiblocks.STEELWORKS_CONTROLLER.get());
        arrow = guiHelper.getRecipeArrow();
    }

    @Override
    public RecipeType<CementationRecipe> getRecipeType() {
        return SkyMultiblocksJeiPlugin.CEMENTATION;
    }

    @Override
    public Component getTitle() {
        return Component.m_237115_("jei.sky_multiblocks.cementation.title");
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
    public void setRecipe(IRecipeLayoutBuilder builder, CementationRecipe recipe, IFocusGroup focuses) {
        // Input slots sit 30 pixels apart at x 8, 38 and 68. Each lists every item its ingredient
        // accepts, shown with the recipe's required count.
        builder.addSlot(RecipeIngredientRole.INPUT, 8, 34)
            .addItemStacks(countedStacks(recipe.billet(), recipe.billetCount()))
            .setStandardSlotBackground();
        builder.addSlot(RecipeIngredientRole.INPUT, 38, 34)
            .addItemStacks(countedStacks(recipe.carburizer(), recipe.carburizerCount()))
            .setStandardSlotBackground();
        builder.addSlot(RecipeIngredientRole.INPUT, 68, 34)
            .addItemStacks(countedStacks(recipe.fuel(), recipe.fuelCount()))
            .setStandardSlotBackground();
        // Outputs are fixed stacks rather than ingredients, so each of these slots shows a single
        // item.
        builder.addOutputSlot(136, 34)
            .addItemStack(recipe.steel())
            .setStandardSlotBackground();
        builder.addOutputSlot(158, 34)
            .addItemStack(recipe.byproduct())
            .setStandardSlotBackground();
    }

    @Override
    public void draw(
        CementationRecipe recipe,
        IRecipeSlotsView recipeSlotsView,
        GuiGraphics graphics,
        double mouseX,
        double mouseY
    ) {
        arrow.draw(graphics, 101, 34);
        // Ticks become seconds at 20 per second, so 300 ticks show as "15.0 s". Locale.ROOT keeps
        // the decimal separator a dot whatever the client language is.
        String metrics = String.format(Locale.ROOT, "%d C  |  %.1f s", recipe.targetTemperature(), recipe.ticks() / 20.0D);
        drawCentered(graphics, metrics, 88, 7, 0xFF66737E);
        drawCentered(graphics, "Thermal cores scale capacity", 88, 19, 0xFF66737E);
        // Each label centre is the slot x plus 9, so the slot at x 8 gets its label centred at 17.
        drawCentered(graphics, "IRON", 17, 57, 0xFF7E898B);
        drawCentered(graphics, "CARB", 47, 57, 0xFF9A704A);
        drawCentered(graphics, "FUEL", 77, 57, 0xFFB85A35);
    }

    @Override
    public ResourceLocation getRegistryName(CementationRecipe recipe) {
        return recipe.m_6423_();
    }

    /**
     * Maps each stack from the ingredient's m_43908_ array through m_41777_ and then m_41764_ with
     * count, giving one display entry per accepted item. An ingredient with no stacks yields an
     * empty list.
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

    private static void drawCentered(GuiGraphics graphics, String text, int centerX, int y, int color) {
        // The text starts at the centre minus half the value m_92895_ gives for it, using integer
        // division.
        Font font = Minecraft.m_91087_().f_91062_;
        graphics.m_280056_(font, text, centerX - font.m_92895_(text) / 2, y, color, false);
    }
}
