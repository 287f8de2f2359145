// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.crafting.RecipeType: the identity of a kind of recipe (registered in RECIPE_TYPES).
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
}
