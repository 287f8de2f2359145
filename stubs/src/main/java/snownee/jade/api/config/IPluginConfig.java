// Stand-in for Jade 11 snownee.jade.api.config.IPluginConfig: the player's Jade options (the stand-in has none).
package snownee.jade.api.config;

public interface IPluginConfig {
}
