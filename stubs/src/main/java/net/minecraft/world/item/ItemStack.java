// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.ItemStack: an item with a count and an optional NBT tag (plain, for the stand-in host).
package net.minecraft.world.item;

import java.util.Objects;
import java.util.function.Consumer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0); // EMPTY
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public boolean m_41619_() { // isEmpty
        return item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() { // getItem (air when empty)
        return m_41619_() ? Items.f_41852_ : item;
    }

    public boolean m_150930_(Item other) { // is(Item)
        return m_41720_() == other;
    }

    public int m_41613_() { // getCount (0 when empty)
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) { // setCount
        this.count = count;
    }

    public void m_41774_(int amount) { // shrink
        m_41764_(count - amount);
    }

    public void m_41769_(int amount) { // grow
        m_41764_(count + amount);
    }

    public ItemStack m_41777_() { // copy (tag copied too)
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    public ItemStack m_255036_(int count) { // copyWithCount
        if (m_41619_()) return f_41583_;
        ItemStack copy = m_41777_();
        copy.m_41764_(count);
        return copy;
    }

    public int m_41741_() { // getMaxStackSize
        return m_41720_().m_41466_();
    }

    public static boolean m_41656_(ItemStack a, ItemStack b) { // isSameItem
        return a.m_150930_(b.m_41720_());
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) { // isSameItemSameTags
        if (!a.m_150930_(b.m_41720_())) return false;
        return a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag);
    }

    public CompoundTag m_41783_() { // getTag (may be null)
        return tag;
    }

    public CompoundTag m_41784_() { // getOrCreateTag
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public int m_41773_() { // getDamageValue (kept in the tag as "Damage")
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public void m_41721_(int damage) { // setDamageValue
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    public boolean m_41763_() { // isDamageableItem
        return !m_41619_() && item.m_41465_();
    }

    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) { // hurtAndBreak
        if (!m_41763_() || entity.m_9236_().f_46443_) return;
        if (entity instanceof Player player && player.m_150110_().f_35937_) return;
        int damage = m_41773_() + amount;
        m_41721_(damage);
        if (damage >= item.m_41462_()) { // used up: the stack loses one item and the breaker is told
            onBroken.accept(entity);
            m_41774_(1);
            m_41721_(0);
        }
    }

    public Component m_41786_() { // getHoverName: the item's translated name
        return m_41720_().m_7626_(this);
    }

    public InteractionResult m_41661_(UseOnContext context) { // useOn: the item's use on a block
        return m_41720_().m_6225_(context);
    }

    public CompoundTag m_41739_(CompoundTag out) { // save: id, Count and tag
        out.m_128359_("id", String.valueOf(BuiltInRegistries.f_257033_.m_7981_(m_41720_())));
        out.m_128344_("Count", (byte) m_41613_());
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    public static ItemStack m_41712_(CompoundTag in) { // of: loads a saved stack; unknown or broken data gives EMPTY
        try {
            ResourceLocation id = ResourceLocation.m_135820_(in.m_128461_("id"));
            if (id == null || !BuiltInRegistries.f_257033_.m_7804_(id)) return f_41583_;
            ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(id), in.m_128445_("Count"));
            if (in.m_128425_("tag", 10)) stack.tag = in.m_128469_("tag").m_6426_();
            return stack.m_41619_() ? f_41583_ : stack;
        } catch (RuntimeException e) {
            return f_41583_;
        }
    }

    @Override
    public String toString() { // e.g. "3 minecraft:cobblestone"
        return m_41613_() + " " + m_41720_();
    }
}
