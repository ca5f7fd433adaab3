/*
 * Loads the loading-screen directory once for the whole class on a headless backend. It then
 * checks that a key resolves to the same texture as its file path, that two filmstrip keys give
 * distinct objects, and that an unknown key or a wrong type throws.
 */
package com.tornevik.symbiosis.data.assets;

import com.tornevik.symbiosis.Headless;
import com.tornevik.symbiosis.util.FilmStrip;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.GdxRuntimeException;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;

/** The loading screen's directory, loaded as LoadingScreen loads it. */
public class AssetDirectoryTest {
    /**
     * Shared by both tests, so the directory is loaded only once.
     */
    private static AssetDirectory directory;

    @BeforeClass
    public static void load() {
        Headless.start();
        directory = new AssetDirectory("loading.json");
        directory.loadAssets();
        directory.finishLoading();
    }

    @Test
    public void entriesResolveByKeyAndType() {
        Texture background = directory.getEntry("Loading_Screen_Background", Texture.class);
        // The key lookup must return the asset loaded under its file path.
        assertEquals(directory.get("loading/Loading_Screen_Background.png", Texture.class), background);
        FilmStrip bar = directory.getEntry("Loading_Screen_Bar", FilmStrip.class);
        FilmStrip frog = directory.getEntry("Loading_Screen_Frog", FilmStrip.class);
        assertNotSame(bar, frog);
    }

    @Test
    public void unknownKeyOrWrongTypeThrows() {
        assertThrows(GdxRuntimeException.class, () -> directory.getEntry("No_Such_Key", Texture.class));
        // The key exists but names a texture, so asking for it as a FilmStrip still throws.
        assertThrows(GdxRuntimeException.class, () -> directory.getEntry("Loading_Screen_Background", FilmStrip.class));
    }
}
