/*
 * Loads a cutscene asset from a JSON file in two steps that libGDX's AssetManager runs in order.
 * First, getDependencies parses the file, derives one texture path per frame, stores what it read
 * in the CutsceneParameters and queues those textures. Then, once the textures are loaded,
 * loadSync gathers them into a Cutscene. The parameters object is the only channel between the two
 * steps, so every load must pass a non-null one.
 */
package com.tornevik.symbiosis.data.assets;

import com.tornevik.symbiosis.util.Cutscene;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Loader for cutscenes in Symbiosis.
 */
public class CutsceneLoader extends AsynchronousAssetLoader<Cutscene, CutsceneLoader.CutsceneParameters> {

    /** Resolver for the path to the cutscene file */
    protected FileHandleResolver resolver;
    /** JSON reader for loading assets */
    JsonReader reader = new JsonReader();

    /**
     * Instantiates a new loader to operate in the current root directory
     * @param resolver A directory dependent file resolver for cutscene files
     */
    public CutsceneLoader(FileHandleResolver resolver) {
        super(resolver);
        this.resolver = resolver;
    }

    /**
     * Left empty; all the work happens in loadSync on the main thread.
     */
    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, CutsceneParameters parameter) {

    }

    /**
     * This runs after every texture queued by getDependencies has loaded, so each manager.get
     * finds its frame. The frame count, paths, durations and track come from that earlier call,
     * not from the file.
     */
    @Override
    public Cutscene loadSync(AssetManager manager, String fileName, FileHandle file, CutsceneParameters parameter) {
        Texture[] textures = new Texture[parameter.frameCount];
        for (int i = 0; i < parameter.frameCount; i++) {
            textures[i] = manager.get(parameter.textures[i], Texture.class);
        }
        return new Cutscene(textures, parameter.durations,parameter.frameCount, parameter.track);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, CutsceneParameters parameter) {
        // The file is parsed here rather than in loadSync because the frame textures must be known
        // before the manager can queue them.
        JsonValue cutscene = reader.parse(file);

        int frameCount = cutscene.getInt("frames");
        float[] durations = cutscene.get("frameDurations").asFloatArray();
        String[] frameTextures = new String[frameCount];
        for (int i = 0; i < frameCount; i++) {
            frameTextures[i] = file.pathWithoutExtension() + "cutscene" + (i + 1) + ".png";
        }
        // The track name falls back to a default when the JSON has no trackName key.
        String trackName = cutscene.getString("trackName", "");
        // Writing into the caller's parameter object is what carries these values to loadSync.
        parameter.textures = frameTextures;
        parameter.durations = durations;
        parameter.frameCount = frameCount;
        parameter.track = trackName;

        Array<AssetDescriptor> deps = new Array<AssetDescriptor>(frameCount);
        for (String texture : frameTextures) {
            deps.add(new AssetDescriptor(texture, Texture.class));
        }

        return deps;
    }


    /**
     * Parameter class for cutscenes
     */
    public static class CutsceneParameters extends AssetLoaderParameters<Cutscene> {
        public String[] textures;
        public float[] durations;
        public String track;
        public int frameCount;
    }
}
