// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.item.ItemEntity: an item stack lying in the level.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item;
    private int age;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level, 0.25, 0.25);
        m_6034_(x, y, z);
        this.item = item;
    }

    public ItemStack m_32055_() { // getItem
        return item;
    }

    public void m_32045_(ItemStack item) { // setItem
        this.item = item;
    }

    public void m_32060_() { // setDefaultPickUpDelay: nothing picks items up in the stand-in, so nothing to delay
    }

    @Override
    public void m_8119_() { // tick: despawns when empty or after 6000 ticks (5 minutes)
        if (item.m_41619_() || ++age >= 6000) {
            m_146870_();
        }
    }

    @Override
    public String toString() { // stand-in host: "3 minecraft:cobblestone at 1.50, 64.00, 2.50"
        return item + String.format(java.util.Locale.ROOT, " at %.2f, %.2f, %.2f", m_20185_(), m_20186_(), m_20189_());
    }
}
