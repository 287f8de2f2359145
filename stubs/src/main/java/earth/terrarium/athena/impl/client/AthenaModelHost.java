// Stand-in host for Athena 3's model loading (not Athena API): reads the block model JSON
// assets/<ns>/models/block/<path>.json from the class path, finds the registered factory its "athena:loader" (or
// "loader") names, builds the model, stitches its textures (each material becomes a sprite of its texture name) and
// gives the quads of each face of a block in a level as text.
package earth.terrarium.athena.impl.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import earth.terrarium.athena.api.client.models.AthenaBlockModel;
import earth.terrarium.athena.api.client.models.AthenaQuad;
import earth.terrarium.athena.api.client.models.FactoryManager;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class AthenaModelHost {
    public final ResourceLocation modelId;
    public final AthenaBlockModel model;
    public final Int2ObjectMap<TextureAtlasSprite> sprites;

    private AthenaModelHost(ResourceLocation modelId, AthenaBlockModel model) {
        this.modelId = modelId;
        this.model = model;
        this.sprites = model.getTextures(material -> new TextureAtlasSprite(material.m_119193_(), material.m_119203_()));
    }

    // stand-in host: loads block model <ns>:<path> (assets/<ns>/models/block/<path>.json).
    public static AthenaModelHost load(ResourceLocation modelId) throws IOException {
        String file = "assets/" + modelId.m_135827_() + "/models/block/" + modelId.m_135815_() + ".json";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        JsonObject json;
        try (InputStream in = (loader != null ? loader : AthenaModelHost.class.getClassLoader()).getResourceAsStream(file)) {
            if (in == null) throw new FileNotFoundException(file);
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String factoryName = json.has("athena:loader") ? json.get("athena:loader").getAsString() : json.has("loader") ? json.get("loader").getAsString() : null;
        Function<JsonObject, Supplier<AthenaBlockModel>> factory = factoryName == null ? null : FactoryManager.get(new ResourceLocation(factoryName));
        if (factory == null) throw new IOException(file + ": no registered Athena factory for loader " + factoryName);
        return new AthenaModelHost(modelId, factory.apply(json).get());
    }

    // stand-in host: "<face>: <quads>" for each face of the block at pos, the neighbours read from the level.
    public List<String> faces(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        List<String> lines = new ArrayList<>();
        for (Direction face : Direction.values()) {
            lines.add(describe(face, model.getQuads(level::m_8055_, state, pos, face)));
        }
        return lines;
    }

    private String describe(Direction face, List<AthenaQuad> quads) {
        String name = String.valueOf(face).toLowerCase(java.util.Locale.ROOT);
        if (quads.isEmpty()) return name + ": (none)";
        return name + ": " + quads.stream().map(q -> sprites.get(q.sprite()) + "#" + q.sprite()
                + (q.left() == 0F && q.right() == 1F && q.top() == 0F && q.bottom() == 1F ? ""
                : " [" + q.left() + "-" + q.right() + " x " + q.top() + "-" + q.bottom() + "]")).collect(Collectors.joining(", "));
    }
}
