package com.tornevik.symbiosis.data.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Loader for a directory JSON: it runs each parser over the JSON, which queues the assets it
 * lists into the manager, and returns the keys they were listed under.
 */
public class DirectoryLoader extends SynchronousAssetLoader<AssetDirectory.Index, DirectoryLoader.DirectoryLoaderParameters> {
    /** The parsers run over the directory, in the order they were added */
    private final Array<AssetParser<?>> parsers = new Array<>();
    /** JSON reader for the directory file */
    private final JsonReader reader = new JsonReader();

    /**
     * Parameter class for directories
     */
    public static class DirectoryLoaderParameters extends AssetLoaderParameters<AssetDirectory.Index> {
    }

    public DirectoryLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    /**
     * Adds a parser to run over every directory this loader reads.
     *
     * @param parser the parser to add
     */
    public void addParser(AssetParser<?> parser) {
        parsers.add(parser);
    }

    @Override
    public AssetDirectory.Index load(AssetManager manager, String fileName, FileHandle file, DirectoryLoaderParameters parameter) {
        // The file is parsed once, and every parser walks the same tree.
        JsonValue directory = reader.parse(file);
        AssetDirectory.Index index = new AssetDirectory.Index();
        // Parsers run in the order they were added. Parsers of the same type share one key map, so
        // a key a later parser lists replaces the earlier path.
        for (AssetParser<?> parser : parsers) {
            // Without reset, a parser would resume where the previous directory left it.
            parser.reset(directory);
            while (parser.hasNext()) {
                // Assets are only queued here; the manager loads them after this returns.
                parser.processNext(manager, index.getKeymap(parser.getType()));
            }
        }
        return index;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, DirectoryLoaderParameters parameter) {
        // The listed assets are queued inside load instead of being declared here, so the index
        // never waits on them.
        return null;
    }
}
