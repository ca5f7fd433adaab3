package com.tornevik.symbiosis.data;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonValue;

import java.util.Arrays;

/**
 * An object used to represent enemy spawns & movements based on a custom level
 * format.
 */
public class AnimalSpawn {

    /**
     * Represents the form of the enemy
     */
    enum Form {
        Hedgehog,
        Squirrel,
        Frog,
        EnemyHedgehog,
        EnemySquirrel,
        EnemyFrog
    }

    /**
     * this animal's form
     */
    private Form form;

    /**
     * this animal's starting position
     */
    private final Vector2 position;

    /**
     * this animal's planned movements.
     */
    private int[] movements;

    /**
     * Creates a new animal spawn object based on a json value
     *
     * @param spawnJSON json of the enemy spawn object
     * @param position  the spawn position
     */
    public AnimalSpawn(JsonValue spawnJSON, Vector2 position) {
        // The vector is stored as given, not copied, so later changes by the caller show up here.
        this.position = position;

        JsonValue objectPropertiesJSON = spawnJSON.get("properties");

        // Properties are read in file order; if a name repeats, the last value wins. Unknown
        // property names are ignored.
        for (JsonValue property : objectPropertiesJSON) {

            switch (property.getString("name")) {
                case "animal":

                    switch (property.getString("value")) {
                        case "frog":
                            form = Form.Frog;
                            break;

                        case "hedgehog":
                            form = Form.Hedgehog;
                            break;

                        case "squirrel":
                            form = Form.Squirrel;
                            break;

                        case "enemy_frog":
                            form = Form.EnemyFrog;
                            break;

                        case "enemy_hedgehog":
                            form = Form.EnemyHedgehog;
                            break;

                        case "enemy_squirrel":
                            form = Form.EnemySquirrel;
                            break;

                        // An unrecognised animal value leaves form unchanged, so it stays null
                        // when no valid "animal" property appears.
                        default:
                            break;
                    }

                    break;

                case "movement":
                    String dirString = property.getString("value");

                    // Splits a comma list such as "1, 2,,3" into [1, 2, 3]; empty pieces are
                    // dropped, but a non-numeric piece throws NumberFormatException.
                    movements = Arrays.stream(dirString.split(","))
                            .map(String::trim)
                            .filter(s -> s.length() > 0)
                            .mapToInt(Integer::parseInt)
                            .toArray();
                    break;
            }
        }
    }

    /**
     * Returns this enemy's starting form.
     *
     * @return the form
     */
    public Form getForm() {
        // May be null if the spawn had no recognised "animal" property.
        return form;
    }

    /**
     * Returns this enemy's spawn position.
     *
     * @return the spawn position
     */
    public Vector2 getPosition() {
        return position;
    }

    /**
     * Returns this enemy's planned movements, as a list of integers.
     *
     * @return this enemies movements
     */
    public int[] getMovements() {
        // Null when no "movement" property was present; the returned array is the stored one, not
        // a copy.
        return movements;
    }
}
