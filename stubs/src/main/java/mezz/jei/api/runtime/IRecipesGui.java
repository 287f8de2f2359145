// Stand-in for JEI 15 mezz.jei.api.runtime.IRecipesGui: JEI's recipe screen.
package mezz.jei.api.runtime;

import java.util.List;
import mezz.jei.api.recipe.RecipeType;

public interface IRecipesGui {
    // Opens the recipe screen on the pages of these categories.
    void showTypes(List<RecipeType<?>> recipeTypes);
}
