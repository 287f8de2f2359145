// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.MenuType: a registered menu kind with the factory that builds its client copy.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) { // stand-in host: real one also takes a FeatureFlagSet
        this.constructor = constructor;
    }

    // stand-in host (Forge's IForgeMenuType.create): builds a menu from the extra data the server wrote
    public T create(int id, Inventory inventory, FriendlyByteBuf buf) {
        return constructor.create(id, inventory, buf);
    }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T m_39994_(int id, Inventory inventory); // create

        // stand-in host: Forge's IContainerFactory redeclares this to read the extra data; plain suppliers ignore it
        default T create(int id, Inventory inventory, FriendlyByteBuf buf) {
            return m_39994_(id, inventory);
        }
    }
}
