// Stand-in for Jade 11 snownee.jade.api.IJadeProvider: a provider with a unique id.
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;

public interface IJadeProvider {
    ResourceLocation getUid();
}
