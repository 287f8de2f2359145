// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.crafting.Ingredient: a test for item stacks built from items and item tags.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class Ingredient implements Predicate<ItemStack> {
    // Each value is a single stack or an item tag; tags are resolved when asked, so reloaded tags apply.
    private final List<Object> values;

    private Ingredient(List<Object> values) {
        this.values = values;
    }

    public ItemStack[] m_43908_() { // getItems: every stack this ingredient accepts
        List<ItemStack> items = new ArrayList<>();
        for (Object value : values) {
            if (value instanceof ItemStack stack) items.add(stack);
            else for (Item item : ((TagKey<Item>) value).values()) items.add(new ItemStack(item));
        }
        return items.toArray(new ItemStack[0]);
    }

    @Override
    public boolean test(ItemStack stack) { // the stack's item is one of the accepted items (an empty ingredient takes only empty stacks)
        if (stack == null) return false;
        if (m_43947_()) return stack.m_41619_();
        for (ItemStack accepted : m_43908_()) if (accepted.m_150930_(stack.m_41720_())) return true;
        return false;
    }

    public boolean m_43947_() { // isEmpty: no values at all
        return values.isEmpty();
    }

    public void m_43923_(FriendlyByteBuf buffer) { // toNetwork: the resolved stacks
        ItemStack[] items = m_43908_();
        buffer.m_130130_(items.length);
        for (ItemStack item : items) buffer.m_130055_(item);
    }

    public static Ingredient m_43940_(FriendlyByteBuf buffer) { // fromNetwork
        int size = buffer.m_130242_();
        List<Object> values = new ArrayList<>(size);
        for (int i = 0; i < size; i++) values.add(buffer.m_130267_());
        return new Ingredient(values);
    }

    public static Ingredient m_43917_(JsonElement json) { // fromJson: {"item": id}, {"tag": id} or an array of them
        if (json == null || json.isJsonNull()) throw new JsonSyntaxException("Item cannot be null");
        List<Object> values = new ArrayList<>();
        if (json.isJsonObject()) values.add(valueFromJson(json.getAsJsonObject()));
        else if (json.isJsonArray()) for (JsonElement element : json.getAsJsonArray()) {
            if (!element.isJsonObject()) throw new JsonSyntaxException("Expected item to be a JsonObject");
            values.add(valueFromJson(element.getAsJsonObject()));
        }
        else throw new JsonSyntaxException("Expected item to be object or array of objects");
        return new Ingredient(values);
    }

    private static Object valueFromJson(JsonObject json) {
        if (json.has("item") && json.has("tag")) throw new JsonParseException("An ingredient entry is either a tag or an item, not both");
        if (json.has("item")) {
            String name = GsonHelper.m_13906_(json, "item");
            ResourceLocation id = ResourceLocation.m_135820_(name);
            if (id == null || !BuiltInRegistries.f_257033_.m_7804_(id)) throw new JsonSyntaxException("Unknown item '" + name + "'");
            return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(id));
        }
        if (json.has("tag")) {
            ResourceLocation id = new ResourceLocation(GsonHelper.m_13906_(json, "tag"));
            return TagKey.m_203882_(Registries.f_256913_, id);
        }
        throw new JsonParseException("An ingredient entry needs either a tag or an item");
    }
}
