// Stand-in for the TuningFork audio library's BufferedSoundSource class, written for this
// project; it plays through LWJGL's OpenAL binding.
package de.pottgames.tuningfork;

import static org.lwjgl.openal.AL10.*;
import static org.lwjgl.openal.AL11.AL_SEC_OFFSET;

/**
 * An OpenAL source playing one SoundBuffer. Once freed, every method does nothing and
 * isPlaying returns false.
 */
public class BufferedSoundSource {

    final SoundBuffer buffer;
    private final Audio audio;
    private volatile int id;

    BufferedSoundSource(Audio audio, SoundBuffer buffer, int id) {
        this.audio = audio;
        this.buffer = buffer;
        this.id = id;
    }

    /** Starts playing, or resumes after pause; restarts from the beginning after stop. */
    public void play() {
        int id = this.id;
        if (id != 0) alSourcePlay(id);
    }

    /** Pauses playback, keeping the position. */
    public void pause() {
        int id = this.id;
        if (id != 0) alSourcePause(id);
    }

    /** Stops playback and rewinds to the beginning. */
    public void stop() {
        int id = this.id;
        if (id != 0) alSourceStop(id);
    }

    /**
     * @param looping whether playback repeats from the beginning when it reaches the end
     */
    public void setLooping(boolean looping) {
        int id = this.id;
        if (id != 0) alSourcei(id, AL_LOOPING, looping ? AL_TRUE : AL_FALSE);
    }

    /**
     * @param volume the gain, 1 being unchanged; negative values count as 0
     */
    public void setVolume(float volume) {
        int id = this.id;
        if (id != 0) alSourcef(id, AL_GAIN, Math.max(0f, volume));
    }

    /**
     * Moves playback to the given time. A position past the end of the buffer is ignored.
     *
     * @param seconds time from the start of the buffer
     */
    public void setPlaybackPosition(float seconds) {
        int id = this.id;
        if (id != 0 && seconds < buffer.duration) alSourcef(id, AL_SEC_OFFSET, Math.max(0f, seconds));
    }

    /**
     * @return the current playback time in seconds
     */
    public float getPlaybackPosition() {
        int id = this.id;
        return id == 0 ? 0f : alGetSourcef(id, AL_SEC_OFFSET);
    }

    /**
     * @return true while the source is actually playing (not paused, stopped or finished)
     */
    public boolean isPlaying() {
        int id = this.id;
        return id != 0 && alGetSourcei(id, AL_SOURCE_STATE) == AL_PLAYING;
    }

    /** Stops the source and releases it; the buffer stays loaded. */
    public void free() {
        audio.free(this);
    }

    int detach() {
        int id = this.id;
        this.id = 0;
        return id;
    }
}
