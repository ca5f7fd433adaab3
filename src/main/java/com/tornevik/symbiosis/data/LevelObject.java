/*
 * Turns one object entry from a level's JSON into plain placement data, paired with the Tile that
 * supplies its texture region, animation flag and tile properties. The constructor converts the
 * position into level units, reads the optional custom properties and creates one PointLight for
 * each light the tile defines, placed at the object's position. After construction only visibility
 * can change; the rest is read through getters.
 */
package com.tornevik.symbiosis.data;

import com.tornevik.symbiosis.data.lights.PointLight;
import com.tornevik.symbiosis.data.lights.PointLightData;
import com.tornevik.symbiosis.util.FilmStrip;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

/**
 * Our representation of objects stored in a level.
 *
 * Note that these are not entities, and thus should stay as data objects.
 */
 
public class LevelObject {
    private final float x;
    private final float y;
    private final float height;
    private final float width;
    private final float rotation;
    private boolean visible;
    private final Tile underlyingTile;
    
    private final int id;
    
    private final boolean flipX;
    private final boolean flipY;

    private String nextLevel;
    private boolean goal;
    private boolean hazard;
    private ArrayList<PointLight> pointLights;
    private TextureRegion region;

    public LevelObject(JsonValue objectJSON, Tile tile, int levelHeight, boolean flipX, boolean flipY) {
        this.underlyingTile = tile;
        this.region = underlyingTile.getTileRegion();
        pointLights = new ArrayList<>();

        this.flipX = flipX;
        this.flipY = flipY;
    
        // Position is divided by the tile size, and y is then measured from the level's bottom
        // instead of its top: in a level 10 tiles high, a JSON y equal to two tiles gives y = 8.
        x = objectJSON.getFloat("x") / Level.TILE_SIZE;
        y = levelHeight - objectJSON.getFloat("y") / Level.TILE_SIZE;
        // Width and height keep the JSON's units and are not divided by the tile size.
        width = objectJSON.getFloat("width");
        height = objectJSON.getFloat("height");
    
        rotation = objectJSON.getFloat("rotation");
        visible = objectJSON.getBoolean("visible");
        id = objectJSON.getInt("id");
    
        // Properties are optional, so without them nextLevel stays null and goal stays false.
        // Names other than the three below are ignored, and a repeated name keeps its last value.
        JsonValue objectPropertiesJSON = objectJSON.get("properties");
        if(objectPropertiesJSON != null) {
            for(JsonValue property : objectPropertiesJSON) {
                switch (property.getString("name")) {
                    case "nextLevel": nextLevel = property.getString("value");break;
                    case "goal"     : goal      = property.getBoolean("value");break;
                    case "hazard"   : hazard    = property.getBoolean("value");break;
                }
            }
        }

        // Each light gets its own Vector2 holding the object's converted position, so objects
        // sharing a tile do not share light positions.
        for (PointLightData data : tile.getPointLights()) {
            PointLight light = new PointLight(data, new Vector2(x, y));
            pointLights.add(light);
        }
    }

    /**
     * The cast only succeeds when the tile's region was replaced by a FilmStrip, which Tile does
     * when it sets up an animation.
     */
    public FilmStrip getFilmStrip() {
        return (FilmStrip) region;
    }

    public Tile getUnderlyingTile() {
        return underlyingTile;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }
    
    public float getRotation() { return rotation; }
    
    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) {this.visible = visible;}

    public int getId() { return id; }

    public boolean isFlipX() { return flipX; }

    public boolean isFlipY() { return flipY; }

    public String getNextLevel() { return nextLevel; }

    public boolean isGoal() { return goal; }
    
    public boolean isHazard() { return underlyingTile.getBooleanProperty("hazard");}

    public ArrayList<PointLight> getPointLights() {return pointLights;}

    public boolean isAnimated() { return underlyingTile.isAnimated();}

    public TextureRegion getRegion() {
        return region;
    }
}
