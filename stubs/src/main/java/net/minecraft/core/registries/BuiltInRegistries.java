// Stand-in for Minecraft 1.20.1 net.minecraft.core.registries.BuiltInRegistries: the global registries of the stand-in host.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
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

/**
 * These registries start empty, whereas the game fills them with the vanilla entries at startup,
 * so a default-key fallback gives null until the default id itself is registered.
 */
public final class BuiltInRegistries {
    public static final Registry<Block> f_256975_ = create(Registries.f_256747_, "air"); // BLOCK (defaults to minecraft:air)
    public static final Registry<Item> f_257033_ = create(Registries.f_256913_, "air"); // ITEM (defaults to minecraft:air)
    public static final Registry<Fluid> f_257020_ = create(Registries.key("fluid"), "empty"); // FLUID (defaults to minecraft:empty)
    public static final Registry<BlockEntityType<?>> f_256922_ = create(Registries.key("block_entity_type"), null); // BLOCK_ENTITY_TYPE
    public static final Registry<MenuType<?>> f_256818_ = create(Registries.key("menu"), null); // MENU
    public static final Registry<RecipeSerializer<?>> f_256769_ = create(Registries.key("recipe_serializer"), null); // RECIPE_SERIALIZER
    public static final Registry<RecipeType<?>> f_256990_ = create(Registries.key("recipe_type"), null); // RECIPE_TYPE

    private BuiltInRegistries() {}

    private static <T> Registry<T> create(ResourceKey<Registry<T>> key, String defaultPath) {
        return new MappedRegistry<>(key, defaultPath == null ? null : new ResourceLocation("minecraft", defaultPath));
    }
}
