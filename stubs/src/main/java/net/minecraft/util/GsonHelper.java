// Stand-in for Minecraft 1.20.1 net.minecraft.util.GsonHelper: typed JSON member access with Minecraft-style errors.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public final class GsonHelper {
    private GsonHelper() {}

    private static JsonElement member(JsonObject json, String key) {
        // The missing-member message says only "a value", whereas Minecraft's message names the
        // expected type, such as "expected to find a JsonObject".
        if (!json.has(key)) throw new JsonSyntaxException("Missing " + key + ", expected to find a value");
        return json.get(key);
    }

    private static String type(JsonElement e) {
        // Minecraft's getType also appends a shortened preview of the value and tells a missing
        // member ("null (missing)") from a JSON null ("null (json)"); this stub gives only the
        // bare kind.
        return e == null || e.isJsonNull() ? "null" : e.isJsonArray() ? "an array" : e.isJsonObject() ? "an object"
                : e.getAsJsonPrimitive().isNumber() ? "a number" : e.getAsJsonPrimitive().isBoolean() ? "a boolean" : "a string";
    }

    public static JsonObject m_13918_(JsonElement e, String name) { // convertToJsonObject
        if (e != null && e.isJsonObject()) return e.getAsJsonObject();
        throw new JsonSyntaxException("Expected " + name + " to be a JsonObject, was " + type(e));
    }

    public static String m_13805_(JsonElement e, String name) { // convertToString
        if (e != null && e.isJsonPrimitive()) return e.getAsString();
        throw new JsonSyntaxException("Expected " + name + " to be a string, was " + type(e));
    }

    public static int m_13897_(JsonElement e, String name) { // convertToInt
        if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) return e.getAsInt();
        throw new JsonSyntaxException("Expected " + name + " to be a Int, was " + type(e));
    }

    public static boolean m_13877_(JsonElement e, String name) { // convertToBoolean
        if (e != null && e.isJsonPrimitive()) return e.getAsBoolean();
        throw new JsonSyntaxException("Expected " + name + " to be a Boolean, was " + type(e));
    }

    public static JsonArray m_13924_(JsonElement e, String name) { // convertToJsonArray
        if (e != null && e.isJsonArray()) return e.getAsJsonArray();
        throw new JsonSyntaxException("Expected " + name + " to be a JsonArray, was " + type(e));
    }

    public static JsonObject m_13930_(JsonObject json, String key) { return m_13918_(member(json, key), key); } // getAsJsonObject

    public static JsonArray m_13933_(JsonObject json, String key) { return m_13924_(member(json, key), key); } // getAsJsonArray

    public static String m_13906_(JsonObject json, String key) { return m_13805_(member(json, key), key); } // getAsString

    public static String m_13851_(JsonObject json, String key, String fallback) { // getAsString with fallback
        return json.has(key) ? m_13805_(json.get(key), key) : fallback;
    }

    public static int m_13824_(JsonObject json, String key, int fallback) { // getAsInt with fallback
        return json.has(key) ? m_13897_(json.get(key), key) : fallback;
    }

    public static boolean m_13855_(JsonObject json, String key, boolean fallback) { // getAsBoolean with fallback
        return json.has(key) ? m_13877_(json.get(key), key) : fallback;
    }
}
