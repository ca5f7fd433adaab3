package com.tornevik.symbiosis.data.assets;

import com.tornevik.symbiosis.util.FilmStrip;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * An AssetManager that loads the assets listed in a directory JSON and looks them up by the
 * keys that the directory gives them.
 */
public class AssetDirectory extends AssetManager {

    /** The path of the directory JSON */
    protected String filename;
    /** The resolver of every file this directory loads */
    protected FileHandleResolver resolver;
    /** The loader that reads the directory JSON and queues what it lists */
    protected DirectoryLoader topLoader;
    /** The keys of the loaded directory, or null until it has loaded */
    protected Index contents;

    /**
     * Creates a directory of internal files that can load textures and animations.
     *
     * @param directory path of the directory JSON
     */
    public AssetDirectory(String directory) {
        this(directory, new InternalFileHandleResolver());
    }

    /**
     * Creates a directory whose files are found by the given resolver, able to load textures
     * and animations.
     *
     * @param directory path of the directory JSON
     * @param resolver  resolver of the directory's files
     */
    public AssetDirectory(String directory, FileHandleResolver resolver) {
        // The manager resolves every queued path through this resolver, and the loaders set below
        // get the same one, so all files come from one place.
        super(resolver);
        this.filename = directory;
        this.resolver = resolver;
        topLoader = new DirectoryLoader(resolver);
        topLoader.addParser(new TextureParser());
        topLoader.addParser(new FilmstripParser());
        // Loading a file as Index goes to topLoader, which runs the parsers added above in the
        // order they were added.
        setLoader(Index.class, topLoader);
        setLoader(FilmStrip.class, new FilmStripLoader(resolver));
    }

    /**
     * Queues the directory JSON, and through it every asset it lists.
     */
    public void loadAssets() {
        DirectoryLoader.DirectoryLoaderParameters params = new DirectoryLoader.DirectoryLoaderParameters();
        // This runs once the directory JSON has loaded. Until then contents stays null and
        // getEntry throws for every key. The assets the directory lists may still be loading after
        // this point.
        params.loadedCallback = (assetManager, fileName, type) -> contents = assetManager.get(fileName, Index.class);
        load(filename, Index.class, params);
    }

    /**
     * Returns the loaded asset that the directory lists under this key for this type.
     *
     * @param key  the asset's key in the directory
     * @param type the asset's type
     * @return the loaded asset
     */
    public <T> T getEntry(String key, Class<T> type) {
        // A directory that has not loaded and a key that is not listed both end in the same
        // exception.
        String path = contents == null ? null : contents.getPath(key, type);
        if (path == null) {
            throw new GdxRuntimeException("No " + type.getSimpleName() + " with key " + key + " in " + filename);
        }
        // The manager's get fails if the asset at this path has not finished loading, even when
        // the key is listed.
        return get(path, type);
    }

    /**
     * The keys of a directory: for each asset type, a map from key to file path.
     */
    public static class Index {
        /**
         * Each type has its own map, so one key can name different files in different sections.
         */
        private final ObjectMap<Class<?>, ObjectMap<String, String>> keymaps = new ObjectMap<>();

        /**
         * Returns the key map of the given type, created when first asked for.
         *
         * @param type the asset type
         * @return the key map of that type
         */
        public ObjectMap<String, String> getKeymap(Class<?> type) {
            // Only this method creates maps; getPath never adds one, even for a type it has never
            // seen.
            ObjectMap<String, String> keymap = keymaps.get(type);
            if (keymap == null) {
                keymap = new ObjectMap<>();
                keymaps.put(type, keymap);
            }
            return keymap;
        }

        /**
         * Returns the file path listed under this key for this type, or null.
         */
        public String getPath(String key, Class<?> type) {
            ObjectMap<String, String> keymap = keymaps.get(type);
            return keymap == null ? null : keymap.get(key);
        }
    }
}
