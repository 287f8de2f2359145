// Stand-in for Forge 47 net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent: mod-bus setup event on both sides.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
