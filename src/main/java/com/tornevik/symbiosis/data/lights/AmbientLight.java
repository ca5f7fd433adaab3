package com.tornevik.symbiosis.data.lights;

import com.badlogic.gdx.graphics.Color;

/**
 * Represents an ambient light in a level.
 */
public class AmbientLight {

    /** The color of the light, with transparency. */
    private Color color;

    /** How strong the light is. */
    private float intensity;

    /**
     * Creates an ambient light from level data.
     * @param colorTiledHEX The color, in Tiled format.
     * @param intensity The intensity of the light.
     */
    public AmbientLight (String colorTiledHEX, float intensity) {
        // Tiled writes colors as AARRGGBB, but Color.valueOf reads RRGGBBAA, so the channels come
        // out shifted by one and are rotated back below.
        this.color = Color.valueOf(colorTiledHEX);
        this.color.set(color.g, color.b, color.a, color.r); // Reorder the channels from Tiled's ARGB layout.
        this.intensity = intensity;
    }

    /**
     * Gets the color, with alpha.
     * @return The color, as a Gdx Color.
     */
    public Color getColor () {
        // Returns the stored instance, so changes made by the caller alter this light's color.
        return this.color;
    }

    /**
     * Gets the intensity for the ambient light.
     * @return The intensity of the ambient light.
     */
    public float getIntensity () {
        return this.intensity;
    }
}
