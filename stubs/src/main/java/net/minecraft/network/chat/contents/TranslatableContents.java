// Stand-in for Minecraft 1.20.1 net.minecraft.network.chat.contents.TranslatableContents: a translation key with arguments,
// resolved against assets/<ns>/lang/en_us.json on the class path (<ns> = any dot-separated part of the key).
package net.minecraft.network.chat.contents;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public final class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private static final Map<String, Map<String, String>> LANG_BY_NAMESPACE = new ConcurrentHashMap<>();
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) { // stand-in host ctor (MC also takes a fallback)
        this.key = key;
        this.args = args == null ? new Object[0] : args;
    }

    @Override public String text() {
        String pattern = translate(key);
        if (pattern == null) return key; // unknown key: the key itself
        StringBuilder out = new StringBuilder();
        Matcher m = FORMAT.matcher(pattern);
        int next = 0, last = 0;
        while (m.find()) {
            out.append(pattern, last, m.start());
            last = m.end();
            if (m.group(2).equals("%")) { out.append('%'); continue; }
            // Other conversions and out-of-range indexes keep their placeholder text here;
            // Minecraft instead rejects such a pattern and shows its whole raw text unformatted.
            if (!m.group(2).equals("s")) { out.append(m.group()); continue; } // only %s and %n$s are formats
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            out.append(index >= 0 && index < args.length ? argText(args[index]) : m.group());
        }
        return out.append(pattern.substring(last)).toString();
    }

    private static String argText(Object arg) {
        return arg instanceof Component c ? c.getString() : String.valueOf(arg);
    }

    /**
     * Searches class-path lang files named by each dot-separated part of the key; Minecraft looks
     * keys up in its loaded Language instance instead.
     */
    public static String translate(String key) { // stand-in host: the en_us text for a key, or null
        for (String part : key.split("\\.")) {
            if (part.isEmpty()) continue;
            String value = LANG_BY_NAMESPACE.computeIfAbsent(part, TranslatableContents::load).get(key);
            if (value != null) return value;
        }
        return null;
    }

    private static Map<String, String> load(String namespace) {
        String path = "assets/" + namespace + "/lang/en_us.json";
        if (!namespace.matches("[a-z0-9_.-]+")) return Map.of();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = TranslatableContents.class.getClassLoader();
        Map<String, String> map = new HashMap<>();
        try (InputStream in = loader.getResourceAsStream(path)) {
            if (in == null) return Map.of();
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet())
                if (e.getValue().isJsonPrimitive()) map.put(e.getKey(), e.getValue().getAsString());
        } catch (Exception e) {
            org.slf4j.LoggerFactory.getLogger(TranslatableContents.class).warn("Could not read {}: {}", path, e.toString());
        }
        return map;
    }

    @Override public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key) && Arrays.equals(t.args, args);
    }

    @Override public int hashCode() { return 31 * key.hashCode() + Arrays.hashCode(args); }
}
