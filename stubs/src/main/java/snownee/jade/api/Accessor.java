// Stand-in for Jade 11 snownee.jade.api.Accessor: what the player looks at, with the data its server providers wrote.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;

public interface Accessor<T> {
    CompoundTag getServerData();
}
