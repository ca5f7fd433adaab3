// Stand-in for the TuningFork audio library's SoundBuffer class, written for this project from
// the game's calls; it plays through LWJGL's OpenAL binding.
package de.pottgames.tuningfork;

import com.badlogic.gdx.utils.Disposable;

import static org.lwjgl.openal.AL10.alDeleteBuffers;

/**
 * Decoded sound data held in an OpenAL buffer. Loaded through SoundBufferLoader.
 */
public class SoundBuffer implements Disposable {
    /** The OpenAL buffer */
    final int id;

    SoundBuffer(int id) {
        this.id = id;
    }

    /**
     * Deletes the buffer.
     */
    @Override
    public void dispose() {
        alDeleteBuffers(id);
    }
}
