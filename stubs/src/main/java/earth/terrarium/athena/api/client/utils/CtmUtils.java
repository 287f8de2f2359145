// Stand-in for Athena 3 earth.terrarium.athena.api.client.utils.CtmUtils: JSON parsing and neighbour checks shared by
// connected-texture models.
package earth.terrarium.athena.api.client.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;
import net.minecraft.client.resources.model.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public final class CtmUtils {
    private static final ResourceLocation BLOCK_ATLAS = new ResourceLocation("minecraft", "textures/atlas/blocks.png");

    private CtmUtils() {
    }

    // {"0": "ns:block/x", "1": ...}: texture ids (integer keys) to block-atlas materials; "particle" is skipped.
    public static Int2ObjectMap<Material> parseCtmMaterials(JsonObject json) {
        Int2ObjectMap<Material> materials = new Int2ObjectOpenHashMap<>();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            if (entry.getKey().equals("particle")) continue;
            try {
                materials.put(Integer.parseInt(entry.getKey()), blockMat(entry.getValue().getAsString()));
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException("ctm texture key must be a texture id number: " + entry.getKey());
            }
        }
        if (materials.isEmpty()) throw new JsonSyntaxException("ctm textures must not be empty");
        return materials;
    }

    // Which neighbour states a block connects to, from the model's optional "connect_to": absent or "block" = the
    // same block, "state" = the same state, an array of block ids = those blocks or the same block.
    public static BiPredicate<BlockState, BlockState> parseCondition(JsonObject json) {
        JsonElement condition = json.get("connect_to");
        if (condition == null || condition.isJsonPrimitive() && condition.getAsString().equals("block")) {
            return (self, other) -> self.m_60734_() == other.m_60734_();
        }
        if (condition.isJsonPrimitive() && condition.getAsString().equals("state")) {
            return (self, other) -> self == other;
        }
        if (!condition.isJsonArray()) throw new JsonSyntaxException("connect_to must be \"block\", \"state\" or a list of block ids");
        Set<ResourceLocation> blocks = new HashSet<>();
        condition.getAsJsonArray().forEach(id -> blocks.add(new ResourceLocation(id.getAsString())));
        return (self, other) -> self.m_60734_() == other.m_60734_()
                || blocks.contains(BuiltInRegistries.f_256975_.m_7981_(other.m_60734_())); // BLOCK.getKey
    }

    // A texture of the block atlas, e.g. "sky_multiblocks:block/steelworks_casing".
    public static Material blockMat(String texture) {
        return new Material(BLOCK_ATLAS, new ResourceLocation(texture));
    }

    // True when the face `direction` of the block at pos is covered by the same block next to it (the face is culled).
    public static boolean checkRelative(AppearanceAndTintGetter level, BlockState state, BlockPos pos, Direction direction) {
        return level.getAppearance(pos.m_121945_(direction), direction.m_122424_()).m_60734_() == state.m_60734_();
    }
}
