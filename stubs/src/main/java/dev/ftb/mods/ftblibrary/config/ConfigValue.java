// Stand-in for FTB Library 2001 dev.ftb.mods.ftblibrary.config.ConfigValue: one editable setting of a ConfigGroup; an
// edit stores the value and hands it to the owner's callback.
package dev.ftb.mods.ftblibrary.config;

import java.util.function.Consumer;
import java.util.function.Function;

public final class ConfigValue<T> {
    public final String id;
    public final T defaultValue;
    private final Consumer<T> callback;
    private final Function<String, T> parser; // text -> value, null when not acceptable
    private final Function<T, String> printer;
    private T value;
    private String nameKey;

    ConfigValue(String id, T value, T defaultValue, Consumer<T> callback, Function<String, T> parser, Function<T, String> printer) {
        this.id = id;
        this.value = value;
        this.defaultValue = defaultValue;
        this.callback = callback;
        this.parser = parser;
        this.printer = printer;
        this.nameKey = "config." + id;
    }

    public ConfigValue<T> setNameKey(String key) { // translation key of the setting's label
        this.nameKey = key;
        return this;
    }

    public String getNameKey() {
        return nameKey;
    }

    public T getValue() {
        return value;
    }

    // stand-in host: the config screen's edit: false (nothing changed) when the text is not a valid value.
    public boolean setFromText(String text) {
        T parsed = parser.apply(text);
        if (parsed == null) return false;
        value = parsed;
        callback.accept(parsed);
        return true;
    }

    @Override
    public String toString() {
        return id + " = " + printer.apply(value);
    }
}
