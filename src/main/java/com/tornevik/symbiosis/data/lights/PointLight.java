package com.tornevik.symbiosis.data.lights;

import com.tornevik.symbiosis.GameCanvas;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonValue;

/**
 * A point light read from level JSON or built from PointLightData; the constructors differ in
 * whether a position is set.
 */
public class PointLight {

    /**
     * The position of the light.
     */
    private Vector2 position;

    /**
     * The color of the light.
     */
    private Color color;

    /**
     * The intensity of the light.
     */
    private float intensity;

    /**
     * The attenuation value of the light.
     */
    private float attenuation;


    /**
     * Makes a new PointLight from the properties of a given JSON point light value, without a position.
     * @param definitionJSON The JSON value of the light.
     */
    public PointLight(JsonValue definitionJSON) {
        // Properties with unknown names are ignored, and any property left out keeps its default
        // (null color, zero intensity and attenuation).
        JsonValue propertiesJSON = definitionJSON.get("properties");
        for (JsonValue propertyJSON: propertiesJSON) {
            switch (propertyJSON.getString("name")) {
                case "color":
                    // Same ARGB-to-RGBA channel rotation as AmbientLight.
                    this.color = Color.valueOf(propertyJSON.getString("value"));
                    color.set(color.g, color.b, color.a, color.r);
                    break;
                case "intensity":
                    this.intensity = propertyJSON.getFloat("value");
                    break;
                case "attenuation":
                    this.attenuation = propertyJSON.getFloat("value");
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Creates a new PointLight from a given JSON point light value and a world position.
     * @param lightJSON The JSON value of the light.
     * @param position The position of the light.
     */
    public PointLight(JsonValue lightJSON, Vector2 position) {
        // The vector is stored as given, not copied.
        this.position = position;
        JsonValue propertiesJSON = lightJSON.get("properties");
        for (JsonValue propertyJSON: propertiesJSON) {
            switch (propertyJSON.getString("name")) {
                case "color":
                    this.color = Color.valueOf(propertyJSON.getString("value"));
                    color.set(color.g, color.b, color.a, color.r);
                    break;
                case "intensity":
                    this.intensity = propertyJSON.getFloat("value");
                    break;
                case "attenuation":
                    this.attenuation = propertyJSON.getFloat("value");
                    break;
                default:
                    // In a switch, continue moves on to the next property in the loop, so in this
                    // case it does the same as the break after it.
                    JsonValue propertyType = propertyJSON.get("propertytype");
                    if (propertyType != null && propertyType.asString().equals("Light")) {
                        continue;
                    }
                    break;
            }
        }
    }
    /**
     * Creates a new PointLight from point light data, offset from a given world position.
     * The given position vector is modified and used as the light's position.
     * @param data The data for the point light.
     * @param position The base position of the light.
     */
    public PointLight(PointLightData data, Vector2 position) {
        this.color = data.getColor();
        this.intensity = data.getIntensity();
        Vector2 dataPos = data.getPosition();
        // add changes the caller's vector in place, so the light shares that vector. The data
        // offset is in pixels, converted at 16 pixels per unit; for example, an offset of (32, 8)
        // moves the light by (2, 0.5).
        this.position = position.add(dataPos.cpy().scl(1 / GameCanvas.PIXELS_PER_UNIT));
        this.attenuation = data.getAttenuation();
    }

    /**
     * Creates a blank PointLight
     */
    public PointLight() {
        // Uses the shared Color.BLACK constant, so this color must never be changed in place.
        // Attenuation stays at 0.
        this.color = Color.BLACK;
        this.intensity = 0f;
        this.position = new Vector2(0,0);
    }

    /**
     * Gets the intensity of the point light.
     * @return The intensity of the point light.
     */
    public float getIntensity() {
        return this.intensity;
    }

    /**
     * Gets the attenuation of the point light.
     * @return The attenuation factor.
     */
    public float getAttenuation() {
        return this.attenuation;
    }

    /**
     * Fetches the position of the light.
     * @return The position.
     */
    public Vector2 getPosition() {
        return this.position;
    }

    /**
     * Fetches the color of the light as a Gdx Color.
     * @return A color.
     */
    public Color getColor() {
        return this.color;
    }
}
