package com.tornevik.symbiosis.data.layers;

import com.tornevik.symbiosis.GameCanvas;
import com.tornevik.symbiosis.data.DataController;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.JsonValue;

/**
 * ImageLayer represents a layer containing only an image background.
 *
 * For example, skyboxes. The ImageLayer contains texture information
 */
public class ImageLayer extends Layer {
    /** Texture for the image layer */
    private final TextureRegion region;

    private final int index;

    public ImageLayer(JsonValue layerJSON, int index) {
        super(layerJSON);

        this.index = index;
        // A hidden layer is still built but is drawn only in debug mode. This overrides any
        // onlyVisibleInDebug property that the Layer constructor read.
        onlyVisibleInDebug = !layerJSON.getBoolean("visible");

        String texturePath = layerJSON.getString("image");
        // If the path lacks "tileset art/", indexOf returns -1 and substring throws.
        int artPathIndex = texturePath.indexOf("tileset art/");
        // relative asset path starting at tileset art/
        texturePath = texturePath.substring(artPathIndex);
        FileHandle textureFile;
        Texture background;
        // The same relative path is read from the absolute asset directory when quick loading, and
        // from internal files otherwise.
        if(DataController.isQuickLoading()) {
            textureFile = DataController.getInstance().getAbsoluteAssetDirectory().child(texturePath);
            background = new Texture(textureFile);
        }
        else{
            textureFile = Gdx.files.internal(texturePath);
            background = new Texture(textureFile);
        }

        // The region covers the whole texture. The layer creates this Texture itself, not through
        // the AssetManager.
        region = new TextureRegion(background);
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void draw(GameCanvas canvas, boolean debugMode, ShaderProgram sp) {
        // Layers marked debug-only are skipped outside debug mode.
        if(onlyVisibleInDebug && !debugMode){
            return;
        }

        canvas.drawImageLayer(this, sp);
    }

    /**
     * @return the texture region for this image layer
     */
    public TextureRegion getRegion() {
        return region;
    }
}
