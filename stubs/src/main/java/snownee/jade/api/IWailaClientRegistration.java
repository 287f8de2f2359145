// Stand-in for Jade 11 snownee.jade.api.IWailaClientRegistration: tooltip component providers by block class.
package snownee.jade.api;

import net.minecraft.world.level.block.Block;

public interface IWailaClientRegistration {
    void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass);
}
