// Stand-in for Athena 3 earth.terrarium.athena.api.client.models.FactoryManager: model factories by the id a block
// model JSON names as its loader; a factory parses the JSON once and returns a supplier of fresh models.
package earth.terrarium.athena.api.client.models;

import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public final class FactoryManager {
    private static final Map<ResourceLocation, Function<JsonObject, Supplier<AthenaBlockModel>>> FACTORIES = new HashMap<>();

    private FactoryManager() {
    }

    public static void register(ResourceLocation id, Function<JsonObject, Supplier<AthenaBlockModel>> factory) {
        FACTORIES.put(id, factory);
    }

    public static Function<JsonObject, Supplier<AthenaBlockModel>> get(ResourceLocation id) { // null when none
        return FACTORIES.get(id);
    }
}
