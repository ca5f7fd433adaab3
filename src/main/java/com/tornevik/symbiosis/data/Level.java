package com.tornevik.symbiosis.data;

import com.tornevik.symbiosis.data.layers.DialogueSensor;
import com.tornevik.symbiosis.data.layers.ImageLayer;
import com.tornevik.symbiosis.data.layers.Layer;
import com.tornevik.symbiosis.data.layers.ObjectLayer;
import com.tornevik.symbiosis.data.layers.TileLayer;
import com.tornevik.symbiosis.data.lights.AmbientLight;
import com.tornevik.symbiosis.data.lights.PointLight;
import com.tornevik.symbiosis.util.FileUtil;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.stream.StreamSupport;

/** Data class for a level, loaded from a format specified by Tiled.
 *
 */
public class Level {
    /** Size of the tile. Basically fixed, for now. */
    public static final int TILE_SIZE = 16;
    /**
     * Applied to hazards that are not the player; PLAYER_HAZARD_DAMAGE is the amount for the
     * player.
     */
    public static final int HAZARD_DAMAGE = 100;
    public static final int PLAYER_HAZARD_DAMAGE = 1;

    private final String name;
    private final int width;
    private final int height;
    private final ArrayList<Tileset> tilesets;
    private final ArrayList<AnimalSpawn> animalSpawns;
    private final ArrayList<PointLight> pointLights;

    private final ArrayList<Vector2> goalTiles;

    /** List of player checkpoint position in this Level */
    private final ArrayList<Vector2> checkpointTiles;
    private final ArrayList<String> followingLevels;
    private final ArrayList<Layer> layers;
    private final ArrayList<TileLayer> tileLayers;
    private final ArrayList<ObjectLayer> objectLayers;
    private final ArrayList<ChainShape> levelColliders;
    public Biomes biome;
    private AmbientLight ambientLight;
    private ArrayList<String> previousLevels;
    private Vector2 playerSpawn;
    // Default theme
    private String levelTheme = "grass";

    private ArrayList<DialogueSensor> dialogueSensors;

    /**
     * Maps a Tiled biome property onto Biomes. Tiled names and enum names differ
     * ("Rock_Desert_Night" becomes Desert_Night). A name with no case leaves the current biome
     * unchanged; only null clears it.
     */
    public void setBiome(String biome) {
        if (biome == null) this.biome = null;
        else {
            switch (biome) {
                case "Meadow_Day":
                    this.biome = Biomes.Meadow_Day;
                    break;
                case "Meadow_Night":
                    this.biome = Biomes.Meadow_Night;
                    break;
                case "Cave":
                    this.biome = Biomes.Cave;
                    break;
                case "Rock_Desert_Night":
                    this.biome = Biomes.Desert_Night;
                    break;
                case "Dune_Day":
                    this.biome = Biomes.Dune_Day;
                    break;
                case "Dune_Night":
                    this.biome = Biomes.Dune_Night;
                    break;
                case "Storm":
                    this.biome = Biomes.Storm;
                    break;
                case "Cloud_Reflection_Level":
                    this.biome = Biomes.Final_Cloud;
                    break;
            }
        }
    }

    public enum Biomes {
        Cave, Desert_Day, Desert_Night, Dune_Day, Dune_Night, Final_Cloud, Meadow_Day, Meadow_Night, Storm
    }

    /**
     * Construct a new level, given a JSON file formatted for Tiled.
     *
     * @param levelJSON JsonValue representing the parsed level JSON
     */
    public Level(String levelName, JsonValue levelJSON) {
        this.name = levelName;
        width = levelJSON.getInt("width");
        height = levelJSON.getInt("height");
        layers = new ArrayList<>();
        tilesets = new ArrayList<>();
        animalSpawns = new ArrayList<>();
        dialogueSensors = new ArrayList<>();
        playerSpawn = new Vector2(0, 0);
        pointLights = new ArrayList<>();

        goalTiles = new ArrayList<>();
        checkpointTiles = new ArrayList<>();
        levelColliders = new ArrayList<>();
        followingLevels = new ArrayList<>();
        previousLevels = new ArrayList<>();
        tileLayers = new ArrayList<>();
        objectLayers = new ArrayList<>();

        initTilesets(levelJSON);
        initLayers(levelJSON);
        initProperties(levelJSON);
        // Every level must define an "ambientLight" property. Loading fails here rather than later
        // at render time.
        if (ambientLight == null) {
            throw new RuntimeException("No ambient light found in level " + levelName);
        }
    }

    /**
     * Reads the level-wide Tiled custom properties. A missing "properties" block is allowed and
     * leaves the defaults. When a name repeats, every "nextLevel" is kept in order, while a later
     * "ambientLight" or "levelTheme" overwrites an earlier one.
     */
    private void initProperties(JsonValue levelJSON) {
        JsonValue levelPropertiesJSON = levelJSON.get("properties");
        if (levelPropertiesJSON != null) {
            // Properties exist, parse them.
            for (JsonValue propertyJSON : levelPropertiesJSON) {
                if (propertyJSON.getString("name").equals("nextLevel")) {
                    followingLevels.add(propertyJSON.getString("value"));
                }

                if (propertyJSON.getString("name").equals("ambientLight")) {
                    JsonValue lightJSON = propertyJSON.get("value");
                    String lightColor = "#ff00aa00"; // Default ambient light = transparent
                    float lightIntensity = 1; // Default ambient light intensity

                    // These reads overwrite the defaults above, so the "ambientLight" value object
                    // must hold both "color" and "intensity".
                    lightColor = lightJSON.getString("color");
                    lightIntensity = lightJSON.getFloat("intensity");
                    ambientLight = new AmbientLight(lightColor, lightIntensity);
                }

                if (propertyJSON.getString("name").equals("levelTheme")) {
                    levelTheme = propertyJSON.getString("value");
                    // Only the listed themes are accepted; any other value falls back to "grass".
                    switch (levelTheme){
                        case "grass":
                        case "cave":
                        case "desert":
                        case "storm":
                        case "clouds":
                            break;
                        default:
                            levelTheme = "grass";
                    }
                }
            }
        }
    }

    /**
     * Initialize the layers (TileLayers and ObjectLayers) of this level.
     *
     * @param levelJSON JSON representing the Level
     */
    private void initLayers(JsonValue levelJSON) {
        JsonValue layersJSON = levelJSON.get("layers");
        int layerIndex = 0;
        for (JsonValue layerJSON : layersJSON) {
            // Skip invisible layers
            if (!layerJSON.getBoolean("visible")) {
                continue;
            }

            Layer layer = null;
            String type = layerJSON.getString("type");

            if (type.equals("imagelayer")) {
                layer = createImageLayer(layerJSON, layerIndex);
            } else if (type.equals("tilelayer")) {
                layer = createTileLayer(layerJSON, layerIndex);
            } else if (type.equals("objectgroup")) {
                if (layerJSON.getString("name").equals("Ground Colliders")) {
                    addColliders(layerJSON);
                    continue;
                } else if (layerJSON.getString("name").equals("Dialogue Sensors")) {
                    addDialogueSensors(layerJSON);
                    continue;
                } else {
                    layer = createObjectLayer(layerJSON, layerIndex);
                }
            } else {
                // Other layer types, such as groups, are skipped like invisible layers.
                continue;
            }
            // Incremented only after a layer is created, so skipped layers leave no gap in
            // indices.
            layerIndex++;
            layers.add(layer);
        }
    }

    /**
     * Create a set of level colliders
     *
     * @param layerJSON the JSON representing the collider object layer
     */
    private void addColliders(JsonValue layerJSON) {
        JsonValue objects = layerJSON.get("objects");
        for (JsonValue polygon : objects) {
            ChainShape shape = new ChainShape();

            // This polygon is a shape defined by a series of (x,y) vectors,
            // rather than a rectangle + rotation (since rotated shapes in Tiled can get ugly)
            // So we have to do some math to get it where we want it.
            float x = polygon.getFloat("x");
            float y = polygon.getFloat("y");
            try {
                Vector2[] vertices = StreamSupport.stream(polygon.get("polygon").spliterator(), false)
                    .map((JsonValue j) -> new Vector2((x + j.getFloat("x")) / TILE_SIZE, height - (y + j.getFloat("y")) / TILE_SIZE))
                    .toArray(Vector2[]::new);
                // The loop closes the polygon, so the last vertex must not repeat the first.
                shape.createLoop(vertices);
            } catch (Exception e) {
                // Any failure building the vertices, such as a rectangle object with no "polygon",
                // is reported as a non-polygon object.
                throw new RuntimeException("Non-Polygon object found in Ground Colliders layer");
            }
            levelColliders.add(shape);
        }
    }


    /**
     * Create a set of dialogue sensors
     *
     * @param layerJSON the JSON representing the dialogue sensor object layer
     */
    private void addDialogueSensors(JsonValue layerJSON) {
        JsonValue objects = layerJSON.get("objects");
        for (JsonValue polygon : objects) {
            String name = polygon.getString("name");
            ChainShape shape = new ChainShape();

            // This polygon is a shape defined by a series of (x,y) vectors,
            // rather than a rectangle + rotation (since rotated shapes in Tiled can get ugly)
            // So we have to do some math to get it where we want it.
            float x = polygon.getFloat("x");
            float y = polygon.getFloat("y");
            try {
                Vector2[] vertices = StreamSupport.stream(polygon.get("polygon").spliterator(), false)
                        .map((JsonValue j) -> new Vector2((x + j.getFloat("x")) / TILE_SIZE, height - (y + j.getFloat("y")) / TILE_SIZE))
                        .toArray(Vector2[]::new);
                shape.createLoop(vertices);
            } catch (Exception e) {
                throw new RuntimeException("Non-Polygon object found in Dialogue Sensors layer");
            }
            dialogueSensors.add(new DialogueSensor(name, shape));
        }
    }

    /**
     * Iterate through the tilesets in the JSON and match them up with existing Tilesets.
     *
     * @param levelJSON JSON representing the level tile data
     */
    private void initTilesets(JsonValue levelJSON) {
        JsonValue tilesetNamesJSON = levelJSON.get("tilesets");
        for (JsonValue tilesetJSON : tilesetNamesJSON) {
            // Only the bare file name of the "source" path is used as the lookup key.
            String tilesetName = FileUtil.getFileName(tilesetJSON.getString("source"), false);
            Tileset tileset = DataController.getInstance().getTileset(tilesetName);
            tilesets.add(tileset);
        }
        for (int i = 0; i < tilesets.size(); i++) {
            if (tilesets.get(i) == null) {
                throw new ArrayIndexOutOfBoundsException("Null Tileset Found in level : " + name + " " + i);
            }
        }
    }

    /**
     * Initialize an ObjectLayer given in levelJSON.
     *
     * @param layerJSON  Value representing the parsed layer JSON.
     * @param layerIndex index of this layer
     */
    private ObjectLayer createObjectLayer(JsonValue layerJSON, int layerIndex) {
        // Object positions are given the level height so they can be flipped into y-up coordinates
        // like the colliders.
        ObjectLayer objectLayer = new ObjectLayer(layerJSON, layerIndex, height, this::convertLevelTileIDToTile);
        objectLayers.add(objectLayer);
        animalSpawns.addAll(objectLayer.getAnimalSpawns());
        pointLights.addAll(objectLayer.getPointLights());
        // A later object layer with a player spawn replaces an earlier one. Without any spawn, the
        // player starts at (0, 0).
        if (objectLayer.getPlayerSpawn() != null) {
            playerSpawn = objectLayer.getPlayerSpawn();
        }
        for (String levelName : objectLayer.getFollowingLevels().values()) {
            followingLevels.add(levelName);
        }
        return objectLayer;
    }

    /**
     * Initialize a TileLayer given in levelJSON.
     *
     * @param layerJSON  Value representing the parsed layer JSON.
     * @param layerIndex index of this layer
     */
    private TileLayer createTileLayer(JsonValue layerJSON, int layerIndex) {
        TileLayer tileLayer = new TileLayer(layerJSON, layerIndex, this::convertLevelTileIDToTile);
        tileLayers.add(tileLayer);
        pointLights.addAll(tileLayer.getPointLights());
        return tileLayer;
    }

    /**
     * Initialize an image layer
     * @param layerJSON JSON representing an image layer definition
     * @param index index of the image layer
     * @return ImageLayer constructed from the JSON
     */
    private ImageLayer createImageLayer(JsonValue layerJSON, int index) {
        return new ImageLayer(layerJSON, index);
    }

    public String getName() {
        return this.name;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public ArrayList<Tileset> getTilesets() {
        return this.tilesets;
    }

    public ArrayList<Layer> getLayers() {
        return this.layers;
    }

    public ArrayList<TileLayer> getTileLayers() {
        return tileLayers;
    }

    public ArrayList<ObjectLayer> getObjectLayers() {
        return objectLayers;
    }


    public int getTilesetCount() {
        return this.tilesets.size();
    }

    public String getTheme() {
        return levelTheme;
    }

    public int getLayerCount() {
        return this.layers.size();
    }

    public ArrayList<AnimalSpawn> getAnimalPositions() {
        return this.animalSpawns;
    }

    public ArrayList<Vector2> getCheckpointPositions() {
        return checkpointTiles;
    }

    public ArrayList<Vector2> getGoalPositions() {
        return goalTiles;
    }

    /** Return the starting position of the player in this level */
    public Vector2 getStartingPosition() {
        return this.playerSpawn;
    }

    /**
     * Convert the "level tile ID" into an actual reference to a Tile object.
     *
     * @param levelTileID a "level tile id", which is really just whatever Tiled decided an ID for that Tile is.
     * @return reference to the Tile referenced by levelTileID. null if the ID is 0 or less.
     */
    private Tile convertLevelTileIDToTile(int levelTileID) {
        // Levels are one-indexed, so we must first convert to 0-indexing.
        // A level tileID of 0 or less is associated with no tile.

        if (--levelTileID < 0) {
            // No tile for this ID
            return null;
        } else {
            int tilesetIndex = 0;

            boolean validIndex = tilesetIndex < tilesets.size();
            boolean largeGID = levelTileID >= tilesets.get(tilesetIndex).getTileCount() && validIndex;

            assert validIndex;

            while (validIndex && largeGID) {
                levelTileID -= tilesets.get(tilesetIndex).getTileCount();
                tilesetIndex++;

                validIndex = tilesetIndex < tilesets.size();
                largeGID = (levelTileID >= tilesets.get(tilesetIndex).getTileCount()) && validIndex;
            }

            return tilesets.get(tilesetIndex).getTile(levelTileID);
        }
    }

    /**
     * goal indexes followingLevels: level-property "nextLevel" entries come after object-layer
     * following levels.
     */
    public String getNextLevel(int goal) {
        return followingLevels.get(goal);
    }

    public String getPreviousLevel(int previousLevelIndex) {
        return previousLevels.get(previousLevelIndex);
    }

    /**
     * Must run only after every level named in followingLevels is loaded in DataController. Each
     * call appends this level's name again, so it should run once per level.
     */
    public void updateLevelSequence() {
        for (String levelName : followingLevels) {
            Level followingLevel = DataController.getInstance().getLevel(levelName);
            followingLevel.previousLevels.add(this.name);
        }
    }

    public AmbientLight getAmbientLight() {
        return ambientLight;
    }

    public void dispose() {

    }

    public ArrayList<ChainShape> getLevelColliders() {
        return this.levelColliders;
    }

    public ArrayList<PointLight> getPointLights() {
        return pointLights;
    }

    public Iterable<? extends DialogueSensor> getDialogueSensors() {
        return dialogueSensors;
    }
}
