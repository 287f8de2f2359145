// Stand-in for Forge 47 net.minecraftforge.fluids.capability.IFluidHandler: fluid storage that automation fills and drains.
package net.minecraftforge.fluids.capability;

import net.minecraftforge.fluids.FluidStack;

public interface IFluidHandler {
    enum FluidAction {
        EXECUTE,
        SIMULATE;

        public boolean execute() {
            return this == EXECUTE;
        }

        public boolean simulate() {
            return this == SIMULATE;
        }
    }

    /** Returns how much of the resource was (or would be) accepted. */
    int fill(FluidStack resource, FluidAction action);

    /** Returns the fluid that was (or would be) drained, up to maxDrain. */
    FluidStack drain(int maxDrain, FluidAction action);
}
