/*
 * Reads a text object from level JSON into public fields: its name, its position in level units
 * with y measured from the bottom, its size, font, text and an alternative text. The alternative
 * text starts as the main text and is replaced only by a non-empty "altText" property.
 */
package com.tornevik.symbiosis.data;

import com.tornevik.symbiosis.util.UIUtils;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.JsonValue;

public class TextObject {
    public String name;

    public Vector3 position;
    public Vector2 size;

    public String text;
    public String altText;
    public BitmapFont font;
    public float pixelSize;

    public TextObject(JsonValue textObject, float levelHeight){
        this.name=textObject.getString("name");
        this.font=UIUtils.getROGFont(26, 1);

        // x and y are divided by the tile size before y is flipped against the level height, while
        // width and height keep the JSON's units.
        position = new Vector3 (textObject.getFloat("x"),textObject.getFloat("y"),0).scl(1f / Level.TILE_SIZE);
        position.y=levelHeight-position.y;
        size = new Vector2(textObject.getFloat("width"), textObject.getFloat("height"));

        pixelSize=textObject.get("text").getFloat("pixelsize", 16);
        text=textObject.get("text").getString("text");
        altText = text;

        JsonValue propertiesJSON = textObject.get("properties");
        if(propertiesJSON!=null) {
            for (JsonValue propertyJSON : propertiesJSON) {
                switch (propertyJSON.getString("name")) {
                    case "altText": altText = propertyJSON.getString("value");
                        if(altText.length()==0){
                            altText = text;
                        }
                        break;
                }
            }
        }

    }
}
