/*
 * Builds one map layer's contents from its JSON and draws them unless the layer is hidden outside
 * debug mode. The constructor sorts each entry in "objects". Entries with a "gid" become
 * tile-backed LevelObjects, and visible entries with "text" become TextObjects. All others are
 * read as markers, whose properties decide whether they add an animal spawn, set the player spawn
 * or add a point light. Lights from tile objects and from markers share one list. The lists are
 * filled only during construction, and the getters return them directly.
 */
package com.tornevik.symbiosis.data.layers;

import com.tornevik.symbiosis.GameCanvas;
import com.tornevik.symbiosis.data.AnimalSpawn;
import com.tornevik.symbiosis.data.LevelObject;
import com.tornevik.symbiosis.data.TextObject;
import com.tornevik.symbiosis.data.Tile;
import com.tornevik.symbiosis.data.lights.PointLight;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.function.Function;

/**
 * ObjectLayer represents a layer that contains objects, such as tile objects, text,
 * lights, animal spawns and the player spawn
 */
public class ObjectLayer extends Layer {

    private final ArrayList<LevelObject> objects;
    private final ArrayList<AnimalSpawn> animalSpawns;
    private final ArrayList<PointLight> pointLights;
    private final ArrayList<TextObject> textObjects;
    /**
     * Maps a LevelObject's id to the next level it names, and only objects whose getNextLevel is
     * non-null get an entry.
     */
    private final HashMap<Integer, String> followingLevels;

    public HashMap<Integer, String> getFollowingLevels() {
        return followingLevels;
    }

    /** Represents the player's starting location in Box2D coordinates. */
    private Vector2 playerSpawn;

    private final int layerIndex;

    public ObjectLayer(JsonValue layerJSON, int layerIndex, int levelHeight,
                       Function<Integer, Tile> gidTileConversionFunction) {
        super(layerJSON);

        this.layerIndex = layerIndex;
        this.textObjects = new ArrayList<>();
        this.animalSpawns = new ArrayList<>();
        this.objects = new ArrayList<>();
        this.pointLights = new ArrayList<>();
        this.followingLevels = new HashMap<>();

        // A layer hidden in the map file is drawn only in debug mode, and this overrides any
        // onlyVisibleInDebug property already read by the Layer constructor.
        onlyVisibleInDebug = !layerJSON.getBoolean("visible");

        JsonValue objectsJSON = layerJSON.get("objects");

        Iterator<JsonValue> iterator = objectsJSON.iterator();
        while (iterator.hasNext()) {
            JsonValue obj = iterator.next();

            if (obj.get("gid") != null) {
                initializeTileObject(levelHeight, gidTileConversionFunction, obj);
            } else if (obj.get("text") != null && obj.getBoolean("visible")) {
                textObjects.add(new TextObject(obj, levelHeight));
            } else {
                initializeMarkerObject(levelHeight, obj);
            }
        }
    }

    private void initializeMarkerObject(int levelHeight, JsonValue objectJSON) {
        // Get the location of the object in 16 x 16 tile coordinates
        float x = objectJSON.getInt("x") / GameCanvas.PIXELS_PER_UNIT;

        // Flip y-axis to match Box2D coordinates
        float y = levelHeight - (objectJSON.getInt("y") / GameCanvas.PIXELS_PER_UNIT);

        Vector2 position = new Vector2(x, y);

        JsonValue objectPropertiesJSON = objectJSON.get("properties");
        // A marker without properties adds nothing, even though its position was already computed.
        if (objectPropertiesJSON == null) return;

        Iterator<JsonValue> iterator = objectPropertiesJSON.iterator();
        while (iterator.hasNext()) {
            JsonValue property = iterator.next();
            switch (property.getString("name")) {
                // Each "animal" property adds its own spawn, so a marker that lists it twice
                // spawns twice.
                case "animal":
                    animalSpawns.add(new AnimalSpawn(objectJSON, position));
                    break;
                case "start":
                    // A "start" property whose value is false leaves any earlier player spawn
                    // unchanged.
                    if (property.getBoolean("value")) {
                        playerSpawn = new Vector2(x, y);
                    }
                    break;
                case "intensity":
                    // in tiled, markers take on the intensity property iff they are indeed lights
                    pointLights.add(new PointLight(objectJSON, position));
                    // Returning here ends the loop, so properties listed after "intensity" are not
                    // read for this marker.
                    return;
            }
        }
    }

    private void initializeTileObject(int levelHeight,
                                      Function<Integer, Tile> gidTileConversionFunction,
                                      JsonValue objectJSON) {
        int rawGID = objectJSON.getInt("gid");
        // The low 28 bits are kept as the tile id, which drops the four high flag bits.
        int tileGID = rawGID & 0x0FFFFFFF;
        Tile underlyingTile = gidTileConversionFunction.apply(tileGID);
        // Bit 31 becomes the first flag and bit 30 the second. For example, a raw gid of
        // 0x80000005 gives tile id 5 with only the first flag set.
        LevelObject levelObject = new LevelObject(objectJSON, underlyingTile, levelHeight,
                ((rawGID >> 31) & 0b1) == 1, ((rawGID >> 30) & 0b1) == 1);

        if(levelObject.getNextLevel()!=null){
            // A later object with the same id replaces the earlier entry.
            followingLevels.put(levelObject.getId(), levelObject.getNextLevel());
        }

        // The tile object's own point lights join the layer's shared light list.
        pointLights.addAll(levelObject.getPointLights());
        objects.add(levelObject);
    }

    @Override
    public int getIndex() {
        return layerIndex;
    }

    @Override
    public void draw(GameCanvas canvas, boolean debugMode, ShaderProgram sp) {
        if(onlyVisibleInDebug && !debugMode){
            return;
        }
        canvas.drawObjectLayer(this, sp);
    }

    public ArrayList<LevelObject> getObjects() {
        return objects;
    }

    public ArrayList<PointLight> getPointLights() {
        return pointLights;
    }

    public ArrayList<AnimalSpawn> getAnimalSpawns() {
        return animalSpawns;
    }

    /**
     * @return the player start location
     */
    public Vector2 getPlayerSpawn() {
        // Stays null when no marker has a true "start" property, and when several do, the last one
        // read wins.
        return playerSpawn;
    }

    public Iterable<? extends TextObject> getTextObjects() {
        return textObjects;
    }
}
