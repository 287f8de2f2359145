// Stand-in for Forge 47 net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent: mod-bus setup event on the client.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
