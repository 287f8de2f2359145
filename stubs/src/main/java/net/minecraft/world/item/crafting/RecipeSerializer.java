// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.crafting.RecipeSerializer: reads a recipe from JSON and moves it over the network buffer.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public interface RecipeSerializer<T extends Recipe<?>> {
    T m_6729_(ResourceLocation id, JsonObject json); // fromJson

    T m_8005_(ResourceLocation id, FriendlyByteBuf buffer); // fromNetwork

    void m_6178_(FriendlyByteBuf buffer, T recipe); // toNetwork
}
