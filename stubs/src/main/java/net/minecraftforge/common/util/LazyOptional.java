// Stand-in for Forge 47 net.minecraftforge.common.util.LazyOptional: a capability value made on first use, which its owner can invalidate.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Supplier;

public final class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private final Supplier<? extends T> supplier; // Forge takes a NonNullSupplier; null for the empty instance
    private T value;
    private boolean valid;

    private LazyOptional(Supplier<? extends T> supplier) {
        this.supplier = supplier;
        this.valid = supplier != null;
    }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    /** The same instance, seen as another type (the capability checks make this safe). */
    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    private T get() {
        if (!valid) return null;
        if (value == null) {
            value = supplier.get();
            if (value == null) throw new IllegalStateException("Supplier of LazyOptional returned null");
        }
        return value;
    }

    public boolean isPresent() {
        return valid;
    }

    public T orElse(T other) {
        T v = get();
        return v != null ? v : other;
    }

    public Optional<T> resolve() {
        return Optional.ofNullable(get());
    }

    /** After this the optional is empty for everyone holding it. */
    public void invalidate() {
        valid = false;
    }
}
