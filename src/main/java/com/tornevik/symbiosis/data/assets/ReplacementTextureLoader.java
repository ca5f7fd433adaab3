package com.tornevik.symbiosis.data.assets;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;

/**
 * The texture loader of the game's data, which takes the place of the manager's default one.
 */
public class ReplacementTextureLoader extends TextureLoader {
    /**
     * Adds nothing to TextureLoader; textures load exactly as the default loader loads them.
     */
    public ReplacementTextureLoader(FileHandleResolver resolver) {
        super(resolver);
    }
}
