// Stand-in for Minecraft 1.20.1 net.minecraft.core.registries.Registries: the keys of the built-in registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

public final class Registries {
    public static final ResourceKey<Registry<Block>> f_256747_ = key("block"); // BLOCK
    public static final ResourceKey<Registry<Item>> f_256913_ = key("item"); // ITEM
    public static final ResourceKey<Registry<Fluid>> f_256808_ = key("fluid"); // FLUID
    public static final ResourceKey<Registry<BlockEntityType<?>>> f_256922_ = key("block_entity_type"); // BLOCK_ENTITY_TYPE
    public static final ResourceKey<Registry<MenuType<?>>> f_256798_ = key("menu"); // MENU
    public static final ResourceKey<Registry<RecipeSerializer<?>>> f_256764_ = key("recipe_serializer"); // RECIPE_SERIALIZER
    public static final ResourceKey<Registry<RecipeType<?>>> f_256954_ = key("recipe_type"); // RECIPE_TYPE

    private Registries() {}

    private static <T> ResourceKey<Registry<T>> key(String name) {
        return ResourceKey.m_135788_(new ResourceLocation("minecraft", name));
    }
}
