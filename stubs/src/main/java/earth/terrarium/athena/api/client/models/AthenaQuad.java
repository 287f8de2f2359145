// Stand-in for Athena 3 earth.terrarium.athena.api.client.models.AthenaQuad: a quad of a block face showing the
// sprite with this id (from the model's getTextures), spanning [left, right] x [top, bottom] of the face (0..1, top = 0).
package earth.terrarium.athena.api.client.models;

public record AthenaQuad(int sprite, float left, float right, float top, float bottom) {
    public static AthenaQuad withSprite(int sprite) { // the whole face
        return new AthenaQuad(sprite, 0F, 1F, 0F, 1F);
    }
}
