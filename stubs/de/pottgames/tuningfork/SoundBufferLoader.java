// Stand-in for the TuningFork audio library's SoundBufferLoader class, written for this project
// from the game's calls; it plays through LWJGL's OpenAL binding.
package de.pottgames.tuningfork;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import static org.lwjgl.openal.AL10.*;

/**
 * AssetManager loader for SoundBuffer. Reads PCM WAV files, 8 or 16 bit, mono or stereo; the file
 * is decoded off the render thread.
 */
public class SoundBufferLoader extends AsynchronousAssetLoader<SoundBuffer, AssetLoaderParameters<SoundBuffer>> {
    private static final int RIFF = 0x46464952, WAVE = 0x45564157, FMT = 0x20746d66, DATA = 0x61746164;

    /** The samples decoded by loadAsync, in native byte order, with their format */
    private ByteBuffer samples;
    private int format, sampleRate;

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

    /**
     * Only PCM WAV data is decoded here, and the file's extension is never checked, whereas the
     * TuningFork loader also reads other formats such as OGG and FLAC.
     */
    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters<SoundBuffer> parameter) {
        byte[] bytes = file.readBytes();
        ByteBuffer in = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        if (bytes.length < 12 || in.getInt(0) != RIFF || in.getInt(8) != WAVE) {
            throw new GdxRuntimeException("Not a WAV file: " + file);
        }
        int channels = 0, bits = 0, pos = 12;
        while (pos + 8 <= bytes.length) {
            int chunk = in.getInt(pos), size = in.getInt(pos + 4), body = pos + 8;
            if (chunk == FMT) {
                if (in.getShort(body) != 1) throw new GdxRuntimeException("WAV is not PCM: " + file);
                channels = in.getShort(body + 2);
                sampleRate = in.getInt(body + 4);
                bits = in.getShort(body + 14);
            } else if (chunk == DATA) {
                int length = Math.min(size, bytes.length - body);
                samples = BufferUtils.newByteBuffer(length);
                if (bits == 16) {
                    samples.asShortBuffer().put(ByteBuffer.wrap(bytes, body, length).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer());
                } else {
                    samples.put(bytes, body, length).flip();
                }
                format = channels == 1 ? (bits == 16 ? AL_FORMAT_MONO16 : AL_FORMAT_MONO8)
                        : (bits == 16 ? AL_FORMAT_STEREO16 : AL_FORMAT_STEREO8);
                return;
            }
            pos = body + size + (size & 1);
        }
        throw new GdxRuntimeException("WAV has no data chunk: " + file);
    }

    @Override
    public SoundBuffer loadSync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters<SoundBuffer> parameter) {
        int id = alGenBuffers();
        alBufferData(id, format, samples, sampleRate);
        samples = null;
        return new SoundBuffer(id);
    }
}
