package com.tornevik.symbiosis.data;

import com.tornevik.symbiosis.Headless;
import com.tornevik.symbiosis.MovementQueue;
import com.tornevik.symbiosis.model.GameModel;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.utils.JsonReader;

import de.pottgames.tuningfork.Audio;

import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

/** The game's data, loaded as the loading screen loads it: levels, AI paths and saves. */
public class DataControllerTest {
    private static DataController data;

    @BeforeClass
    public static void load() {
        Headless.start();
        Box2D.init();
        Audio.init();
        boolean[] done = {false};
        data = DataController.getInstance();
        data.registerOnLoadCompleteCallback(() -> done[0] = true);
        while (!done[0]) data.updateLoader();
    }

    @Test
    public void levelsAreFoundByNameAndOrderOnly() {
        assertEquals("Meadow_Day_1", data.getLevel(0).getName());
        assertEquals("Cave_1", data.getLevel(1).getName());
        assertEquals(2, data.getLevelCount());
        assertEquals(data.getLevel(1), data.getLevel("Cave_1"));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> data.getLevel("No_Such_Level"));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> data.getLevel(2));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> data.getLevel(-1));
    }

    @Test
    public void commentedPathLinesDefineNoPlan() {
        // The shipped paths.csv, read once loading completed: its header is a comment.
        assertEquals(-1f, plan(1), 0f);
        assertEquals(0f, plan(0), 0f);
        assertThrows(NullPointerException.class, () -> plan(2));
        // The same reader on a file whose plans 2 and 3 sit on lines with '#'.
        FileHandle csv = Gdx.files.external("paths.csv");
        csv.writeString("# id,leftFrames,leftHold,rightFrames,rightHold,order\n0,0,1,0,0,l\r\n"
                + "1,0,0,5,5,r\n#2,1,1,1,1,l\n3,1,1,1,1,l # off\n", false);
        Files files = Gdx.files;
        Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[]{Files.class},
                (proxy, method, args) -> args != null && "paths.csv".equals(args[0]) ? csv : method.invoke(files, args));
        try {
            data.loadAIPaths();
        } finally {
            Gdx.files = files;
            csv.delete();
        }
        assertEquals(1f, plan(1), 0f);
        assertEquals(0f, plan(0), 0f);
        assertThrows(NullPointerException.class, () -> plan(2));
        assertThrows(NullPointerException.class, () -> plan(3));
    }

    @Test
    public void saveSurvivesJsonAndTheSaveFile() {
        // Saves live in target/home, which the other test classes share: leave the slot as found.
        FileHandle file = Gdx.files.external("Symbiosis/saves/secondSave.ssv");
        String before = file.exists() ? file.readString() : null;
        try {
            SaveGame save = new SaveGame(SaveGame.SaveID.SECOND, "Wren");
            save.setLevelCompletion("Meadow_Day_1", true);
            SaveGame copy = new SaveGame(new JsonReader().parse(save.getJSON()));
            SaveGame read = new SaveGame(new JsonReader().parse(file));
            for (SaveGame loaded : new SaveGame[]{copy, read}) {
                assertEquals("Wren", loaded.getSaveName());
                assertEquals(save.getStartDate(), loaded.getStartDate());
                assertEquals(SaveGame.SaveID.SECOND, loaded.getSaveID());
                assertEquals(save.getCompletedLevels(), loaded.getCompletedLevels());
                assertFalse(loaded.getLevelCompletion("Cave_1"));
            }
            assertEquals(save, data.getSave(SaveGame.SaveID.SECOND));
        } finally {
            if (before == null) file.delete();
            else file.writeString(before, false);
        }
    }

    /** The first movement a non-enemy frog takes on this plan. */
    private static float plan(int id) {
        MovementQueue queue = new MovementQueue(GameModel.Form.FROG, false, id);
        queue.think(new Vector2(0, 0), new Vector2(50, 50));
        return queue.getMovement();
    }
}
