/*
 * Lets an AssetManager load a JSON file as a parsed JsonValue tree once this loader is registered
 * for JsonValue. As a synchronous loader, it parses the whole file inside load, on the thread that
 * calls the manager's update.
 */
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
 * Loader for a JSON file, read as a JsonValue tree.
 */
public class JsonValueLoader extends SynchronousAssetLoader<JsonValue, JsonValueLoader.JsonValueParameters> {

    /**
     * Parameter class for JSON files
     */
    public static class JsonValueParameters extends AssetLoaderParameters<JsonValue> {
    }

    public JsonValueLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public JsonValue load(AssetManager manager, String fileName, FileHandle file, JsonValueParameters parameter) {
        // A new reader for each call keeps separate loads from sharing parser state.
        return new JsonReader().parse(file);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, JsonValueParameters parameter) {
        // Null tells the manager that the file needs no other asset loaded first.
        return null;
    }
}
