package com.tornevik.symbiosis.render;

import com.tornevik.symbiosis.GameCanvas;
import com.tornevik.symbiosis.GameHarness;
import com.tornevik.symbiosis.GameplayController;
import com.tornevik.symbiosis.data.Level;
import com.tornevik.symbiosis.data.QuickloadTest;
import com.tornevik.symbiosis.data.lights.AmbientLight;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.BufferUtils;

import org.junit.Test;

import java.nio.ByteBuffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A level's image layer (Meadow_Day_1's sky) is drawn behind the tiles, lit by the ambient light,
 * and the player is seen to stand in the view.
 */
public class ImageLayerTest {
    @Test
    public void skyShowsWhereNoTileIs() throws Exception {
        // The quickload path starts the level at once, without the menus.
        GameHarness.start(QuickloadTest.quickloadPath());
        GameplayController game = GameHarness.gameplay();
        GameHarness.waitFor(() -> game.getPlayer() != null, 30);
        // A few frames pass so the view has followed her before it is checked.
        GameHarness.frames(5);
        // She starts left of and below the view's centre, where the view is clamped to the level.
        assertTrue(GameHarness.onRender(() -> GameCanvas.getInstance().isModelInViewBounds(game.getPlayer())));
        Color sky = GameHarness.onRender(() -> {
            Pixmap image = new Pixmap(Gdx.files.internal("tileset art/meadow_sky.png"));
            // The sky's colour is taken from the top left pixel of its image.
            Color colour = new Color(image.getPixel(0, 0));
            image.dispose();
            return colour;
        });
        AmbientLight ambient = GameHarness.onRender(() -> game.getCurrLevel().getAmbientLight());
        // Expected is sky × ambient colour × intensity; a channel of 0.5 under colour 1 at
        // intensity 0.8 gives 0.4.
        Color expected = sky.cpy().mul(ambient.getColor()).mul(ambient.getIntensity());
        assertTrue("the sky must differ from the black the level is cleared to", expected.r + expected.g + expected.b > 0.3f);
        // Upper left of the view: open sky, away from the tiles, the animals and the point light.
        Color seen = GameHarness.onRender(() -> {
            // Drawing here fills the frame buffer with the level just before it is read.
            game.draw(0f, GameCanvas.getInstance());
            ByteBuffer pixel = BufferUtils.newByteBuffer(4);
            // GL reads from the bottom left, so 17/20 of the height is near the top and 1/5 of the
            // width near the left.
            Gdx.gl.glReadPixels(Gdx.graphics.getBackBufferWidth() / 5, Gdx.graphics.getBackBufferHeight() * 17 / 20,
                    1, 1, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixel);
            // Masking with 0xff turns Java's signed bytes into 0 to 255.
            return new Color((pixel.get(0) & 0xff) / 255f, (pixel.get(1) & 0xff) / 255f, (pixel.get(2) & 0xff) / 255f, 1f);
        });
        // The tolerance of 0.06 allows about 15 of 255 per channel.
        assertEquals(expected.r, seen.r, 0.06f);
        assertEquals(expected.g, seen.g, 0.06f);
        assertEquals(expected.b, seen.b, 0.06f);
    }
}
