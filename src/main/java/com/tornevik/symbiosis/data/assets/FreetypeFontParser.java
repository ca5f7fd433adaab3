package com.tornevik.symbiosis.data.assets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;

/**
 * Parser that queues fonts from the fonts section of a JSON into the
 * asset directory, each a .ttf file rendered to a bitmap font.
 */
public class FreetypeFontParser extends SectionParser<BitmapFont> {
    /** The size in pixels that fonts are rendered at */
    private static final int FONT_SIZE = 24;

    public FreetypeFontParser() {
        super(BitmapFont.class, "fonts");
    }

    @Override
    protected void load(AssetManager manager, String file) {
        // The manager needs a FreetypeFontLoader registered for BitmapFont and .ttf files. Each
        // font is queued under its own .ttf path, so each file gives one font, at FONT_SIZE
        // pixels.
        FreetypeFontLoader.FreeTypeFontLoaderParameter params = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        params.fontFileName = file;
        params.fontParameters.size = FONT_SIZE;
        manager.load(file, BitmapFont.class, params);
    }
}
