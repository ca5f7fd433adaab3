package com.tornevik.symbiosis.data.assets;

import com.tornevik.symbiosis.util.Cutscene;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Parser that queues cutscenes from the cutscenes section of a JSON into the
 * asset directory. This way, assets that are not organized together
 * can still be loaded together. In addition, it provides the ability to list
 * assets in a JSON, and not clutter the core loading screen with
 * a massive JSON of assets.
 */
public class CutsceneParser implements AssetParser<Cutscene> {
    //Current JsonValue being parsed. Could be null.
    private JsonValue root;

    @Override
    public Class<Cutscene> getType() {
        return Cutscene.class;
    }

    @Override
    public void reset(JsonValue directory) {
        root = directory.getChild("cutscenes");
    }

    @Override
    public boolean hasNext() {
        return root != null;
    }

    @Override
    public void processNext(AssetManager manager, ObjectMap<String, String> keymap) {
        // Initialize the cutscene
        CutsceneLoader.CutsceneParameters params = new CutsceneLoader.CutsceneParameters();
        // Each child of "cutscenes" maps a key name to a cutscene file path.
        String file = root.asString();
        keymap.put(root.name(), file);
        // A fresh parameter object is passed so the loader can fill it during dependency
        // resolution.
        manager.load(file, Cutscene.class, params);

        // Go to next value
        root = root.next();
    }

    @Override
    public boolean equals(Object o) {
        // All instances compare equal, so a collection holds at most one parser of this type.
        return o instanceof CutsceneParser;
    }
}
