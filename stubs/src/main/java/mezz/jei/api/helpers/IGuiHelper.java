// Stand-in for JEI 15 mezz.jei.api.helpers.IGuiHelper: makes the drawables categories use.
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;
import net.minecraft.world.level.ItemLike;

public interface IGuiHelper {
    IDrawable createBlankDrawable(int width, int height);

    // A 16x16 drawable showing the item.
    IDrawable createDrawableItemLike(ItemLike itemLike);

    // JEI's 24x17 grey recipe arrow.
    IDrawable getRecipeArrow();
}
