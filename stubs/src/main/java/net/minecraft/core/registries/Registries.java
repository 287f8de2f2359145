// Stand-in for Minecraft 1.20.1 net.minecraft.core.registries.Registries: the keys of the built-in registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class Registries {
    public static final ResourceKey<Registry<Block>> f_256747_ = key("block"); // BLOCK
    public static final ResourceKey<Registry<Item>> f_256913_ = key("item"); // ITEM

    private Registries() {}

    static <T> ResourceKey<Registry<T>> key(String name) { // stand-in host: minecraft:<name> in the root registry
        return ResourceKey.m_135788_(new ResourceLocation("minecraft", name));
    }
}
