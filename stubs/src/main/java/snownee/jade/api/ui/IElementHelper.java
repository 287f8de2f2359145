// Stand-in for Jade 11 snownee.jade.api.ui.IElementHelper: makes tooltip elements.
package snownee.jade.api.ui;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public interface IElementHelper {
    IElement smallItem(ItemStack stack); // a half-size item icon

    IElement text(Component component);
}
