// Stand-in for FTB Library 2001 dev.ftb.mods.ftblibrary.config.NameMap: the values of a config choice with ids and names.
package dev.ftb.mods.ftblibrary.config;

import java.util.List;
import java.util.function.Function;
import net.minecraft.network.chat.Component;

public final class NameMap<E> {
    public final E defaultValue;
    public final List<E> values;
    private final Function<E, String> ids;
    private final Function<E, Component> names;

    private NameMap(Builder<E> builder) {
        this.defaultValue = builder.defaultValue;
        this.values = builder.values;
        this.ids = builder.ids;
        this.names = builder.names;
    }

    public static <E> Builder<E> of(E defaultValue, List<E> values) {
        return new Builder<>(defaultValue, values);
    }

    public String getName(E value) { // id
        return ids.apply(value);
    }

    public Component getDisplayName(E value) {
        return names.apply(value);
    }

    public E get(String id) { // the value with this id, or the default
        for (E value : values) {
            if (ids.apply(value).equals(id)) return value;
        }
        return defaultValue;
    }

    public static final class Builder<E> {
        private final E defaultValue;
        private final List<E> values;
        private Function<E, String> ids = String::valueOf;
        private Function<E, Component> names = v -> Component.m_237113_(String.valueOf(v));

        private Builder(E defaultValue, List<E> values) {
            this.defaultValue = defaultValue;
            this.values = List.copyOf(values);
        }

        public Builder<E> id(Function<E, String> ids) {
            this.ids = ids;
            return this;
        }

        public Builder<E> name(Function<E, Component> names) {
            this.names = names;
            return this;
        }

        public NameMap<E> create() {
            return new NameMap<>(this);
        }
    }
}
