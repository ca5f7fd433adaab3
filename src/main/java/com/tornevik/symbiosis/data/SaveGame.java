package com.tornevik.symbiosis.data;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * The model that stores the save state.
 */
public class SaveGame {

    public String getSaveName() {
        return saveName;
    }

    /**
     * An enumeration of Save ID's, allowing multiple saves to be stored without collisions.
     */
    public enum SaveID{
        FIRST, SECOND, THIRD;
    }

    // The start date of the save.
    private final String startDate;
    private String saveName;
    private final SaveID saveID;
    private final HashMap<String, Boolean> levels;

    /**
     * Creates a SaveGame instance from the save JSON.
     */
    public SaveGame(JsonValue saveJSON) {
        // Each name under "levels" keeps the completion it was stored with.
        this.levels = new HashMap<>();
        this.startDate = saveJSON.getString("startDate");
        // Throws IllegalArgumentException if the stored ID is not FIRST, SECOND or THIRD.
        this.saveID = SaveID.valueOf(saveJSON.getString("saveID"));
        this.saveName = saveJSON.getString("saveName");
        JsonValue completedLevels = saveJSON.get("levels");
        if(completedLevels!=null) {
            for (JsonValue levelName : completedLevels) {
                levels.put(levelName.name(), levelName.asBoolean());
            }
        }
    }

    /**
     * Creates a new SaveGame with the given save ID.
     *
     * This does little more than save the current date and start with no completed levels.
     */
    public SaveGame(SaveID id) {
        this.levels = new HashMap<>();
        // The pattern uses a two-digit year and the default time zone and locale.
        String pattern = "MM/dd/yy";
        DateFormat df = new SimpleDateFormat(pattern);
        Date today = Calendar.getInstance().getTime();
        startDate = df.format(today);
        saveID=id;
        saveName = "Aelyn";
    }


    public SaveGame(SaveID currentSaveID, String name) {
        // Chains to the ID constructor so the start date is set, then replaces the default name.
        this(currentSaveID);
        saveName=name;
    }

    public String getStartDate(){
        return startDate;
    }

    /**
     * Returns a list of completed levels.
     *
     * @return a list of all completed levels.
     */
    public ArrayList<String> getCompletedLevels(){
        ArrayList<String> completedLevels = new ArrayList<>();
        for (String levelName:levels.keySet()) {
            // Entries set to false stay in the map but are left out of the list.
            if(levels.get(levelName)){
                completedLevels.add(levelName);
            }
        }
        return completedLevels;
    }

    /**
     * Get whether the given level is completed or not.
     *
     * @param levelName The name of the level to check completion for.
     * @return true if the level is completed, else false
     */
    public boolean getLevelCompletion(String levelName){
        // A level never recorded gives null, and comparing against TRUE avoids unboxing that null.
        return Boolean.TRUE.equals(levels.get(levelName));
    }

    /**
     * Set the completion state of the current level and write the newly completed level out to
     * the save file.
     *
     * @param levelName The name of the level to call completed.
     * @param completed true if the level is completed, false if incomplete.
     */
    public void setLevelCompletion(String levelName, boolean completed){
        // Each change is written to disk at once, so a call made in a loop writes the file once
        // per call.
        levels.put(levelName, completed);
        DataController.getInstance().writeSave(this);
    }

    /**
     * Get the ID of the save game.
     *
     * @return the save ID.
     */
    public SaveID getSaveID(){ return saveID; }

    /**
     * Serialize the save to json format for saving to the save file.
     *
     * @return the save converted to JSON.
     */
    public String getJSON(){
        Json json = new Json();
        // Uses libGDX reflection on the fields, so renaming a field changes the saved keys and
        // breaks loading older saves.
        return json.toJson(this);
    }
}
