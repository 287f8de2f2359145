// Stand-in for JEI 15 mezz.jei.api.gui.builder.IRecipeSlotBuilder: fills one slot (alternative ingredients, look).
package mezz.jei.api.gui.builder;

import java.util.List;
import mezz.jei.api.gui.drawable.IDrawable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.material.Fluid;

public interface IRecipeSlotBuilder {
    IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks);

    IRecipeSlotBuilder addItemStack(ItemStack stack);

    // Adds each item stack of the ingredient.
    IRecipeSlotBuilder addIngredients(Ingredient ingredient);

    IRecipeSlotBuilder addFluidStack(Fluid fluid, long amount);

    // Draws JEI's 18x18 slot frame one pixel outside the slot.
    IRecipeSlotBuilder setStandardSlotBackground();

    // Fluids are drawn as a gauge of width x height, filled by amount / capacity.
    IRecipeSlotBuilder setFluidRenderer(long capacity, boolean showCapacity, int width, int height);

    // Drawn over the slot's ingredient at the slot position + offset.
    IRecipeSlotBuilder setOverlay(IDrawable overlay, int xOffset, int yOffset);
}
