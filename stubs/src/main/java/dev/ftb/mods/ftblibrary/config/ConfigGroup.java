// Stand-in for FTB Library 2001 dev.ftb.mods.ftblibrary.config.ConfigGroup: the settings an object offers for editing.
package dev.ftb.mods.ftblibrary.config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class ConfigGroup {
    public final String id;
    public final List<ConfigValue<?>> values = new ArrayList<>();

    public ConfigGroup(String id) {
        this.id = id;
    }

    public <E> ConfigValue<E> addEnum(String id, E value, Consumer<E> callback, NameMap<E> nameMap, E defaultValue) {
        return add(new ConfigValue<>(id, value, defaultValue, callback,
                text -> nameMap.values.stream().filter(v -> nameMap.getName(v).equals(text)).findFirst().orElse(null), nameMap::getName));
    }

    public ConfigValue<String> addString(String id, String value, Consumer<String> callback, String defaultValue) {
        return add(new ConfigValue<>(id, value, defaultValue, callback, text -> text, text -> text));
    }

    public ConfigValue<Long> addLong(String id, long value, Consumer<Long> callback, long defaultValue, long min, long max) {
        return add(new ConfigValue<>(id, value, defaultValue, callback, text -> {
            try {
                long parsed = Long.parseLong(text.trim());
                return parsed < min || parsed > max ? null : parsed;
            } catch (NumberFormatException e) {
                return null;
            }
        }, String::valueOf));
    }

    // stand-in host: the setting with this id, or null.
    public ConfigValue<?> get(String id) {
        return values.stream().filter(v -> v.id.equals(id)).findFirst().orElse(null);
    }

    private <T> ConfigValue<T> add(ConfigValue<T> value) {
        values.add(value);
        return value;
    }
}
