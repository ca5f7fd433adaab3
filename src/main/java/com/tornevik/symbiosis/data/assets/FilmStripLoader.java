/*
 * Loads a sprite-sheet animation from a JSON descriptor through the AssetManager's ordered steps.
 * First, getDependencies reads the descriptor, applies defaults and records every value in the
 * FilmStripParameters. It also queues the base texture plus an optional normal-map texture. Then
 * loadSync fetches those loaded textures and builds the FilmStrip. The parameters object passed to
 * the load is the only state shared between the two calls, so it must be non-null.
 */
package com.tornevik.symbiosis.data.assets;

import com.tornevik.symbiosis.util.FilmStrip;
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
 * Loader for animations in Symbiosis.
 */
public class FilmStripLoader extends AsynchronousAssetLoader<FilmStrip, FilmStripLoader.FilmStripParameters> {

    /** Resolver for the path to the animation file */
    protected FileHandleResolver resolver;
    /** JSON reader for loading assets */
    JsonReader reader = new JsonReader();

    /**
     * Instantiates a new loader to operate in the current root directory
     * @param resolver A directory dependent file resolver for animation files
     */
    public FilmStripLoader(FileHandleResolver resolver) {
        super(resolver);
        this.resolver = resolver;
    }

    /**
     * Left empty; building the strip needs the loaded textures, so it happens wholly in loadSync.
     */
    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, FilmStripParameters parameter) {

    }

    /**
     * Both textures were queued as dependencies, so they are already loaded when this runs.
     */
    @Override
    public FilmStrip loadSync(AssetManager manager, String fileName, FileHandle file, FilmStripParameters parameter) {
        Texture baseTexture = manager.get(parameter.source,Texture.class);
        // A strip whose descriptor has no normal key gets a null normal texture.
        Texture normalTexture = null;
        if (parameter.normal != null) {
            normalTexture = manager.get(parameter.normal, Texture.class);
        }
        int cols = parameter.col;
        int rows = parameter.row;

        // The constructor takes rows before columns, the reverse of the order in which they were
        // read from the parameters above.
        return new FilmStrip(baseTexture, normalTexture, rows, cols, parameter.size, parameter.fps, parameter.leftOffset,
            parameter.flipRightOffset,parameter.verticalOffset);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, FilmStripParameters parameter) {
        JsonValue anim = reader.parse(file);

        // The base key has no default, so a descriptor lacking it fails here; every other key
        // falls back to the value shown.
        String baseTexturePath = anim.getString("base");
        String normalTexturePath = anim.getString("normal",null);
        float fps = anim.getFloat("fps",1);
        int size = anim.getInt("size",1);
        float flipRightOffset = anim.getFloat("flipRightOffset", 0);
        float leftOffset = anim.getFloat("leftOffset", 0);
        float yOffset = anim.getFloat("yOffset",0);
        // Columns default to size, so a descriptor with only size 8 becomes one row of 8 columns.
        int cols = anim.getInt("cols",size);
        int rows = anim.getInt("rows",1);

        parameter.source = baseTexturePath;
        parameter.normal = normalTexturePath;
        parameter.fps = fps;
        parameter.size = size;
        parameter.row = rows;
        parameter.col = cols;
        parameter.leftOffset = leftOffset;
        parameter.flipRightOffset = flipRightOffset;
        parameter.verticalOffset = yOffset;

        // A capacity of 2 covers the base texture and the optional normal map.
        Array<AssetDescriptor> deps = new Array<AssetDescriptor>(2);
        deps.add(new AssetDescriptor(baseTexturePath, Texture.class));
        if (normalTexturePath != null) {
            deps.add(new AssetDescriptor(normalTexturePath, Texture.class));
        }
        return deps;
    }


    /**
	 * Parameter class for animations
	 */
	public static class FilmStripParameters extends AssetLoaderParameters<FilmStrip> {
        public String source;
        public String normal;
        public float fps;
        public int size;
        public int row;
        public int col;
        /**
         * Holds the descriptor's yOffset value.
         */
        public float verticalOffset;
        public float leftOffset;
        public float flipRightOffset;

		public FilmStripParameters() {

		}
	}
}
