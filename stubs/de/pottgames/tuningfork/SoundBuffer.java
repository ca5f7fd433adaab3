// Stand-in for the TuningFork audio library's SoundBuffer class, written for this project; it
// plays through LWJGL's OpenAL binding.
package de.pottgames.tuningfork;

import com.badlogic.gdx.utils.Disposable;

import java.nio.ByteBuffer;

import static org.lwjgl.openal.AL10.*;

/**
 * Decoded sound data held in an OpenAL buffer. Loaded through SoundBufferLoader.
 */
public class SoundBuffer implements Disposable {

    final int id;
    /** Length in seconds. */
    final float duration;
    private final Audio audio;

    SoundBuffer(Audio audio, ByteBuffer pcm, int format, int sampleRate, float duration) {
        this.audio = audio;
        this.duration = duration;
        int buffer = 0;
        if (audio.isActive()) {
            alGetError();
            buffer = alGenBuffers();
            alBufferData(buffer, format, pcm, sampleRate);
            if (alGetError() != AL_NO_ERROR) {
                Audio.error("Could not fill an OpenAL buffer; this sound is silent.");
                alDeleteBuffers(buffer);
                buffer = 0;
            }
        }
        id = buffer;
        audio.register(this);
    }

    /**
     * Deletes the buffer and frees every source still playing it.
     */
    @Override
    public void dispose() {
        audio.release(this);
    }
}
