package com.tornevik.symbiosis.data.assets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Parser that queues objects from a specific part of a JSON into the
 * asset directory. This way, assets that are not organized together
 * can still be loaded together. In addition, it provides the ability to list
 * assets in a JSON, and not clutter the core loading screen with
 * a massive JSON of assets.
 */
public interface AssetParser<T> {
    /**
     * Returns the type this parser is for. This is for verifying
     * the parsed assets.
     * @return the type of this parser.
     */
    Class<T> getType();

    /**
     * Resets this parser and sets root to the JSON to parse from.
     * @param directory Directory to reset to.
     */
    void reset(JsonValue directory);

    /**
     * Returns true if an asset can be read from.
     * @return true if an asset can be read from.
     */
    boolean hasNext();

    /**
     * Processes the next asset and puts it to the specified keymap.
     * @param manager Asset manager to load from.
     * @param keymap Keymap to place assets to.
     */
    void processNext(AssetManager manager, ObjectMap<String, String> keymap);
}
