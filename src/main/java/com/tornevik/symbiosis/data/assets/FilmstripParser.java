package com.tornevik.symbiosis.data.assets;

import com.tornevik.symbiosis.util.FilmStrip;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Parser that queues animation descriptors from the animations
 * section of a JSON into the asset directory.
 * This way, assets that are not organized together
 * can still be loaded together. In addition, it provides the ability to list
 * assets in a JSON, and not clutter the core loading screen with
 * a massive JSON of assets.
 */
public class FilmstripParser implements AssetParser<FilmStrip> {
	//Current JsonValue being parsed. Could be null.
	private JsonValue root;

	@Override
	public Class<FilmStrip> getType() {
		return FilmStrip.class;
	}

	@Override
	public void reset(JsonValue directory) {
		root = directory.getChild("animations");
	}

	@Override
	public boolean hasNext() {
		return root != null;
	}

	@Override
	public void processNext(AssetManager manager, ObjectMap<String, String> keymap) {
		// Initialize the animation
        FilmStripLoader.FilmStripParameters params = new FilmStripLoader.FilmStripParameters();
        // Each child of "animations" maps a key name to an animation JSON path.
        String file = root.asString();
        keymap.put(root.name(), file);
        manager.load(file, FilmStrip.class, params);

		// Go to next value
		root = root.next();
	}

	@Override
	public boolean equals(Object o) {
		// All instances compare equal, so a collection holds at most one parser of this type.
		return o instanceof FilmstripParser;
	}
}
