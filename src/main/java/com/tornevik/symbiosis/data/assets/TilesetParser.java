package com.tornevik.symbiosis.data.assets;

import com.tornevik.symbiosis.data.Tileset;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * A parser for a tileset in a directory.
 */
public class TilesetParser implements AssetParser<Tileset> {
    /**
     * The current position in the asset tree
     */
    private JsonValue root;

    /**
     * Returns the class of the asset hold by this parser.
     *
     * @return the class of the asset hold by this parser.
     */
    @Override
    public Class<Tileset> getType() {
        return Tileset.class;
    }

    /**
     * Resets the position in the tree to the given JsonValue
     *
     * @param directory a json value corresponding to an asset directory
     */
    @Override
    public void reset(JsonValue directory) {
        // Expects a "tilesets" child. Afterwards root points at its first entry, or is null when
        // that entry is empty.
        // skip the root node tilesets
        root = directory.getChild("tilesets");
    }

    /**
     * Returns true if there are more assets to process.
     *
     * @return true if there are more assets to process.
     */
    @Override
    public boolean hasNext() {
        // Iteration ends when next() runs past the last sibling and returns null.
        return root != null;
    }

    /**
     * Queues the current tileset for loading, records its key and advances to the next one.
     */
    @Override
    public void processNext(AssetManager manager, ObjectMap<String, String> keymap) {
        TilesetLoader.TilesetParameters params = new TilesetLoader.TilesetParameters();
        String file = root.asString();
        // Each entry's name is its key and its string value is the file path. A duplicate name
        // replaces the earlier mapping, but both files are still queued.
        keymap.put(root.name(),file);
        // This only queues the file. Loading happens later through the manager, using
        // TilesetLoader.
        manager.load(file, Tileset.class, params);
        // Advances to the next sibling, so each call consumes exactly one entry.
        root = root.next();
    }

    /**
     * Returns true if this AssetParser can coexist with other, more specialized parsers.
     *
     * This method is used to signal whether the asset parser should be run as its own or as
     * a part of another parser.
     *
     * @param o an object to check equality with
     * @return true if o is a TextureParser
     */
    @Override
    public boolean equals(Object o) {
        // Any TextureParser counts as equal, and nothing else does, not even another
        // TilesetParser.
        return (o instanceof TextureParser);
    }
}
