// Stand-in for Athena 3 earth.terrarium.athena.impl.client.models.ctm.ConnectedTextureMap: per face, the
// connected-texture materials by texture id (ids are shared by all faces).
package earth.terrarium.athena.impl.client.models.ctm;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import java.util.LinkedHashMap;
import net.minecraft.client.resources.model.Material;
import net.minecraft.core.Direction;

public class ConnectedTextureMap extends LinkedHashMap<Direction, Int2ObjectMap<Material>> {
}
