// Stand-in for the TuningFork audio library's BufferedSoundSource class, written for this
// project from the game's calls; it plays through LWJGL's OpenAL binding.
package de.pottgames.tuningfork;

import static org.lwjgl.openal.AL10.*;
import static org.lwjgl.openal.AL11.AL_SEC_OFFSET;

/**
 * An OpenAL source playing one SoundBuffer.
 */
public class BufferedSoundSource {
    /** The OpenAL source */
    private final int id;

    BufferedSoundSource(int id) {
        this.id = id;
    }

    /** Starts playing, or resumes after pause; restarts from the beginning after stop. */
    public void play() {
        alSourcePlay(id);
    }

    /** Pauses playback, keeping the position. */
    public void pause() {
        alSourcePause(id);
    }

    /** Stops playback and rewinds to the beginning. */
    public void stop() {
        alSourceStop(id);
    }

    /**
     * @param looping whether playback repeats from the beginning when it reaches the end
     */
    public void setLooping(boolean looping) {
        alSourcei(id, AL_LOOPING, looping ? AL_TRUE : AL_FALSE);
    }

    /**
     * @param volume the gain, 1 being unchanged
     */
    public void setVolume(float volume) {
        alSourcef(id, AL_GAIN, volume);
    }

    /**
     * Moves playback to the given time.
     *
     * @param seconds time from the start of the buffer
     */
    public void setPlaybackPosition(float seconds) {
        alSourcef(id, AL_SEC_OFFSET, seconds);
    }

    /**
     * @return the current playback time in seconds
     */
    public float getPlaybackPosition() {
        return alGetSourcef(id, AL_SEC_OFFSET);
    }

    /**
     * @return true while the source is actually playing (not paused, stopped or finished)
     */
    public boolean isPlaying() {
        return alGetSourcei(id, AL_SOURCE_STATE) == AL_PLAYING;
    }

    /** Stops the source and releases it; the buffer stays loaded. */
    public void free() {
        alSourceStop(id);
        alDeleteSources(id);
    }
}
