// Stand-in for Minecraft 1.20.1 net.minecraft.core.registries.BuiltInRegistries: the global registries of the stand-in host.
package net.minecraft.core.registries;

import java.util.List;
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

public final class BuiltInRegistries {
    public static final Registry<Block> f_256975_ = create(Registries.f_256747_, "air"); // BLOCK (defaults to minecraft:air)
    public static final Registry<Item> f_257033_ = create(Registries.f_256913_, "air"); // ITEM (defaults to minecraft:air)
    public static final Registry<Fluid> f_257020_ = create(Registries.f_256808_, "empty"); // FLUID (defaults to minecraft:empty)
    public static final Registry<BlockEntityType<?>> f_256922_ = create(Registries.f_256922_, null); // BLOCK_ENTITY_TYPE
    public static final Registry<MenuType<?>> f_256818_ = create(Registries.f_256798_, null); // MENU
    public static final Registry<RecipeSerializer<?>> f_256769_ = create(Registries.f_256764_, null); // RECIPE_SERIALIZER
    public static final Registry<RecipeType<?>> f_256990_ = create(Registries.f_256954_, null); // RECIPE_TYPE

    private BuiltInRegistries() {}

    private static <T> Registry<T> create(ResourceKey<Registry<T>> key, String defaultPath) {
        return new MappedRegistry<>(key, defaultPath == null ? null : new ResourceLocation("minecraft", defaultPath));
    }

    public static List<Registry<?>> all() { // stand-in host: every built-in registry (for lookups by key)
        return List.of(f_256975_, f_257033_, f_257020_, f_256922_, f_256818_, f_256769_, f_256990_);
    }
}
