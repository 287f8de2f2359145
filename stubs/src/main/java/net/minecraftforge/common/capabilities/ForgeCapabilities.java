// Stand-in for Forge 47 net.minecraftforge.common.capabilities.ForgeCapabilities: the built-in capability keys.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.items.IItemHandler;

/**
 * Forge also defines ENERGY and FLUID_HANDLER_ITEM, which this stub lacks.
 */
public final class ForgeCapabilities {
    public static final Capability<IItemHandler> ITEM_HANDLER = new Capability<>("net.minecraftforge.items.IItemHandler");
    public static final Capability<IFluidHandler> FLUID_HANDLER = new Capability<>("net.minecraftforge.fluids.capability.IFluidHandler");

    private ForgeCapabilities() {}
}
