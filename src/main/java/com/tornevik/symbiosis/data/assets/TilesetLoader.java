/*
 * Loads a tileset JSON file through the libGDX asset manager in three stages. getDependencies
 * parses the JSON and lists its textures, loadAsync builds a Tileset from that parse, and loadSync
 * returns the result and registers it with DataController. The parsed JSON and the built tileset
 * are each held in a single field. So for one file these stages must run in that order before
 * another file's getDependencies runs.
 */
package com.tornevik.symbiosis.data.assets;

import com.tornevik.symbiosis.data.DataController;
import com.tornevik.symbiosis.data.Tileset;
import com.tornevik.symbiosis.util.FileUtil;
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

import java.util.Iterator;

public class TilesetLoader extends AsynchronousAssetLoader<Tileset, TilesetLoader.TilesetParameters> {
    JsonReader reader = new JsonReader();

    /** State of the tileset currently being loaded; only one tileset is held at a time */
    private JsonValue cachedJSON;
    private Tileset cachedTileset;

    public static class TilesetParameters extends AssetLoaderParameters<Tileset> {}

    public TilesetLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file,
                                                  TilesetParameters parameter) {
        Array<AssetDescriptor> deps = new Array<>();
        // The parse is kept in cachedJSON because loadAsync builds the tileset from it without
        // reading the file again.
        cachedJSON = reader.parse(file);
        JsonValue imageJSON = cachedJSON.get("image");
        JsonValue tilesJSON = cachedJSON.get("tiles");

        String texturePath;

        // A single "image" entry gives one texture dependency. Otherwise each entry under "tiles"
        // adds one texture from its own "image" string. A file with neither gives an empty list.
        if (imageJSON != null) {
            texturePath = FileUtil.getTilesetArtPath(imageJSON.asString());
            deps.add(new AssetDescriptor(texturePath, Texture.class));
        } else if (tilesJSON != null) {
            Iterator<JsonValue> iterator = tilesJSON.iterator();
            while (iterator.hasNext()){
                JsonValue tileJSON = iterator.next();
                texturePath = FileUtil.getTilesetArtPath(tileJSON.getString("image"));
                deps.add(new AssetDescriptor(texturePath, Texture.class));
            }
        }

        return deps;

    }


    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file,
                          TilesetParameters parameter) {

        cachedTileset = new Tileset();
        cachedTileset.initialize(cachedJSON);
    }

    @Override
    public Tileset loadSync(AssetManager manager, String fileName, FileHandle file,
                            TilesetParameters parameter) {

        Tileset tileset = cachedTileset;
        // Clearing the field leaves no tileset behind for the next load, and the tileset is
        // registered before being returned.
        cachedTileset = null;
        DataController.getInstance().registerTileset(tileset);
        return tileset;
    }
}
