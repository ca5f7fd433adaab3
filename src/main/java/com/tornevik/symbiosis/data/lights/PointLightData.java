package com.tornevik.symbiosis.data.lights;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Read-only light settings from JSON, with a position offset that PointLight adds to a base
 * position.
 */
public class PointLightData {

    /**
     * The color of the light, represented as a Gdx Color.
     */
    private final Color color;

    /**
     * The intensity of the light.
     */
    private final float intensity;

    /**
     * The attenuation value of the light
     */
    private final float attenuation;

    /**
     * The position of the light, as an offset.
     */
    private final Vector2 position;

    /**
     * Creates a new PointLightData from a given JSON point light value and a position.
     * @param lightData The JSON data for the point light
     * @param position The position of the light.
     */
    public PointLightData(JsonValue lightData, Vector2 position) {
        // Stored as given, not copied.
        this.position = position;
        // Needs "color", "intensity" and "attenuation" keys; JsonValue throws if any of them is
        // missing.
        this.color = Color.valueOf(lightData.getString("color"));
        this.color.set(this.color.g, this.color.b, this.color.a, this.color.r); // Reorder the channels from Tiled's ARGB layout.
        this.intensity = lightData.getFloat("intensity");
        this.attenuation = lightData.getFloat("attenuation");
    }

    /**
     * Gets the color of the light.
     * @return The color of the light, as a Gdx Color.
     */
    public Color getColor() {
        // Every PointLight built from this data gets this same Color instance, so changing it
        // affects all of them.
        return color;
    }

    /**
     * Gets the intensity of the light.
     * @return The intensity of the point light.
     */
    public float getIntensity() {
        return intensity;
    }

    /**
     * Gets the attenuation of the light.
     * @return The attenuation factor.
     */
    public float getAttenuation() {
        return attenuation;
    }

    /**
     * Fetches the position of the light.
     * @return The position.
     */
    public Vector2 getPosition() {
        return position;
    }


}
