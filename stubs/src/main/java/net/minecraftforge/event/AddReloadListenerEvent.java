// Stand-in for Forge 47 net.minecraftforge.event.AddReloadListenerEvent: collects the reload listeners run on every data (re)load.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraftforge.eventbus.api.Event;

public class AddReloadListenerEvent extends Event {
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public void addListener(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    /** The added listeners, in the order they were added. */
    public List<PreparableReloadListener> getListeners() {
        return List.copyOf(listeners);
    }
}
