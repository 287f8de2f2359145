// Stand-in for Jade 11 snownee.jade.api.IServerDataProvider: writes server-side data for the client's tooltip.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;

public interface IServerDataProvider<T extends Accessor<?>> extends IJadeProvider {
    void appendServerData(CompoundTag data, T accessor);
}
