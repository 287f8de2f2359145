// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.crafting.RecipeManager: the recipes loaded from the data pack, by type.
package net.minecraft.world.item.crafting;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.mojang.logging.LogUtils;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraftforge.registries.ForgeRegistries;
import org.slf4j.Logger;

/**
 * Unlike Minecraft, this stub has no getRecipeFor lookup that matches a container; only the
 * listing and by-id methods below exist.
 */
public class RecipeManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private Map<RecipeType<?>, Map<ResourceLocation, Recipe<?>>> recipes = Map.of();

    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) { // getAllRecipesFor (in id order)
        return new ArrayList<>((Collection<T>) (Collection<?>) recipes.getOrDefault(type, Map.of()).values());
    }

    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) { // byKey
        return recipes.values().stream().map(byId -> byId.get(id)).filter(r -> r != null).findFirst();
    }

    public Collection<Recipe<?>> m_44051_() { // getRecipes
        List<Recipe<?>> all = new ArrayList<>();
        recipes.values().forEach(byId -> all.addAll(byId.values()));
        return all;
    }

    // stand-in host: replaces the recipes with data/<ns>/recipes/**.json, each read by the serializer registered
    // (ForgeRegistries.RECIPE_SERIALIZERS) under its "type"; a bad file is logged and skipped.
    public void load(ResourceManager resources) {
        Map<ResourceLocation, JsonElement> files = new LinkedHashMap<>();
        SimpleJsonResourceReloadListener.m_278771_(resources, "recipes", new Gson(), files);
        Map<RecipeType<?>, Map<ResourceLocation, Recipe<?>>> loaded = new LinkedHashMap<>();
        // Unlike Forge, this stub neither skips files whose names begin with an underscore nor
        // checks a recipe's "conditions" before parsing it, so every file reaches its serializer.
        files.forEach((id, json) -> {
            try {
                if (!json.isJsonObject()) throw new JsonSyntaxException("Expected top element to be a JsonObject");
                String type = GsonHelper.m_13906_(json.getAsJsonObject(), "type");
                RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation(type));
                if (serializer == null) throw new JsonSyntaxException("Invalid or unsupported recipe type '" + type + "'");
                Recipe<?> recipe = serializer.m_6729_(id, json.getAsJsonObject());
                loaded.computeIfAbsent(recipe.m_6671_(), t -> new LinkedHashMap<>()).put(id, recipe);
            } catch (RuntimeException e) {
                LOGGER.error("Parsing error loading recipe {}", id, e);
            }
        });
        recipes = loaded;
        LOGGER.info("Loaded {} recipes", m_44051_().size());
    }
}
