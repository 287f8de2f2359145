// Stand-in for Athena 3 earth.terrarium.athena.api.client.models.AthenaBlockModel: a block model that picks its
// quads per face from the block's surroundings.
package earth.terrarium.athena.api.client.models;

import earth.terrarium.athena.api.client.utils.AppearanceAndTintGetter;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public interface AthenaBlockModel {
    // Quads of the face `direction` of the block at pos in the level.
    List<AthenaQuad> getQuads(AppearanceAndTintGetter level, BlockState state, BlockPos pos, Direction direction);

    // Quads without a level (item model, particles); direction null means every face.
    Map<Direction, List<AthenaQuad>> getDefaultQuads(Direction direction);

    // The sprites by the ids the quads use; textureGetter stitches a material.
    Int2ObjectMap<TextureAtlasSprite> getTextures(Function<Material, TextureAtlasSprite> textureGetter);
}
