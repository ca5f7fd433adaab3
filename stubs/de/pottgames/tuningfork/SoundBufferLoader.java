// Stand-in for the TuningFork audio library's SoundBufferLoader class, written for this project;
// it plays through LWJGL's OpenAL binding.
package de.pottgames.tuningfork;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import org.lwjgl.stb.STBVorbis;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;
import org.lwjgl.system.libc.LibCStdlib;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import static org.lwjgl.openal.AL10.*;

/**
 * AssetManager loader for SoundBuffer. Reads WAV (PCM, 8 or 16 bit, mono or stereo) and OGG
 * Vorbis (mono or stereo); files are decoded off the render thread.
 */
public class SoundBufferLoader extends AsynchronousAssetLoader<SoundBuffer, AssetLoaderParameters<SoundBuffer>> {

    private static final int RIFF = 0x46464952, WAVE = 0x45564157, FMT = 0x20746d66, DATA = 0x61746164;

    /** Decoded samples in native byte order, waiting for loadSync. */
    private record Pcm(ByteBuffer samples, int format, int sampleRate, int frames) {}

    private Pcm pcm;

    /**
     * @param resolver resolves asset names to files
     */
    public SoundBufferLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AssetLoaderParameters<SoundBuffer> parameter) {
        return null;
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters<SoundBuffer> parameter) {
        byte[] bytes = file.readBytes();
        boolean ogg = bytes.length > 4 && bytes[0] == 'O' && bytes[1] == 'g' && bytes[2] == 'g' && bytes[3] == 'S';
        pcm = ogg ? decodeOgg(bytes, file) : decodeWav(bytes, file);
    }

    @Override
    public SoundBuffer loadSync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters<SoundBuffer> parameter) {
        Pcm data = pcm;
        pcm = null;
        try {
            return new SoundBuffer(Audio.get(), data.samples, data.format, data.sampleRate, data.frames / (float) data.sampleRate);
        } finally {
            MemoryUtil.memFree(data.samples);
        }
    }

    @Override
    public void unloadAsync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters<SoundBuffer> parameter) {
        if (pcm != null) MemoryUtil.memFree(pcm.samples);
        pcm = null;
    }

    private static Pcm decodeWav(byte[] bytes, FileHandle file) {
        ByteBuffer in = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        if (bytes.length < 12 || in.getInt(0) != RIFF || in.getInt(8) != WAVE) {
            throw new GdxRuntimeException("Not a WAV or OGG file: " + file);
        }
        int channels = 0, bits = 0, rate = 0, pos = 12;
        while (pos + 8 <= bytes.length) {
            int chunk = in.getInt(pos), size = in.getInt(pos + 4), body = pos + 8;
            if (chunk == FMT && size >= 16) {
                int tag = in.getShort(body) & 0xffff;
                if (tag != 1 && tag != 0xfffe) throw new GdxRuntimeException("WAV is not PCM: " + file);
                channels = in.getShort(body + 2);
                rate = in.getInt(body + 4);
                bits = in.getShort(body + 14);
            } else if (chunk == DATA) {
                int format = alFormat(channels, bits, file);
                int frameBytes = channels * bits / 8;
                int length = size < 0 || size > bytes.length - body ? bytes.length - body : size;
                length -= length % frameBytes;
                if (length == 0) throw new GdxRuntimeException("WAV has no samples: " + file);
                ByteBuffer samples = MemoryUtil.memAlloc(length);
                if (bits == 16) {
                    samples.asShortBuffer().put(ByteBuffer.wrap(bytes, body, length).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer());
                } else {
                    samples.put(bytes, body, length).flip();
                }
                return new Pcm(samples, format, rate, length / frameBytes);
            } else if (size < 0) {
                break;
            }
            pos = body + size + (size & 1);
        }
        throw new GdxRuntimeException("WAV has no fmt or data chunk: " + file);
    }

    private static Pcm decodeOgg(byte[] bytes, FileHandle file) {
        ByteBuffer encoded = MemoryUtil.memAlloc(bytes.length).put(bytes).flip();
        try (MemoryStack stack = MemoryStack.stackPush()) {
            IntBuffer channels = stack.mallocInt(1), rate = stack.mallocInt(1);
            ShortBuffer decoded = STBVorbis.stb_vorbis_decode_memory(encoded, channels, rate);
            if (decoded == null) throw new GdxRuntimeException("Could not decode OGG file: " + file);
            try {
                int format = alFormat(channels.get(0), 16, file);
                int frames = decoded.remaining() / channels.get(0);
                ByteBuffer samples = MemoryUtil.memAlloc(decoded.remaining() * 2);
                samples.asShortBuffer().put(decoded);
                return new Pcm(samples, format, rate.get(0), frames);
            } finally {
                LibCStdlib.free(decoded);
            }
        } finally {
            MemoryUtil.memFree(encoded);
        }
    }

    private static int alFormat(int channels, int bits, FileHandle file) {
        if (channels == 1 && bits == 8) return AL_FORMAT_MONO8;
        if (channels == 1 && bits == 16) return AL_FORMAT_MONO16;
        if (channels == 2 && bits == 8) return AL_FORMAT_STEREO8;
        if (channels == 2 && bits == 16) return AL_FORMAT_STEREO16;
        throw new GdxRuntimeException("Unsupported sound format (" + channels + " channels, " + bits + " bit): " + file);
    }
}
