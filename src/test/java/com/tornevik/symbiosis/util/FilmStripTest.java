/*
 * Checks how FilmStrip splits a texture into frames. A 30 x 40 blank texture with 2 rows and 3
 * columns gives 10 x 20 frames, and frame n sits at column n % 3, row n / 3, as the expected
 * offsets show.
 */
package com.tornevik.symbiosis.util;

import com.tornevik.symbiosis.Headless;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FilmStripTest {
    private static Texture texture;

    @BeforeClass
    public static void start() {
        // A Texture needs a running GL context, so the headless backend starts first.
        Headless.start();
        // 3 columns x 2 rows of 10 x 20 frames
        texture = new Texture(new Pixmap(30, 40, Pixmap.Format.RGBA8888));
    }

    @Test
    public void framesAreLaidOutRowByRow() {
        // The 2 and 3 are rows and columns: 30 / 3 = 10 wide and 40 / 2 = 20 high.
        FilmStrip strip = new FilmStrip(texture, null, 2, 3, 5, 8, 0, 0, 0);
        assertEquals(0, strip.getFrame());
        assertEquals(10, strip.getRegionWidth());
        assertEquals(20, strip.getRegionHeight());

        // Frame 4 is row 4 / 3 = 1, column 4 % 3 = 1, giving x 10 and y 20.
        strip.setFrame(4);
        assertEquals(4, strip.getFrame());
        assertEquals(10, strip.getRegionX());
        assertEquals(20, strip.getRegionY());
        assertEquals(10, strip.getRegionWidth());
        assertEquals(20, strip.getRegionHeight());

        // Frame 2 is row 0, column 2, giving x 20 and y 0.
        strip.setFrame(2);
        assertEquals(20, strip.getRegionX());
        assertEquals(0, strip.getRegionY());
    }
}
