package com.tornevik.symbiosis.data;

import com.tornevik.symbiosis.data.lights.PointLightData;
import com.tornevik.symbiosis.util.FileUtil;
import com.tornevik.symbiosis.util.FilmStrip;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Function;

/**
 * Our game's representation of a tile in a tileset.
 * <p>
 * Stores any geometry, properties, or textures associated with the tile.
 */
public class Tile {
    /**
     * The texture backing this tile.
     */
    private final Texture tilesetTexture;
    /**
     * The array of properties specific to this tile.
     */
    private final HashMap<String, Object> properties;
    /**
     * The array of collision boxes associated with this tile.
     */
    private final ArrayList<CollisionGeometry> collisionBoxes;
    /**
     * The array of point lights associated with this tile.
     */
    private final ArrayList<PointLightData> pointLights;
    /**
     * The id registered for this tile with the DataController.
     */
    private final int id;

    private TextureRegion tileRegion;
    /**
     * The tile's x offset in texture space.
     */
    private final int xOffset;
    /**
     * The tile's y offset in texture space.
     */
    private final int yOffset;

    private final float tileWidth;
    private final float tileHeight;
    /**
     * Whether the tile is animated or not.
     */
    private boolean animated;
    private Sprite sprite;
    /**
     * Whether the tile is rain particles or not.
     */
    public boolean isRain;

    public float getTileWidth() {
        return tileWidth;
    }

    public float getTileHeight() {
        return tileHeight;
    }

    Tile(Tileset tileset, int index) {
        //The tilesetTexture backing this tile.
        tilesetTexture = tileset.getTexture();
        //Whether this tileset is the rain tileset
        isRain = tileset.getName().equals("Rain");
        //The width and height of the textures comprising the tileset.
        tileWidth = tileset.getGridWidth();
        tileHeight = tileset.getGridHeight();
        //The x and y offset of the tiles in the given texture generated through its index in the tileset.
        xOffset = index % tileset.getWidth() * (int) tileWidth;
        yOffset = index / tileset.getWidth() * (int) tileHeight;
        tileRegion = new TextureRegion(tilesetTexture, xOffset, yOffset, tileset.getGridWidth(), tileset.getGridHeight());

        properties = new HashMap<>();
        collisionBoxes = new ArrayList<>();
        pointLights = new ArrayList<>();

        // Registration happens while properties and lights are still empty; they are filled in
        // later by Tileset.initialize.
        id = DataController.getInstance().registerTile(this);
        sprite = new Sprite(tileRegion);
    }

    /**
     * An image-collection tile uses its own texture, so its region starts at 0,0 and covers the
     * whole image.
     */
    public Tile(Tileset tileset, JsonValue tileJSON) {
        //The tilesetTexture backing this tile.
        tilesetTexture = DataController.getInstance().get(FileUtil.getTilesetArtPath(tileJSON.getString("image")), Texture.class);
        //The x and y offset of the tiles in the given texture. ALWAYS 0 IN SOLO TILES!
        xOffset = 0;
        yOffset = 0;

        tileWidth = tileJSON.getInt("imagewidth");
        tileHeight = tileJSON.getInt("imageheight");

        pointLights = new ArrayList<>();

        tileRegion = new TextureRegion(tilesetTexture, 0, 0, tileJSON.getInt("imagewidth"), tileJSON.getInt("imageheight"));

        properties = new HashMap<>();
        collisionBoxes = new ArrayList<>();

        // The id is given before properties, objects and animation are read, so the registry holds
        // a tile that is not yet fully set up.
        id = DataController.getInstance().registerTile(this);

        JsonValue tilePropertiesJSON = tileJSON.get("properties");
        if (tilePropertiesJSON != null) {
            initializeProperties(tilePropertiesJSON);
        }

        JsonValue tileObjectsJSON = tileJSON.get("objectgroup");
        if (tileObjectsJSON != null) {
            initializeObjects(tileObjectsJSON);
        }

        JsonValue animationJSON = tileJSON.get("animation");
        if (animationJSON != null) {
            // An animation replaces tileRegion, so the sprite must be built after this step to
            // pick up the film strip.
            initializeAnimations(tileset, animationJSON);
        }

        sprite = new Sprite(tileRegion);
    }

    /**
     * Initializes a given tile's custom properties.
     *
     * @param propertiesJSON a jsonvalue with the proper properties in a list
     */
    public void initializeProperties(JsonValue propertiesJSON) {
        for (JsonValue property : propertiesJSON) {

            String propertyName = property.getString("name");
            String propertyType = property.getString("type");
            JsonValue propertyValue = property.get("value");

            Object valueObject = null;

            // Unknown types are stored as null, which makes containsKey true but getValue null;
            // the typed getters then fail on unboxing.
            switch (propertyType) {
                case "bool":
                    valueObject = propertyValue.asBoolean();
                    break;
                case "int":
                    valueObject = propertyValue.asInt();
                    break;
                case "string":
                    valueObject = propertyValue.asString();
                    break;
                case "float":
                    valueObject = propertyValue.asFloat();
                    break;
                case "color":
                    valueObject = Color.valueOf(propertyValue.asString());
                    break;
            }

            properties.put(propertyName, valueObject);
        }
    }

    /**
     * Initializes a datastructure with the tile's collision information and point lights.
     *
     * @param objectsGroupJSON the object group json from the tile
     */
    public void initializeObjects(JsonValue objectsGroupJSON) {
        JsonValue objectsJSON = objectsGroupJSON.get("objects");

        float cx, cy, height, width, rotation;
        // Shapes use the region height to flip y, so this must run before initializeAnimations
        // replaces the region.
        float regionHeight = tileRegion.getRegionHeight();

        boolean sensor;

        for (JsonValue object : objectsJSON) {
            cx = object.getFloat("x");
            cy = object.getFloat("y");

            // Point objects become lights; the first custom property holds the light data, so a
            // point with no properties throws.
            if (object.get("point") != null) {
                Vector2 position = new Vector2(cx, regionHeight - cy);
                PointLightData pointLight = new PointLightData(object.get("properties").get(0).get("value"), position);
                pointLights.add(pointLight);
            } else {
                width = object.getFloat("width");
                height = object.getFloat("height");
                rotation = object.getFloat("rotation");
                // Hidden shapes act as sensors that detect but do not collide.
                sensor = !object.getBoolean("visible");

                float hw = width / 2;
                float hh = height / 2;

                // Tiled gives the top-left corner in y-down pixels; this moves it to the box
                // centre in y-up pixels. For a height of 16, y = 0 and h = 8: cy = 16 - 0 - 8 + 4
                // = 12.
                cx = cx + hw;
                cy = (regionHeight - cy - height) + hh;

                //Reduce into meters
                hw /= Level.TILE_SIZE;
                hh /= Level.TILE_SIZE;
                cx /= Level.TILE_SIZE;
                cy /= Level.TILE_SIZE;

                PolygonShape shape = new PolygonShape();
                // Tiled gives degrees clockwise on screen; Box2D takes radians counter-clockwise.
                shape.setAsBox(hw, hh, new Vector2(cx, cy), -rotation * MathUtils.degreesToRadians);

                collisionBoxes.add(new CollisionGeometry(sensor, shape, new Vector2(cx, cy)));
            }

        }
    }

    public ArrayList<PointLightData> getPointLights() {
        return pointLights;
    }

    public int getId() {
        return id;
    }

    public TextureRegion getTileRegion() {
        return tileRegion;
    }

    public int getXTextureOffset() {
        return xOffset;
    }

    public int getYTextureOffset() {
        return yOffset;
    }

    public ArrayList<CollisionGeometry> getCollisionBoxes() {
        return collisionBoxes;
    }

    public void initializeAnimations(Tileset tileset, JsonValue animationJSON) {
        animated = true;
        int animationSize = 0;
        // Starting just above zero keeps the division below from being by zero when the frames are
        // empty or all zero.
        float duration = 0.00001f;
        for (JsonValue animationFrameJSON : animationJSON) {
            animationSize++;
            duration += animationFrameJSON.getFloat("duration");
        }
        // Frame durations are in milliseconds; 4 frames of 100 ms give 0.4 s and a rate of 10
        // frames per second.
        duration /= 1000;

        // The film strip is built from the whole tileset texture using its rows and columns, not
        // from this tile's own region.
        tileRegion = new FilmStrip(tilesetTexture, null, tileset.getHeight(), tileset.getWidth(), animationSize, animationSize / duration, 0, 0, 0);
    }

    /**
     * Returns the associated property, or null if none was found.
     *
     * @param propertyName the name of the property
     * @return the value of the property, or null if none found
     */
    public <T> T getArbitraryProperty(String propertyName, Function<Object, T> mapper) {
        if (!properties.containsKey(propertyName)) {
            return null;
        }
        return mapper.apply(properties.get(propertyName));
    }

    /**
     * Returns the associated property, or 0 if none was found.
     *
     * @param propertyName the name of the property
     * @return the value of the property, or 0 if none found
     */
    public float getFloatProperty(String propertyName) {
        if (!properties.containsKey(propertyName)) {
            return 0;
        }
        // The cast assumes the stored type matches. A property of another type throws
        // ClassCastException, and a null value throws NullPointerException.
        return (float) properties.get(propertyName);
    }

    /**
     * Returns the associated property, or 0 if none was found.
     *
     * @param propertyName the name of the property
     * @return the value of the property, or 0 if none found
     */
    public int getIntProperty(String propertyName) {
        if (!properties.containsKey(propertyName)) {
            return 0;
        }
        return (int) properties.get(propertyName);
    }

    /**
     * Returns the associated property, or false if none was found.
     *
     * @param propertyName the name of the property
     * @return the value of the property, or false if none found
     */
    public boolean getBooleanProperty(String propertyName) {
        if (!properties.containsKey(propertyName)) {
            return false;
        }
        return (boolean) properties.get(propertyName);
    }

    /**
     * Returns the associated property, or null if none was found.
     *
     * @param propertyName the name of the property
     * @return the value of the property, or null if none found
     */
    public Color getColorProperty(String propertyName) {
        if (!properties.containsKey(propertyName)) {
            return null;
        }
        return (Color) properties.get(propertyName);
    }

    /**
     * Returns the associated property, or null if none was found.
     *
     * @param propertyName the name of the property
     * @return the value of the property, or null if none found
     */
    public String getStringProperty(String propertyName) {
        if (!properties.containsKey(propertyName)) {
            return null;
        }
        return (String) properties.get(propertyName);
    }

    public boolean isAnimated() {
        return animated;
    }

    public static class CollisionGeometry {

        private final boolean sensor;

        private final PolygonShape shape;
        private final Vector2 center;

        public Vector2 getCenter() {
            return center;
        }

        public CollisionGeometry(boolean sensor, PolygonShape shape, Vector2 center) {
            this.sensor = sensor;
            this.shape = shape;
            this.center = center;
        }

        public boolean isSensor() { return sensor; }

        public PolygonShape getShape() { return shape; }
    }
}
