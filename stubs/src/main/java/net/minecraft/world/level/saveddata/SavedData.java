// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.saveddata.SavedData: per-level data saved as NBT.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag); // save: writes the data into tag and returns it

    public void m_77762_() { // setDirty: marks the data as changed since the last save
        m_77760_(true);
    }

    public void m_77760_(boolean dirty) { // setDirty(boolean)
        this.dirty = dirty;
    }

}
