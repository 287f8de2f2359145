// Stand-in for JEI 15 mezz.jei.api.recipe.IFocusGroup: the ingredients the player is looking up (the stand-in host passes none).
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
