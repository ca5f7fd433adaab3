package com.tornevik.symbiosis.data.assets;

import com.tornevik.symbiosis.data.DataController;
import com.tornevik.symbiosis.data.Level;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Parser that queues levels from the levels section of a JSON into the
 * asset directory. This way, assets that are not organized together
 * can still be loaded together. In addition, it provides the ability to list
 * assets in a JSON, and not clutter the core loading screen with
 * a massive JSON of assets.
 */
public class LevelParser implements AssetParser<Level> {
	//Current JsonValue being parsed. Could be null.
	private JsonValue root;

	@Override
	public Class<Level> getType() {
		return Level.class;
	}

	@Override
	public void reset(JsonValue directory) {
		root = directory.getChild("levels");
	}

	@Override
	public boolean hasNext() {
		return root != null;
	}

	@Override
	public void processNext(AssetManager manager, ObjectMap<String, String> keymap) {

		//only load the level if we are not quick loading.
		if (DataController.isQuickLoading()) {
			root = root.next();
			return;
		}
			// Initialize the level
			LevelLoader.LevelParameters params = new LevelLoader.LevelParameters();
			// The JSON key becomes the level name that LevelLoader uses.
			params.name = root.name;
			String file = root.asString();
			keymap.put(root.name(), file);
			// The parameter object carries the name, which LevelLoader needs to build the Level.
			manager.load(file, Level.class, params);

			// Go to next value
			root = root.next();

	}

	@Override
	public boolean equals(Object o) {
		// All instances compare equal, so a collection holds at most one parser of this type.
		return o instanceof LevelParser;
	}
}
