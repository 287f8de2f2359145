// Stand-in for Minecraft 1.20.1 net.minecraft.world.InteractionResultHolder: a result together with an object (the used stack).
package net.minecraft.world;

public class InteractionResultHolder<T> {
    private final InteractionResult result;
    private final T object;

    public InteractionResultHolder(InteractionResult result, T object) {
        this.result = result;
        this.object = object;
    }

}
