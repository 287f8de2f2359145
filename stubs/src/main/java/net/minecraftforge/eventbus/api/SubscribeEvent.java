// Stand-in for Forge 47 net.minecraftforge.eventbus.api.SubscribeEvent: marks a one-argument event listener method.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubscribeEvent {
    EventPriority priority() default EventPriority.NORMAL;

    /** Whether the listener still gets events that an earlier listener cancelled. */
    boolean receiveCanceled() default false;
}
