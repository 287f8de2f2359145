// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.texture.TextureAtlasSprite: a texture stitched into an
// atlas (the stand-in keeps only its names; toString is the texture name).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation atlasLocation;
    private final ResourceLocation name;

    public TextureAtlasSprite(ResourceLocation atlasLocation, ResourceLocation name) { // stand-in host ctor
        this.atlasLocation = atlasLocation;
        this.name = name;
    }

    public ResourceLocation name() { // stand-in host: the texture's name (contents().name() in the game)
        return name;
    }

    @Override
    public String toString() {
        return name.toString();
    }
}
