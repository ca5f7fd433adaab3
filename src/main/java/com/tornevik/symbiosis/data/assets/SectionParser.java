package com.tornevik.symbiosis.data.assets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Parser that queues the assets of one section of a JSON into the asset directory, where each
 * child of the section maps a key name to a file path.
 */
public abstract class SectionParser<T> implements AssetParser<T> {
    /** The type of asset this parser queues */
    private final Class<T> type;
    /** The name of the section this parser reads */
    private final String section;
    //Current JsonValue being parsed. Could be null.
    private JsonValue root;

    protected SectionParser(Class<T> type, String section) {
        this.type = type;
        this.section = section;
    }

    @Override
    public Class<T> getType() {
        return type;
    }

    @Override
    public void reset(JsonValue directory) {
        // If the section is missing or empty, root is null, hasNext is false at once, and nothing
        // is queued.
        root = directory.getChild(section);
    }

    @Override
    public boolean hasNext() {
        return root != null;
    }

    @Override
    public void processNext(AssetManager manager, ObjectMap<String, String> keymap) {
        // The entry's name is its key and its value is the file path.
        String file = root.asString();
        // A repeated key replaces the earlier path in the map, but both files stay queued.
        keymap.put(root.name(), file);
        load(manager, file);

        // Go to next value
        root = root.next();
    }

    /**
     * Queues one file of this section into the manager.
     *
     * @param manager Asset manager to load from.
     * @param file    the file path
     */
    protected void load(AssetManager manager, String file) {
        // Queued with no loader parameters. Subclasses override this when their loader needs some.
        manager.load(file, type);
    }
}
