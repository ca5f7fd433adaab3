// Stand-in for the TuningFork audio library's Audio class, written for this project; it plays
// through LWJGL's OpenAL binding.
package de.pottgames.tuningfork;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import org.lwjgl.openal.AL;
import org.lwjgl.openal.ALC;
import org.lwjgl.system.FunctionProviderLocal;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import static org.lwjgl.openal.AL10.*;
import static org.lwjgl.openal.ALC10.*;

/**
 * The audio system: owns the OpenAL device and context and hands out sound sources.
 *
 * If an OpenAL context is already current (libGDX's own audio backend was left enabled), that
 * context is shared and left open on dispose. If no device can be opened, everything stays silent
 * instead of failing.
 */
public class Audio implements Disposable {

    private static volatile Audio instance;

    private final long device;
    private final long context;
    private final boolean ownsContext;
    private final boolean active;
    private final Array<BufferedSoundSource> sources = new Array<>(false, 16);
    private final Array<SoundBuffer> buffers = new Array<>(false, 16);

    private Audio() {
        FunctionProviderLocal provider = null;
        try {
            provider = ALC.getFunctionProvider();
        } catch (IllegalStateException e) {
            // not loaded yet (explicit init configured)
        }
        if (provider == null) ALC.create();

        long current = alcGetCurrentContext();
        if (current != 0) {
            context = current;
            device = alcGetContextsDevice(current);
            ownsContext = false;
        } else {
            device = alcOpenDevice((ByteBuffer) null);
            context = device == 0 ? 0 : alcCreateContext(device, (IntBuffer) null);
            if (context == 0 || !alcMakeContextCurrent(context)) {
                if (context != 0) alcDestroyContext(context);
                if (device != 0) alcCloseDevice(device);
                error("No OpenAL device could be opened; audio is silent.");
                ownsContext = false;
                active = false;
                return;
            }
            ownsContext = true;
        }
        AL.createCapabilities(ALC.createCapabilities(device));
        active = true;
    }

    /**
     * Opens the default audio device, unless the audio system is already running.
     */
    public static synchronized void init() {
        if (instance == null) instance = new Audio();
    }

    /**
     * @return the audio system, initialised on first use if init was not called
     */
    public static Audio get() {
        if (instance == null) init();
        return instance;
    }

    /**
     * Creates a new source that plays the given buffer. Free it when it is no longer needed.
     *
     * @param buffer the sound data to play
     * @return a new, stopped source
     */
    public synchronized BufferedSoundSource obtainSource(SoundBuffer buffer) {
        int id = 0;
        if (active && buffers.contains(buffer, true)) {
            alGetError();
            id = alGenSources();
            if (alGetError() == AL_NO_ERROR) {
                alSourcei(id, AL_BUFFER, buffer.id);
            } else {
                error("Could not create an OpenAL source; this sound is silent.");
                id = 0;
            }
        }
        BufferedSoundSource source = new BufferedSoundSource(this, buffer, id);
        if (id != 0) sources.add(source);
        return source;
    }

    /**
     * Frees all sources and buffers and closes the device.
     */
    @Override
    public synchronized void dispose() {
        while (sources.size > 0) free(sources.peek());
        while (buffers.size > 0) release(buffers.peek());
        if (ownsContext) {
            alcMakeContextCurrent(0);
            alcDestroyContext(context);
            alcCloseDevice(device);
        }
        synchronized (Audio.class) {
            if (instance == this) instance = null;
        }
    }

    boolean isActive() {
        return active;
    }

    synchronized void register(SoundBuffer buffer) {
        if (buffer.id != 0) buffers.add(buffer);
    }

    /** Deletes a buffer, first freeing the sources that play it. */
    synchronized void release(SoundBuffer buffer) {
        if (!buffers.removeValue(buffer, true)) return;
        for (int i = sources.size - 1; i >= 0; i--) {
            if (sources.get(i).buffer == buffer) free(sources.get(i));
        }
        alDeleteBuffers(buffer.id);
    }

    synchronized void free(BufferedSoundSource source) {
        if (!sources.removeValue(source, true)) return;
        int id = source.detach();
        alSourceStop(id);
        alDeleteSources(id);
    }

    static void error(String message) {
        if (Gdx.app != null) Gdx.app.error("Audio", message);
        else System.err.println("Audio: " + message);
    }
}
