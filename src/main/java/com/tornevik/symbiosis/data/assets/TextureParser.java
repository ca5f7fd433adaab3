package com.tornevik.symbiosis.data.assets;

import com.badlogic.gdx.graphics.Texture;

/**
 * Parser that queues textures from the textures section of a JSON into the
 * asset directory.
 */
public class TextureParser extends SectionParser<Texture> {
    public TextureParser() {
        // Each entry of "textures" maps a key to an image file path.
        super(Texture.class, "textures");
    }
}
