// Stand-in for the TuningFork audio library's Audio class, written for this project from the
// game's calls; it plays through LWJGL's OpenAL binding.
package de.pottgames.tuningfork;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import org.lwjgl.openal.AL;
import org.lwjgl.openal.ALC;
import org.lwjgl.system.FunctionProvider;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import static org.lwjgl.openal.AL10.*;
import static org.lwjgl.openal.ALC10.*;

/**
 * The audio system: owns the default OpenAL device and its context, and hands out sources that
 * play sound buffers.
 */
public class Audio implements Disposable {
    /** The running audio system, or null */
    private static Audio instance;

    private final long device;
    private final long context;

    private Audio() {
        FunctionProvider provider = null;
        try {
            provider = ALC.getFunctionProvider();
        } catch (IllegalStateException e) {
            // OpenAL is not loaded yet
        }
        if (provider == null) ALC.create();

        device = alcOpenDevice((ByteBuffer) null);
        if (device == 0) throw new GdxRuntimeException("No OpenAL device could be opened");
        context = alcCreateContext(device, (IntBuffer) null);
        alcMakeContextCurrent(context);
        AL.createCapabilities(ALC.createCapabilities(device));
    }

    /**
     * Opens the default audio device, unless the audio system is already running.
     */
    public static void init() {
        if (instance == null) instance = new Audio();
    }

    /**
     * @return the running audio system
     */
    public static Audio get() {
        return instance;
    }

    /**
     * Creates a new, stopped source that plays the given buffer. Free it when it is no longer
     * needed.
     *
     * @param buffer the sound data to play
     * @return the source
     */
    public BufferedSoundSource obtainSource(SoundBuffer buffer) {
        int id = alGenSources();
        alSourcei(id, AL_BUFFER, buffer.id);
        return new BufferedSoundSource(id);
    }

    /**
     * Closes the device.
     */
    @Override
    public void dispose() {
        alcMakeContextCurrent(0);
        alcDestroyContext(context);
        alcCloseDevice(device);
        instance = null;
    }
}
