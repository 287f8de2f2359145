// Stand-in for Forge 47 net.minecraftforge.eventbus.api.IEventBus: registers listeners and posts events to them.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** An object's non-static @SubscribeEvent methods, or a Class's static ones. */
    void register(Object target);

    /** A listener at NORMAL priority; its event type is read from the consumer's generic type. */
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer);

    /** Runs the listeners of the event's type and supertypes; returns whether the event ended up cancelled. */
    boolean post(Event event);
}
