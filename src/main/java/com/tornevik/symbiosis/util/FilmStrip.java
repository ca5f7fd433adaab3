package com.tornevik.symbiosis.util;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A texture region over a texture cut into rows x cols frames of equal size, showing one frame
 * at a time. Frame i is at column i % cols and row i / cols, counted from the top left.
 */
public class FilmStrip extends TextureRegion {
    /** The normal map of the frames, or null */
    private final Texture normalTexture;
    /** The number of rows and columns of the texture */
    private final int rows, cols;
    /** The number of frames, which may be less than rows x cols */
    private final int size;
    /** The frames per second this strip is played at */
    private final float fps;
    /** Offsets in pixels of the drawn frame */
    private final float leftOffset, rightFlipOffset, verticalOffset;
    /** The frame being shown */
    private int frame;

    /**
     * Creates a strip over the texture, showing frame 0.
     *
     * @param texture         the texture holding the frames
     * @param normalTexture   the normal map of the frames, or null
     * @param rows            number of rows of frames
     * @param cols            number of columns of frames
     * @param size            number of frames
     * @param fps             frames per second
     * @param leftOffset      offset in pixels when facing right
     * @param rightFlipOffset offset in pixels when flipped to face left
     * @param verticalOffset  vertical offset in pixels
     */
    public FilmStrip(Texture texture, Texture normalTexture, int rows, int cols, int size, float fps,
                     float leftOffset, float rightFlipOffset, float verticalOffset) {
        // Frame size uses integer division. With a 100 px wide texture and 3 columns, frames are
        // 33 px wide and the last pixel column is never shown. A rows or cols of 0 throws
        // ArithmeticException.
        super(texture, 0, 0, texture.getWidth() / cols, texture.getHeight() / rows);
        this.normalTexture = normalTexture;
        this.rows = rows;
        this.cols = cols;
        this.size = size;
        this.fps = fps;
        this.leftOffset = leftOffset;
        this.rightFlipOffset = rightFlipOffset;
        this.verticalOffset = verticalOffset;
    }

    /**
     * Shows the given frame.
     *
     * @param frame index of the frame, from 0 to size - 1
     */
    public void setFrame(int frame) {
        this.frame = frame;
        // setRegion below keeps the same width and height, so the frame size set in the
        // constructor holds for every frame.
        int width = getRegionWidth();
        int height = getRegionHeight();
        // Frame 6 with 4 columns is at column 2, row 1, which is x = 2 * width, y = 1 * height.
        // The frame number is not checked against size. setRegion also clears any flip, so a flip
        // has to be applied again after each frame change.
        setRegion((frame % cols) * width, (frame / cols) * height, width, height);
    }

    public int getFrame() {
        return frame;
    }

    public int getSize() {
        return size;
    }

    public float getFps() {
        return fps;
    }

    public Texture getNormalTexture() {
        return normalTexture;
    }

    public float getLeftOffset() {
        return leftOffset;
    }

    public float getRightFlipOffset() {
        return rightFlipOffset;
    }

    public float getVerticalOffset() {
        return verticalOffset;
    }
}
