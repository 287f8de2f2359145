// Stand-in for Jade 11 snownee.jade.api.ITooltip: the tooltip being built, one line per add.
package snownee.jade.api;

import java.util.List;
import net.minecraft.network.chat.Component;
import snownee.jade.api.ui.IElement;
import snownee.jade.api.ui.IElementHelper;

public interface ITooltip {
    void add(Component component); // a text line

    void add(List<IElement> elements); // a line of elements side by side

    IElementHelper getElementHelper();
}
