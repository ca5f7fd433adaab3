/*
 * Builds a tileset's tiles from its JSON in one of two ways. When the JSON names a single image,
 * that image is cut into tilecount grid tiles, and entries under "tiles" then add properties,
 * collision objects and animation to the tile with the matching id. Without an image, each tile
 * entry becomes a tile with its own image. Tile reads the grid size and column count through the
 * getters to compute texture offsets. These fields are only assigned in initialize, so it must run
 * before tiles or getters are used.
 */
package com.tornevik.symbiosis.data;

import com.tornevik.symbiosis.util.FileUtil;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

/**
 * Our game's representation of a tileset.
 * <p>
 * An intermediary between the tileset json and our level objects.
 */
public class Tileset {
    private String name;
    private Texture texture;
    private ArrayList<Tile> tiles;
    private int width;
    private int height;
    private int gridWidth;
    private int gridHeight;

    /**
     * Initializes the Tileset from the tileset json value.
     *
     * @param tilesetJSON the json value for the tileset
     */
    public void initialize(JsonValue tilesetJSON) {
        int tileCount = tilesetJSON.getInt("tilecount");
        // The name is set before any grid tile is built, because the Tile constructor reads it.
        name = tilesetJSON.getString("name");

        JsonValue tilesJSON = tilesetJSON.get("tiles");
        JsonValue imageJSON = tilesetJSON.get("image");

        if (imageJSON != null) {
            width = tilesetJSON.getInt("columns");
            gridWidth = tilesetJSON.getInt("tilewidth");
            gridHeight = tilesetJSON.getInt("tileheight");
            // Rows are tile count divided by columns, rounded down by integer division: 20 tiles
            // in 8 columns gives 2 rows.
            height = tileCount / width;

            String texturePath = FileUtil.getTilesetArtPath(imageJSON.asString());

            texture = DataController.getInstance().get(texturePath, Texture.class);
            tiles = new ArrayList<>(tileCount);

            // Tiles are added in index order, so a tile's list position equals its id, which the
            // lookup below relies on.
            for (int i = 0; i < tileCount; i++) {
                tiles.add(new Tile(this, i));
            }

            if (tilesJSON != null) {
                for (JsonValue tileJSON : tilesJSON) {
                    int tileId = Integer.parseInt(tileJSON.getString("id"));
                    Tile tile = tiles.get(tileId);
                    JsonValue tilePropertiesJSON = tileJSON.get("properties");
                    if (tilePropertiesJSON != null) {
                        tile.initializeProperties(tilePropertiesJSON);
                    }

                    JsonValue tileObjectsJSON = tileJSON.get("objectgroup");
                    if (tileObjectsJSON != null) {
                        tile.initializeObjects(tileObjectsJSON);
                    }

                    JsonValue animationJSON = tileJSON.get("animation");
                    if (animationJSON != null) {
                        tile.initializeAnimations(this, animationJSON);
                    }
                }
            }
        } else {
            // Here texture, width, height and grid size are not assigned, and the list holds only
            // the listed tiles, in listed order.
            tiles = new ArrayList<>(tileCount);
            if (tilesJSON != null) {
                for (JsonValue tileJSON : tilesJSON) {
                    tiles.add(new Tile(this, tileJSON));
                }
            }
        }
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Texture getTexture() {
        return texture;
    }

    public Tile getTile(int tileIndex) {
        return tiles.get(tileIndex);
    }

    public int getTileCount() {
        return tiles.size();
    }

    public int getGridWidth() {
        return gridWidth;
    }

    public int getGridHeight() {
        return gridHeight;
    }
}
