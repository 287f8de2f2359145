/*
 * Builds an Athena block model, registered under sky_multiblocks:steelworks_component. It draws
 * connected casing textures on every face except one front face, which gets a sprite chosen from
 * the block state. create parses the model JSON once and returns a supplier of new instances.
 * getTextures assigns the integer sprite ids held in frontTextureIds and inactiveTextureId,
 * numbering them after the highest id the casing model uses. Until it runs, front and inactive
 * faces produce no quads. getQuads hands non-front faces to the wrapped ConnectedBlockModel and
 * looks up the front sprite through selectFrontTexture, falling back to the default key.
 */
package com.telvenex.multiblocks.client.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.telvenex.multiblocks.content.SteelworksActiveBlock;
import com.telvenex.multiblocks.content.SteelworksPortBlock;
import com.telvenex.multiblocks.content.SteelworksSupportBlock;

import earth.terrarium.athena.api.client.models.AthenaBlockModel;
import earth.terrarium.athena.api.client.models.AthenaQuad;
import earth.terrarium.athena.api.client.models.FactoryManager;
import earth.terrarium.athena.api.client.utils.AppearanceAndTintGetter;
import earth.terrarium.athena.api.client.utils.CtmUtils;
import earth.terrarium.athena.impl.client.models.ConnectedBlockModel;
import earth.terrarium.athena.impl.client.models.ctm.ConnectedTextureMap;

import it.unimi.dsi.fastutil.ints.Int2ObjectArrayMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** Applies connected textures to steelworks casings and places the correct face texture on front faces. */
public final class SteelworksComponentModel implements AthenaBlockModel {
    private static final ResourceLocation MODEL_ID = ResourceLocation.fromNamespaceAndPath(
            "sky_multiblocks",
            "steelworks_component");

    /**
     * Makes register add the factory to FactoryManager only on its first call.
     */
    private static boolean registered;

    private final ConnectedBlockModel casing;
    private final Map<String, Material> frontMaterials;
    /**
     * Filled by getTextures with one sprite id per front_textures key, in the key order of the
     * LinkedHashMap built in create; it stays empty until then.
     */
    private final Map<String, Integer> frontTextureIds = new LinkedHashMap<>();
    /**
     * Compared only with "active" and "mode" in selectFrontTexture; any other value always selects
     * the default key.
     */
    private final String selector;
    /**
     * Null means the front comes from the state's f_61374_ value, or NORTH when that check fails.
     */
    private final Direction fixedFront;
    /**
     * Non-null only when exhaustOnly is set, because create reads inactive_texture only in that
     * case.
     */
    private final Material inactiveMaterial;
    private final boolean exhaustOnly;

    /**
     * Stays -1 until getTextures assigns the inactive sprite; getQuads and getDefaultQuads treat a
     * negative id as having no sprite.
     */
    private int inactiveTextureId = -1;

    private SteelworksComponentModel(
            ConnectedTextureMap casingTextures,
            BiPredicate<BlockState, BlockState> connectTo,
            Map<String, Material> frontMaterials,
            String selector,
            Direction fixedFront,
            Material inactiveMaterial,
            boolean exhaustOnly
    ) {
        this.casing = new ConnectedBlockModel(casingTextures, connectTo);
        this.frontMaterials = frontMaterials;
        this.selector = selector;
        this.fixedFront = fixedFront;
        this.inactiveMaterial = inactiveMaterial;
        this.exhaustOnly = exhaustOnly;
    }

    public static void register() {
        if (registered) {
            return;
        }

        registered = true;
        FactoryManager.register(MODEL_ID, SteelworksComponentModel::create);
    }

    /**
     * Each supplier call builds a model with its own ConnectedTextureMap and id table, but every
     * instance shares the frontMaterials map parsed here.
     */
    private static Supplier<AthenaBlockModel> create(JsonObject json) {
        Int2ObjectMap<Material> casingMaterials =
                CtmUtils.parseCtmMaterials(GsonHelper.m_13930_(json, "ctm_textures"));
        BiPredicate<BlockState, BlockState> connectTo = CtmUtils.parseCondition(json);

        JsonObject frontJson = GsonHelper.m_13930_(json, "front_textures");
        Map<String, Material> frontMaterials = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : frontJson.entrySet()) {
            frontMaterials.put(entry.getKey(), CtmUtils.blockMat(entry.getValue().getAsString()));
        }
        // The default key is required because getQuads falls back to it whenever the selected key
        // has no sprite, for example a MODE value not listed in front_textures.
        if (!frontMaterials.containsKey("default")) {
            throw new JsonSyntaxException("front_textures must contain a default texture");
        }

        String selector = GsonHelper.m_13851_(json, "front_selector", "default");
        // An empty front_direction means there is no fixed front; any other text must name a
        // direction or loading fails just below.
        String fixedFrontName = GsonHelper.m_13851_(json, "front_direction", "");
        Direction fixedFront = fixedFrontName.isEmpty() ? null : Direction.m_122402_(fixedFrontName);
        if (!fixedFrontName.isEmpty() && fixedFront == null) {
            throw new JsonSyntaxException("front_direction must be a valid Minecraft direction");
        }

        boolean exhaustOnly = GsonHelper.m_13855_(json, "only_when_exhaust", false);
        Material inactiveMaterial = exhaustOnly
                ? CtmUtils.blockMat(GsonHelper.m_13906_(json, "inactive_texture"))
                : null;

        return () -> new SteelworksComponentModel(
                createCasingTextureMap(casingMaterials),
                connectTo,
                frontMaterials,
                selector,
                fixedFront,
                inactiveMaterial,
                exhaustOnly);
    }

    private static ConnectedTextureMap createCasingTextureMap(Int2ObjectMap<Material> casingMaterials) {
        ConnectedTextureMap textures = new ConnectedTextureMap();
        for (Direction direction : Direction.values()) {
            // All six faces share the same CTM materials.
            textures.put(direction, casingMaterials);
        }
        return textures;
    }

    @Override
    public List<AthenaQuad> getQuads(
            AppearanceAndTintGetter level,
            BlockState state,
            BlockPos pos,
            Direction direction
    ) {
        // A call without a state or a face gets no quads.
        if (state == null || direction == null) {
            return List.of();
        }

        // In exhaust-only mode, when the EXHAUST checks fail, every face draws the single inactive
        // sprite instead of the casing or front textures.
        if (exhaustOnly
                && (!state.m_61138_(SteelworksSupportBlock.EXHAUST)
                || !state.m_61143_(SteelworksSupportBlock.EXHAUST))) {
            if (CtmUtils.checkRelative(level, state, pos, direction)) {
                return List.of();
            }
            return inactiveTextureId < 0 ? List.of() : List.of(AthenaQuad.withSprite(inactiveTextureId));
        }

        // Precedence is fixedFront first, then the state's f_61374_ value, then NORTH.
        Direction front = fixedFront != null
                ? fixedFront
                : (state.m_61138_(BlockStateProperties.f_61374_)
                ? state.m_61143_(BlockStateProperties.f_61374_)
                : Direction.NORTH);

        // All five non-front faces use the connected casing.
        if (direction != front) {
            return casing.getQuads(level, state, pos, direction);
        }

        // The front face goes through the same checkRelative gate as the inactive branch above,
        // and it skips the casing model.
        if (CtmUtils.checkRelative(level, state, pos, direction)) {
            return List.of();
        }

        // Example: with selector "mode" and a MODE value whose m_7912_ string is not a
        // front_textures key, this lookup gives null and the default sprite is used.
        Integer textureId = frontTextureIds.get(selectFrontTexture(state));
        if (textureId == null) {
            textureId = frontTextureIds.get("default");
        }
        return textureId == null ? List.of() : List.of(AthenaQuad.withSprite(textureId));
    }

    @Override
    public Map<Direction, List<AthenaQuad>> getDefaultQuads(Direction direction) {
        // A negative id means getTextures has not run yet, so the casing defaults are returned
        // instead of an invalid sprite.
        if (exhaustOnly && direction != null && inactiveTextureId >= 0) {
            return Map.of(direction, List.of(AthenaQuad.withSprite(inactiveTextureId)));
        }
        return casing.getDefaultQuads(direction);
    }

    @Override
    public Int2ObjectMap<TextureAtlasSprite> getTextures(
            Function<Material, TextureAtlasSprite> textureGetter
    ) {
        // Starts from the casing's sprites in a new map; front and inactive sprites are then
        // numbered after the largest casing key so no id collides. Example: casing keys 0 to 46
        // give nextTextureId 47; fronts "default" and "active" take 47 and 48, and the inactive
        // sprite takes 49.
        Int2ObjectMap<TextureAtlasSprite> textures =
                new Int2ObjectArrayMap<>(casing.getTextures(textureGetter));
        int nextTextureId = 0;
        for (int textureId : textures.keySet()) {
            nextTextureId = Math.max(nextTextureId, textureId + 1);
        }

        // Cleared first so that a repeated call reassigns every key instead of keeping ids from an
        // earlier casing layout.
        frontTextureIds.clear();
        for (Map.Entry<String, Material> entry : frontMaterials.entrySet()) {
            int textureId = nextTextureId++;
            frontTextureIds.put(entry.getKey(), textureId);
            textures.put(textureId, textureGetter.apply(entry.getValue()));
        }

        if (inactiveMaterial != null) {
            // nextTextureId is not advanced here because no sprite follows the inactive one.
            inactiveTextureId = nextTextureId;
            textures.put(nextTextureId, textureGetter.apply(inactiveMaterial));
        }

        return textures;
    }

    /**
     * Gives "active" only when the selector is active and ACTIVE is true, so an idle block shows
     * the default texture. The mode selector returns the MODE value's m_7912_ string. Every other
     * case gives "default".
     */
    private String selectFrontTexture(BlockState state) {
        if ("active".equals(selector)
                && state.m_61138_(SteelworksActiveBlock.ACTIVE)
                && state.m_61143_(SteelworksActiveBlock.ACTIVE)) {
            return "active";
        }
        if ("mode".equals(selector) && state.m_61138_(SteelworksPortBlock.MODE)) {
            return state.m_61143_(SteelworksPortBlock.MODE).m_7912_();
        }
        return "default";
    }
}
