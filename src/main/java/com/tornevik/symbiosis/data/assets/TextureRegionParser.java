package com.tornevik.symbiosis.data.assets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Parser that queues texture regions from the regions section of a JSON into the
 * asset directory.
 */
public class TextureRegionParser extends SectionParser<TextureRegion> {
    public TextureRegionParser() {
        // Each region path is also loaded as a Texture, through TextureRegionLoader's dependency.
        super(TextureRegion.class, "regions");
    }
}
