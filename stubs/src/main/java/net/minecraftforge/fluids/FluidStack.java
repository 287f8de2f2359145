// Stand-in for Forge 47 net.minecraftforge.fluids.FluidStack: an amount (mB) of one fluid.
package net.minecraftforge.fluids;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.f_76191_, 0);

    private final Fluid fluid;
    private int amount;

    /**
     * This stub accepts a null fluid, where Forge throws IllegalArgumentException, and it keeps no
     * NBT tag, so the Tag entry is never written or read.
     */
    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public FluidStack(FluidStack stack, int amount) {
        this(stack.fluid, amount);
    }

    public Fluid getFluid() {
        return isEmpty() ? Fluids.f_76191_ : fluid;
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public void setAmount(int amount) {
        if (this == EMPTY) throw new IllegalStateException("Can't modify the empty stack.");
        this.amount = amount;
    }

    public void grow(int amount) {
        setAmount(this.amount + amount);
    }

    public void shrink(int amount) {
        setAmount(this.amount - amount);
    }

    public boolean isEmpty() {
        return amount <= 0 || fluid == null || fluid == Fluids.f_76191_;
    }

    /**
     * Compares the fluid only, where Forge also requires equal NBT tags.
     */
    public boolean isFluidEqual(FluidStack other) {
        return getFluid() == other.getFluid();
    }

    /** {FluidName: "ns:path", Amount}. */
    public CompoundTag writeToNBT(CompoundTag nbt) {
        ResourceLocation key = BuiltInRegistries.f_257020_.m_7981_(getFluid()); // FLUID registry getKey
        nbt.m_128359_("FluidName", key == null ? "minecraft:empty" : key.toString());
        nbt.m_128405_("Amount", getAmount());
        return nbt;
    }

    public static FluidStack loadFluidStackFromNBT(CompoundTag nbt) {
        if (nbt == null || !nbt.m_128425_("FluidName", 8)) return EMPTY;
        ResourceLocation key = ResourceLocation.m_135820_(nbt.m_128461_("FluidName"));
        Fluid fluid = key == null ? null : BuiltInRegistries.f_257020_.m_7745_(key); // FLUID registry get
        if (fluid == null) return EMPTY;
        FluidStack stack = new FluidStack(fluid, nbt.m_128451_("Amount"));
        return stack.isEmpty() ? EMPTY : stack;
    }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : amount + " mB " + BuiltInRegistries.f_257020_.m_7981_(fluid);
    }
}
