// Stand-in for JEI 15 mezz.jei.api.gui.ingredient.IRecipeSlotsView: the laid-out slots handed to IRecipeCategory.draw.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
