// Stand-in for JEI 15 mezz.jei.api.registration.IGuiHandlerRegistration: screen areas that open recipe pages when clicked.
package mezz.jei.api.registration;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

public interface IGuiHandlerRegistration {
    // The area is relative to the screen's left/top corner (leftPos, topPos).
    <T extends AbstractContainerScreen<?>> void addRecipeClickArea(Class<? extends T> guiContainerClass, int xPos, int yPos, int width, int height, RecipeType<?>... recipeTypes);
}
