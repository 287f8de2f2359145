// Stand-in for Minecraft 1.20.1 net.minecraft.client.resources.model.Material: a texture in a texture atlas.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds only the two locations; unlike the game's Material, it has no way to look up a sprite or a
 * vertex buffer for its texture.
 */
public final class Material {
    private final ResourceLocation atlasLocation;
    private final ResourceLocation texture;

    public Material(ResourceLocation atlasLocation, ResourceLocation texture) {
        this.atlasLocation = atlasLocation;
        this.texture = texture;
    }

    public ResourceLocation m_119193_() { // atlasLocation
        return atlasLocation;
    }

    public ResourceLocation m_119203_() { // texture
        return texture;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Material m && atlasLocation.equals(m.atlasLocation) && texture.equals(m.texture);
    }

    @Override
    public int hashCode() {
        return 31 * atlasLocation.hashCode() + texture.hashCode();
    }

    @Override
    public String toString() {
        return "Material{" + atlasLocation + ", " + texture + "}";
    }
}
