// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.crafting.ShapedRecipe: only its JSON item-stack reader is used here.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * A final holder of this static reader only; Minecraft's ShapedRecipe is an instantiable crafting
 * recipe.
 */
public final class ShapedRecipe {
    private ShapedRecipe() {
    }

    public static ItemStack m_151274_(JsonObject json) { // itemStackFromJson: {"item": id, "count": n (default 1)}
        String name = GsonHelper.m_13906_(json, "item");
        ResourceLocation id = ResourceLocation.m_135820_(name);
        if (id == null || !BuiltInRegistries.f_257033_.m_7804_(id)) throw new JsonSyntaxException("Unknown item '" + name + "'");
        if (BuiltInRegistries.f_257033_.m_7745_(id) == Items.f_41852_) throw new JsonSyntaxException("Invalid item: " + name);
        if (json.has("data")) throw new JsonSyntaxException("Disallowed data tag found");
        int count = GsonHelper.m_13824_(json, "count", 1);
        if (count < 1) throw new JsonSyntaxException("Invalid output count: " + count);
        return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(id), count);
    }
}
