package com.tornevik.symbiosis.data.layers;

import com.tornevik.symbiosis.GameCanvas;
import com.tornevik.symbiosis.data.Tile;
import com.tornevik.symbiosis.data.lights.PointLight;
import com.tornevik.symbiosis.data.lights.PointLightData;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.function.Function;

/**
 * TileLayer represents a layer in the level that contains only tiles
 */
public class TileLayer extends Layer {
    private final int index;
    private final int height;
    private final int width;

    /** Represents the tiles in the layer */
    private final Tile[] tiles;

    /** Represents the orientation of tiles in the layer */
    private final byte[] flips;

    private final ArrayList<PointLight> pointLights = new ArrayList<>();

    public TileLayer(JsonValue layerJSON, int layerIndex,
                     Function<Integer, Tile> gidToTileConverter) {
        super(layerJSON);

        index = layerIndex;

        width = layerJSON.getInt("width");
        height = layerJSON.getInt("height");

        // "data" lists tiles row by row from the top. A length other than width * height breaks
        // the row and column indexing below.
        int[] layerTileIDs = layerJSON.get("data").asIntArray();

        flips = new byte[layerTileIDs.length];

        tiles = new Tile[layerTileIDs.length];

        for (int i = 0; i < tiles.length; i++) {
            int rawGID = layerTileIDs[i];

            // horizontal flip, vertical flip, secondary flip

            // extract flip directions
            flips[i] = (byte) ((rawGID >> 28) & 0b1111);
            // extract tile from gid
            int tileGID = rawGID & 0x0FFFFFFF;


            Tile tile = gidToTileConverter.apply(tileGID);

            // A null tile is an empty cell. It has no lights and is stored as null.
            if(tile != null) {
                for (PointLightData data : tile.getPointLights()) {
                    // The data index is converted to bottom-up tile coordinates. With width 20 and
                    // height 10, i = 183 gives x = 3 and y = 10 - 9 - 1 = 0.
                    int x = i % width;
                    int y = (height - i / width) - 1;
                    PointLight light = new PointLight(data, new Vector2(x,y));
                    pointLights.add(light);
                }
            }
            tiles[i] = tile;
        }

    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void draw(GameCanvas canvas, boolean debugMode, ShaderProgram sp) {
        if(onlyVisibleInDebug && !debugMode){
            return;
        }

        canvas.drawTileLayer(this, sp);
    }

    public TileOrientation getOrientation(int r, int c){
        // Rows are counted from the bottom, so row r maps to data row height - r - 1. Shifting
        // right by 1 leaves H, V and R as a value from 0 to 7 that matches the TileOrientation
        // declaration order.
        int val = flips[(height - r - 1) * width + c] >> 1;
        return TileOrientation.values()[val];
    }

    public boolean getHorizontalFlipAt(int r, int c) {
        // bitwise and with 1000 to extract the bit corresponding to horizontal flip
        return (flips[(height - r - 1) * width + c] & 0b1000) > 0;
    }


    public boolean getVerticalFlipAt(int r, int c) {
        // bitwise and with 0100 to extract the bit corresponding to vertical flip
        return (flips[(height - r - 1) * width + c] & 0b0100) > 0;
    }


    public boolean getRotatedAt(int r, int c) {
        // bitwise and with 0010 to extract the bit corresponding to rotation
        return (flips[(height - r - 1) * width + c] & 0b0010) > 0;
    }

    /**
     * Gets the Tile at the given row and column in the tile layer
     *
     * r = 0, c = 0 is the bottom left of the layer
     *
     * @param r the row, counted from the bottom
     * @param c the column, counted from the left
     * @return the tile at that position, or null if there is none
     */
    public Tile getTileAt(int r, int c) {
        return tiles[(height - r - 1) * width + c];
    }

    /**
     * @return the width in tiles of the layer
     */
    public int getWidth() {
        return width;
    }

    /**
     * @return the height in tiles of the layer
     */
    public int getHeight() {
        return height;
    }

    public ArrayList<PointLight> getPointLights() {
        return pointLights;
    }
}
