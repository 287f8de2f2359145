// Stand-in for Forge 47's event bus implementation (net.minecraftforge.eventbus.EventBus): a plain, single-threaded listener list.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Unlike Forge's bus, which is thread-safe and ignores a target that is already registered, this
 * list is unsynchronized, and registering the same target twice adds its listeners twice.
 */
public class EventBus implements IEventBus {
    private record Listener(Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> handler) {}

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Set<String> seen = new HashSet<>(); // an overriding method is registered once
        for (Class<?> c = isClass ? (Class<?>) target : target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                SubscribeEvent sub = method.getAnnotation(SubscribeEvent.class);
                Class<?>[] params = method.getParameterTypes();
                if (sub == null || Modifier.isStatic(method.getModifiers()) != isClass
                        || !seen.add(method.getName() + Arrays.toString(params))) continue;
                if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                    throw new IllegalArgumentException("@SubscribeEvent method " + method + " must take exactly one Event argument");
                }
                method.setAccessible(true);
                Object instance = isClass ? null : target;
                add(params[0], sub.priority(), sub.receiveCanceled(), event -> invoke(method, instance, event));
            }
        }
    }

    private static void invoke(Method method, Object instance, Event event) {
        try {
            method.invoke(instance, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            if (e.getCause() instanceof Error err) throw err;
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        Class<?> type = TypeResolver.resolveRawArguments(Consumer.class, consumer.getClass())[0];
        if (type == TypeResolver.Unknown.class || !Event.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException("Cannot resolve the event type of listener " + consumer);
        }
        add(type, priority, false, (Consumer<Event>) consumer);
    }

    private void add(Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> handler) {
        listeners.add(new Listener(type, priority, receiveCanceled, handler));
    }

    @Override
    public boolean post(Event event) {
        // A snapshot, so listeners may register more listeners while the event runs.
        List<Listener> matching = new ArrayList<>();
        for (Listener l : listeners) if (l.type().isInstance(event)) matching.add(l);
        matching.sort(Comparator.comparing(Listener::priority)); // stable: registration order within a priority
        for (Listener l : matching) {
            if (event.isCanceled() && !l.receiveCanceled()) continue;
            l.handler().accept(event);
        }
        return event.isCanceled();
    }
}
