package com.tornevik.symbiosis.data.layers;

import com.tornevik.symbiosis.GameCanvas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonValue;

import java.util.Iterator;

/**
 * Base class for map layers. It reads parallax and the shared custom properties from a layer's
 * JSON.
 */
public abstract class Layer {

    protected boolean onlyVisibleInDebug;

    protected Vector2 parallax;

    /**
     * @return the z index of the layer
     */
    public abstract int getIndex();

    /**
     * Draws the layer to the canvas
     * @param canvas the canvas to draw to
     * @param debugMode whether debug mode is on
     * @param sp the shader program to draw with
     */
    public abstract void draw(GameCanvas canvas, boolean debugMode, ShaderProgram sp);

    public Layer(JsonValue layerJSON) {
        JsonValue propertiesJSON = layerJSON.get("properties");

        // Parallax defaults to 1 on each axis when the key is absent, so the layer moves with the
        // camera.
        float xParallax = 1;
        float yParallax = 1;

        JsonValue xParallaxJSON = layerJSON.get("parallaxx");
        JsonValue yParallaxJSON = layerJSON.get("parallaxy");

        if(xParallaxJSON != null) xParallax = xParallaxJSON.asFloat();
        if(yParallaxJSON != null) yParallax = yParallaxJSON.asFloat();

        parallax = new Vector2(xParallax, yParallax);
        // Parallax is always set before this early return, so getParallax never returns null.
        if(propertiesJSON == null) return;
        Iterator<JsonValue> iterator = propertiesJSON.iterator();
        while (iterator.hasNext()) {
            JsonValue property = iterator.next();
            // Only "onlyVisibleInDebug" is recognised; other property names are ignored.
            // Subclasses that set the flag from "visible" after super() override this value.
            switch (property.getString("name")) {
                case "onlyVisibleInDebug":
                    onlyVisibleInDebug = property.getBoolean("value");
                    break;
            }
        }
    }

    public Vector2 getParallax() {
        return parallax;
    }
}
