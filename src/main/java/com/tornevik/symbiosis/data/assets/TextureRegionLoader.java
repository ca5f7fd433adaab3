/*
 * Lets an AssetManager load a TextureRegion that spans a whole image. It first has the manager
 * load that image as a Texture under the same path, then wraps that texture.
 */
package com.tornevik.symbiosis.data.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

/**
 * Loader for a texture region that covers a whole image file.
 */
public class TextureRegionLoader extends SynchronousAssetLoader<TextureRegion, TextureRegionLoader.TextureRegionParameters> {

    /**
     * Parameter class for texture regions
     */
    public static class TextureRegionParameters extends AssetLoaderParameters<TextureRegion> {
    }

    public TextureRegionLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public TextureRegion load(AssetManager manager, String fileName, FileHandle file, TextureRegionParameters parameter) {
        // The Texture under this same path was declared as a dependency, so the manager has loaded
        // it before calling this. The one-argument constructor covers the texture's full width and
        // height.
        return new TextureRegion(manager.get(fileName, Texture.class));
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, TextureRegionParameters parameter) {
        Array<AssetDescriptor> deps = new Array<>(1);
        // The dependency reuses the region's own file name, so the region and its texture share
        // one path.
        deps.add(new AssetDescriptor<>(fileName, Texture.class));
        return deps;
    }
}
