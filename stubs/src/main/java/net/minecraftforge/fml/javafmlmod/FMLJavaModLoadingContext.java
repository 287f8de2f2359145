// Stand-in for Forge 47 net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext: what a mod's constructor gets, chiefly its mod event bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;

    private final IEventBus modEventBus = new EventBus();

    public FMLJavaModLoadingContext() { // stand-in host: one context (and mod bus) per mod; the latest one is get()'s answer
        current = this;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }

    /** The context of the mod being loaded (the latest created). */
    public static FMLJavaModLoadingContext get() {
        if (current == null) throw new IllegalStateException("No mod is being loaded");
        return current;
    }
}
