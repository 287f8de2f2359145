// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.Item: an item type with stack size, durability and hooks (plain, for the stand-in host).
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final int maxDamage;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
    }

    @Override
    public Item m_5456_() { // asItem
        return this;
    }

    public InteractionResult m_6225_(UseOnContext context) { // useOn: default does nothing
        return InteractionResult.PASS;
    }

    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) { // appendHoverText: default adds nothing
    }

    public String m_5524_() { // getDescriptionId: item.<ns>.<path> from the registry key
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        return "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    public Component m_7626_(ItemStack stack) { // getName: the translated description id
        return Component.m_237115_(m_5524_());
    }

    public int m_41466_() { // getMaxStackSize
        return maxStackSize;
    }

    public int m_41462_() { // getMaxDamage
        return maxDamage;
    }

    public boolean m_41465_() { // canBeDepleted: has durability
        return maxDamage > 0;
    }

    @Override
    public String toString() { // the registry id, e.g. minecraft:bucket
        return String.valueOf(BuiltInRegistries.f_257033_.m_7981_(this));
    }

    // Stand-in for Item.Properties: stack size and durability of a new item.
    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;

        public Properties m_41487_(int size) { // stacksTo
            if (maxDamage > 0) throw new IllegalStateException("Unable to have damage AND stack.");
            maxStackSize = size;
            return this;
        }

        public Properties m_41503_(int damage) { // durability: also makes the item unstackable
            maxDamage = damage;
            maxStackSize = 1;
            return this;
        }
    }
}
