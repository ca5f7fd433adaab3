/*
 * Builds a timed sequence of frames from parallel texture and duration arrays. It reports the
 * total running time and which frame is showing at a given elapsed time. It also names the music
 * track to play alongside, and disposes the frame textures it was given.
 */
package com.tornevik.symbiosis.util;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

// Holds the data required to play a cutscene: its frames, their durations and the music track.
public class Cutscene {
    private String trackName;
    private final FrameData[] frames;

    /**
     * Reads only the first frameCount entries of both arrays, so each array must hold at least
     * that many. Each frame wraps its whole texture in a region.
     */
    public Cutscene(Texture[] frameTextures, float[] frameDurations, int frameCount, String trackName) {
        this.trackName = trackName;
        frames = new FrameData[frameCount];
        for (int i = 0; i < frameCount; i++) {
            frames[i] = new FrameData();
            frames[i].frame = new TextureRegion(frameTextures[i]);
            frames[i].duration = frameDurations[i];
        }
    }

    public float duration() {
        float total = 0.0f;
        for (FrameData fd : frames) total += fd.duration;
        return total;
    }

    public String getTrackName() {
        return trackName;
    }

    /**
     * Walks the frames, accumulating start times. For durations [1, 2] and time 1.5, the first
     * check is 1 > 1.5 (false) and the second is 3 > 1.5 (true), so frame 1 is returned. Times at
     * or beyond the total duration fall back to frame 0, which requires at least one frame.
     */
    public TextureRegion getFrameAtTime(float time) {
        float totalTime = 0.0f;
        for (FrameData fd : frames) {
            if (fd.duration + totalTime > time) return fd.frame;
            totalTime += fd.duration;
        }
        return frames[0].frame;
    }

    public static class FrameData {
        public TextureRegion frame;
        public float duration;
    }

    /**
     * Disposes every frame's texture, so a Cutscene owns the textures passed to its constructor.
     */
    public void dispose() {
        for (FrameData fd : frames) {
            fd.frame.getTexture().dispose();
        }
    }
}
