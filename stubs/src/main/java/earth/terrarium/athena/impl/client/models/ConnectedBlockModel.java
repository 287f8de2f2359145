// Stand-in for Athena 3 earth.terrarium.athena.impl.client.models.ConnectedBlockModel: connected textures. Each
// visible face is drawn as four quarters; a quarter's sprite depends on whether the neighbours beside it on the face
// (its side, its top/bottom and the diagonal between them) are blocks the condition connects to. Texture ids:
// 0 = no connection (outer corner), 1 = connected all round (centre), 2 = connected sideways only (border above or
// below), 3 = connected up/down only (border beside), 4 = both sides but not the diagonal (inner corner). A missing
// id falls back to the lowest id of the face.
package earth.terrarium.athena.impl.client.models;

import earth.terrarium.athena.api.client.models.AthenaBlockModel;
import earth.terrarium.athena.api.client.models.AthenaQuad;
import earth.terrarium.athena.api.client.utils.AppearanceAndTintGetter;
import earth.terrarium.athena.api.client.utils.CtmUtils;
import earth.terrarium.athena.impl.client.models.ctm.ConnectedTextureMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectArrayMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.Function;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public class ConnectedBlockModel implements AthenaBlockModel {
    public static final int CORNER = 0;
    public static final int CENTER = 1;
    public static final int HORIZONTAL = 2;
    public static final int VERTICAL = 3;
    public static final int INNER_CORNER = 4;

    private final ConnectedTextureMap textures;
    private final BiPredicate<BlockState, BlockState> connectTo;

    public ConnectedBlockModel(ConnectedTextureMap textures, BiPredicate<BlockState, BlockState> connectTo) {
        this.textures = textures;
        this.connectTo = connectTo;
    }

    @Override
    public List<AthenaQuad> getQuads(AppearanceAndTintGetter level, BlockState state, BlockPos pos, Direction face) {
        Int2ObjectMap<Material> materials = textures.get(face);
        if (materials == null || materials.isEmpty() || CtmUtils.checkRelative(level, state, pos, face)) return List.of();
        // The face as seen from outside: "up" and "right" on it.
        Direction up = face == Direction.UP ? Direction.NORTH : face == Direction.DOWN ? Direction.SOUTH : Direction.UP;
        Direction right = face == Direction.UP || face == Direction.DOWN ? Direction.EAST : face.m_122428_();
        List<AthenaQuad> quads = new ArrayList<>();
        for (int row = 0; row < 2; row++) {
            for (int column = 0; column < 2; column++) {
                Direction vertical = row == 0 ? up : up.m_122424_();
                Direction horizontal = column == 0 ? right.m_122424_() : right;
                boolean v = connects(level, state, pos.m_121945_(vertical), face);
                boolean h = connects(level, state, pos.m_121945_(horizontal), face);
                boolean d = connects(level, state, pos.m_121945_(vertical).m_121945_(horizontal), face);
                int kind = h && v ? (d ? CENTER : INNER_CORNER) : h ? HORIZONTAL : v ? VERTICAL : CORNER;
                quads.add(new AthenaQuad(spriteId(materials, kind), column * 0.5F, column * 0.5F + 0.5F, row * 0.5F, row * 0.5F + 0.5F));
            }
        }
        return quads;
    }

    @Override
    public Map<Direction, List<AthenaQuad>> getDefaultQuads(Direction direction) {
        Map<Direction, List<AthenaQuad>> quads = new LinkedHashMap<>();
        for (Direction face : direction == null ? Direction.values() : new Direction[] {direction}) {
            Int2ObjectMap<Material> materials = textures.get(face);
            if (materials != null && !materials.isEmpty()) quads.put(face, List.of(AthenaQuad.withSprite(spriteId(materials, CORNER))));
        }
        return quads;
    }

    @Override
    public Int2ObjectMap<TextureAtlasSprite> getTextures(Function<Material, TextureAtlasSprite> textureGetter) {
        Int2ObjectMap<TextureAtlasSprite> sprites = new Int2ObjectArrayMap<>();
        for (Int2ObjectMap<Material> materials : textures.values()) {
            for (Int2ObjectMap.Entry<Material> entry : materials.int2ObjectEntrySet()) {
                if (!sprites.containsKey(entry.getIntKey())) sprites.put(entry.getIntKey(), textureGetter.apply(entry.getValue()));
            }
        }
        return sprites;
    }

    private boolean connects(AppearanceAndTintGetter level, BlockState state, BlockPos neighbour, Direction face) {
        return connectTo.test(state, level.getAppearance(neighbour, face));
    }

    private static int spriteId(Int2ObjectMap<Material> materials, int kind) {
        return materials.containsKey(kind) ? kind : materials.keySet().intStream().min().orElse(kind);
    }
}
