// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.LivingEntity: an entity with hands.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(Level level, double width, double height) {
        super(level, width, height);
    }

    public abstract ItemStack m_21120_(InteractionHand hand); // getItemInHand

    public abstract void m_21008_(InteractionHand hand, ItemStack stack); // setItemInHand

    public ItemStack m_21206_() { // getOffhandItem
        return m_21120_(InteractionHand.OFF_HAND);
    }

    public void m_21190_(InteractionHand hand) { // broadcastBreakEvent: the held item broke (recorded)
        m_9236_().events.add("item broke in " + hand + " of " + m_7755_().getString());
    }
}
