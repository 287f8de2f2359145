// Stand-in for Jade 11 snownee.jade.api.IWailaPlugin: a mod's Jade plugin (common and client registration).
package snownee.jade.api;

public interface IWailaPlugin {
    default void register(IWailaCommonRegistration registration) {
    }

    default void registerClient(IWailaClientRegistration registration) {
    }
}
