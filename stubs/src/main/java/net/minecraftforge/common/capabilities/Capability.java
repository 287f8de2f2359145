// Stand-in for Forge 47 net.minecraftforge.common.capabilities.Capability: a key naming one kind of capability (compared by identity).
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
    private final String name;

    public Capability(String name) { // stand-in host: Forge builds these through CapabilityManager
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}
