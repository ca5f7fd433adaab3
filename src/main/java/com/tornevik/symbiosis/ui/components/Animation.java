package com.tornevik.symbiosis.ui.components;

import com.tornevik.symbiosis.util.FilmStrip;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Class representing an image from a FilmStrip.
 * Can be used to dynamically show 'slides' (a sequence of images)
 * And can be set to a certain frame, corresponding to FilmStrip index.
 */
public class Animation extends Image
{
    private FilmStrip strip;

    public Animation(FilmStrip strip)
    {
        // The strip is passed to Image as its drawable source, so frame changes made through
        // setFrame show up in this image.
        super(strip);
        this.strip = strip;
    }

    /**
     * Sets a certain frame (aka image), relative to index (i.e. starting 0 being index 0)
     *
     * @param frame the number of the frame(s)
     */
    public void setFrame(int frame)
    {
        strip.setFrame(frame);
    }

    /**
     * Sets a certain frame (aka image) in range of 0-1
     * to a index in the FilmStrip
     * Clamps value from 0-size range
     *
     * @param frame the progress through the strip, in range 0-1
     */
    public void setFrame(float frame)
    {
        // Maps progress 0-1 onto indices 0 to size-1, truncating; with 5 frames, 0.6 gives index 2
        // and 1.0 gives index 4.
        int index = (int) (frame * (strip.getSize() - 1));
        // Clamping keeps values below 0 or above 1 from producing an out-of-range index.
        index = MathUtils.clamp(index, 0, strip.getSize() - 1);
        strip.setFrame(index);
    }

    public int getFrame()
    {
        return strip.getFrame();
    }

    public float getFps()
    {
        return strip.getFps();
    }

    public int getSize()
    {
        return strip.getSize();
    }
}
