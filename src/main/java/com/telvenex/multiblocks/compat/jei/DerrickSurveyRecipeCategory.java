/*
 * Defines the JEI page for derrick survey recipes. It shows one input slot on the left, an arrow,
 * and the weighted outputs in a grid of up to five columns, each with its rounded percentage
 * chance printed beneath. setRecipe and draw compute each output's position with the same formula
 * from its index, so a percentage lines up with its slot only while both use the same constants. A
 * summary line at the top gives the duration in seconds and the number of rolls.
 */
package com.telvenex.multiblocks.compat.jei;

import com.telvenex.multiblocks.SkyMultiblocks;
import com.telvenex.multiblocks.recipe.DerrickSurveyRecipe;

import java.util.List;
import java.util.Locale;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

final class DerrickSurveyRecipeCategory implements IRecipeCategory<DerrickSurveyRecipe> {
    /**
     * Grid layout shared by setRecipe and draw: five slots per row, 22 pixels between columns and
     * 40 between rows, which leaves room under each row for its percentage text.
     */
    private static final int OUTPUT_COLUMNS = 5;
    private static final int OUTPUT_X = 64;
    private static final int OUTPUT_Y = 18;
    private static final int OUTPUT_COLUMN_STEP = 22;
    private static final int OUTPUT_ROW_STEP = 40;
    private static final int TEXT = 0x404040;
    private static final int TEXT_DIM = 0x707070;

    private final IDrawable background;
    private final IDrawable icon;
    private final IDrawable arrow;

    DerrickSurveyRecipeCategory(IGuiHelper guiHelper) {
        background = guiHelper.createBlankDrawable(176, 96);
        icon = guiHelper.createDrawableItemLike(SkyMultiblocks.MULTIBLOCK_WRENCH.get());
        arrow = guiHelper.getRecipeArrow();
    }

    @Override
    public RecipeType<DerrickSurveyRecipe> getRecipeType() {
        return SkyMultiblocksJeiPlugin.DERRICK_SURVEYS;
    }

    @Override
    public Component getTitle() {
        return Component.m_237115_("jei.sky_multiblocks.derrick.title");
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
    public void setRecipe(IRecipeLayoutBuilder builder, DerrickSurveyRecipe recipe, IFocusGroup focuses) {
        builder.addInputSlot(8, 44)
            .addIngredients(recipe.input())
            .setStandardSlotBackground();

        List<DerrickSurveyRecipe.WeightedOutput> outputs = recipe.outputs();
        for (int index = 0; index < outputs.size(); index++) {
            // Column is the index mod 5 and row is the index divided by 5. Index 7 lands in column
            // 2, row 1, at x 64 + 44 = 108 and y 18 + 40 = 58.
            int x = OUTPUT_X + (index % OUTPUT_COLUMNS) * OUTPUT_COLUMN_STEP;
            int y = OUTPUT_Y + (index / OUTPUT_COLUMNS) * OUTPUT_ROW_STEP;
            builder.addOutputSlot(x, y)
                .addItemStack(outputs.get(index).stack())
                .setStandardSlotBackground();
        }
    }

    @Override
    public void draw(
        DerrickSurveyRecipe recipe,
        IRecipeSlotsView recipeSlotsView,
        GuiGraphics graphics,
        double mouseX,
        double mouseY
    ) {
        arrow.draw(graphics, 34, 45);
        Font font = Minecraft.m_91087_().f_91062_;
        // Twenty ticks make a second, so 250 ticks read "12.5". Locale.ROOT keeps a dot as the
        // decimal separator.
        String seconds = String.format(Locale.ROOT, "%.1f", recipe.ticks() / 20.0D);
        graphics.m_280614_(
            font,
            Component.m_237110_("jei.sky_multiblocks.derrick.summary", seconds, recipe.rolls()),
            8,
            7,
            TEXT,
            false
        );

        List<DerrickSurveyRecipe.WeightedOutput> outputs = recipe.outputs();
        for (int index = 0; index < outputs.size(); index++) {
            DerrickSurveyRecipe.WeightedOutput output = outputs.get(index);
            int x = OUTPUT_X + (index % OUTPUT_COLUMNS) * OUTPUT_COLUMN_STEP;
            int y = OUTPUT_Y + (index / OUTPUT_COLUMNS) * OUTPUT_ROW_STEP;
            // The chance from output.chance with the recipe's total weight is scaled to a percent
            // and rounded. A chance of 0.125 shows as "13%", and any chance below 0.005 shows as
            // "0%".
            String chance = Math.round(output.chance(recipe.totalWeight()) * 100.0D) + "%";
            // The text is centred on x + 9 by subtracting half its m_92895_ value. It sits 20
            // pixels below the slot's top, inside the gap the row step leaves.
            graphics.m_280056_(
                font,
                chance,
                x + 9 - font.m_92895_(chance) / 2,
                y + 20,
                TEXT_DIM,
                false
            );
        }
    }

    @Override
    public ResourceLocation getRegistryName(DerrickSurveyRecipe recipe) {
        return recipe.m_6423_();
    }
}
