// Stand-in for Jade 11 snownee.jade.api.IBlockComponentProvider: adds tooltip lines for a looked-at block.
package snownee.jade.api;

import snownee.jade.api.config.IPluginConfig;

public interface IBlockComponentProvider extends IJadeProvider {
    void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config);
}
