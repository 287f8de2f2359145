// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.player.Player: a named player with inventory, abilities,
// item cooldowns and an open menu.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final InventoryMenu f_36095_; // inventoryMenu: the player's own inventory slots
    public AbstractContainerMenu f_36096_; // containerMenu: the open menu (inventoryMenu when none is open)

    protected Player(Level level, String name) {
        super(level, 0.6, 1.8);
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
        this.f_36096_ = f_36095_;
    }

    @Override
    public ItemStack m_21120_(InteractionHand hand) { // getItemInHand: the selected hotbar slot or the off hand
        return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : inventory.f_35976_.get(0);
    }

    @Override
    public void m_21008_(InteractionHand hand, ItemStack stack) { // setItemInHand
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.f_35974_.set(inventory.f_35977_, stack);
        } else {
            inventory.f_35976_.set(0, stack);
        }
    }

    public Inventory m_150109_() { // getInventory
        return inventory;
    }

    public Abilities m_150110_() { // getAbilities
        return abilities;
    }

    public ItemCooldowns m_36335_() { // getCooldowns
        return cooldowns;
    }

    public boolean m_36341_() { // isSecondaryUseActive: sneaking
        return m_6047_();
    }

    public abstract boolean m_7500_(); // isCreative

    public boolean m_36356_(ItemStack stack) { // addItem: into the inventory
        return inventory.m_36054_(stack);
    }

    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) { // drop: thrown from the eyes
        if (stack.m_41619_()) {
            return null;
        }
        ItemEntity entity = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 1.32, m_20189_(), stack);
        entity.m_32060_();
        m_9236_().m_7967_(entity);
        return entity;
    }

    public void m_5661_(Component message, boolean actionBar) { // displayClientMessage
    }

    public void m_6915_() { // closeContainer: the open menu is removed; back to the inventory menu
        if (f_36096_ != f_36095_) {
            f_36096_.m_6877_(this);
        }
        f_36096_ = f_36095_;
    }

    @Override
    public Component m_7755_() { // getName
        return Component.m_237113_(name);
    }
}
