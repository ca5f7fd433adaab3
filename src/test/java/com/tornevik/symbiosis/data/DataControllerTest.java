package com.tornevik.symbiosis.data;

import com.tornevik.symbiosis.Headless;
import com.tornevik.symbiosis.data.layers.ObjectLayer;
import com.tornevik.symbiosis.data.layers.TileLayer;
import com.tornevik.symbiosis.MovementQueue;
import com.tornevik.symbiosis.model.GameModel;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.JsonReader;

import de.pottgames.tuningfork.Audio;

import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

/**
 * The game's data, loaded as the loading screen loads it: levels, their tiles and layers, AI
 * paths and saves.
 */
public class DataControllerTest {
    private static DataController data;

    @BeforeClass
    public static void load() {
        Headless.start();
        Box2D.init();
        Audio.init();
        // The flag is an array so the callback lambda can set it.
        boolean[] done = {false};
        data = DataController.getInstance();
        // Loading runs on this thread, calling updateLoader until the callback fires, as the
        // loading screen does each frame.
        data.registerOnLoadCompleteCallback(() -> done[0] = true);
        while (!done[0]) data.updateLoader();
    }

    @Test
    public void levelsAreFoundByNameAndOrderOnly() {
        assertEquals("Meadow_Day_1", data.getLevel(0).getName());
        assertEquals("Cave_1", data.getLevel(1).getName());
        assertEquals(2, data.getLevelCount());
        assertEquals(data.getLevel(1), data.getLevel("Cave_1"));
        // An unknown name fails in the same way as an index out of range.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> data.getLevel("No_Such_Level"));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> data.getLevel(2));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> data.getLevel(-1));
    }

    @Test
    public void commentedPathLinesDefineNoPlan() {
        // The shipped paths.csv, read once loading completed: its header is a comment.
        assertEquals(-1f, plan(1), 0f);
        // Plan 0's first movement is 0 in both the shipped file and the file written below.
        assertEquals(0f, plan(0), 0f);
        assertThrows(NullPointerException.class, () -> plan(2));
        // The same reader on a file whose plans 2 and 3 sit on lines with '#'.
        FileHandle csv = Gdx.files.external("paths.csv");
        csv.writeString("# id,leftFrames,leftHold,rightFrames,rightHold,order\n0,0,1,0,0,l\r\n"
                + "1,0,0,5,5,r\n#2,1,1,1,1,l\n3,1,1,1,1,l # off\n", false);
        Files files = Gdx.files;
        // Any Files call whose first argument is "paths.csv" gets the file written above; every
        // other call goes to the real Files. Calls with no arguments pass the null check.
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
        // The slot's current content is kept so it can be put back.
        String before = file.exists() ? file.readString() : null;
        try {
            SaveGame save = new SaveGame(SaveGame.SaveID.SECOND, "Wren");
            save.setLevelCompletion("Meadow_Day_1", true);
            SaveGame copy = new SaveGame(new JsonReader().parse(save.getJSON()));
            // Reading the file straight after the changes above relies on SaveGame writing its
            // slot file as it changes.
            SaveGame read = new SaveGame(new JsonReader().parse(file));
            for (SaveGame loaded : new SaveGame[]{copy, read}) {
                assertEquals("Wren", loaded.getSaveName());
                assertEquals(save.getStartDate(), loaded.getStartDate());
                assertEquals(SaveGame.SaveID.SECOND, loaded.getSaveID());
                assertEquals(save.getCompletedLevels(), loaded.getCompletedLevels());
                assertFalse(loaded.getLevelCompletion("Cave_1"));
            }
            // The controller must hold an equal save for the same slot.
            assertEquals(save, data.getSave(SaveGame.SaveID.SECOND));
        } finally {
            // A slot that did not exist before is removed, and any other is restored.
            if (before == null) file.delete();
            else file.writeString(before, false);
        }
    }

    /**
     * A corrupted frog measures the gap to her between their edges. She stands 5.5 units to its
     * left and is 1.5 wide, so 4 units lie between them: within its reach of 4 to the left, where
     * it stands still to attack instead of walking to her.
     */
    @Test
    public void enemyMeasuresTheGapBetweenEdges() {
        MovementQueue queue = new MovementQueue(GameModel.Form.FROG, true, 0);
        // Her width is 1.5 and the frog's is 1. The centres are 10 - 4.5 = 5.5 apart, and 5.5 -
        // 1.5 = 4.
        queue.setWidths(1.5f, 1f);
        queue.think(new Vector2(10, 0), new Vector2(4.5f, 0));
        // A movement of 0 means standing still to attack.
        assertEquals(0f, queue.getMovement(), 0f);
    }

    /** A 16x8 pixel collision box that the tileset turns by 90 degrees stands 0.5 wide, 1 high. */
    @Test
    public void rotatedTileShapesTurnByDegrees() {
        Tile tile = new Tile(data.getTileset("basic"), 0);
        // At 16 pixels per unit, the box is 1 by 0.5 before the turn.
        tile.initializeObjects(new JsonReader().parse(
                "{objects:[{x:0,y:0,width:16,height:8,rotation:90,visible:true}]}"));
        PolygonShape shape = tile.getCollisionBoxes().get(0).getShape();
        Rectangle bounds = new Rectangle();
        Vector2 vertex = new Vector2();
        for (int i = 0; i < shape.getVertexCount(); i++) {
            shape.getVertex(i, vertex);
            // The first vertex seeds the bounds with zero size, and later vertices grow them.
            if (i == 0) bounds.set(vertex.x, vertex.y, 0, 0);
            else bounds.merge(vertex);
        }
        assertEquals(0.5f, bounds.width, 1e-4f);
        assertEquals(1f, bounds.height, 1e-4f);
    }

    /** Tile ids keep every bit below Tiled's four flag bits, in tile layers and on tile objects. */
    @Test
    public void layersReadLargeTileIds() {
        Tile tile = new Tile(data.getTileset("basic"), 0);
        ArrayList<Integer> ids = new ArrayList<>();
        Function<Integer, Tile> convert = id -> {
            ids.add(id);
            return tile;
        };
        // 0x80000000 sets the top flag bit, and the sum is above int's range, so layers must read
        // ids as longs and mask the flag bits, leaving 5000.
        long flipped = 0x80000000L + 5000;
        new TileLayer(new JsonReader().parse("{width:2,height:1,data:[300," + flipped + "]}"), 0, convert);
        new ObjectLayer(new JsonReader().parse("{visible:true,objects:[{gid:" + flipped
                + ",id:1,x:0,y:16,width:16,height:16,rotation:0,visible:true}]}"), 1, 1, convert);
        // The two tile-layer cells are read in order, then the object's gid.
        assertEquals(Arrays.asList(300, 5000, 5000), ids);
    }

    /** The first movement a non-enemy frog takes on this plan. */
    private static float plan(int id) {
        // The boolean false makes this a non-enemy, and id selects the plan.
        MovementQueue queue = new MovementQueue(GameModel.Form.FROG, false, id);
        queue.think(new Vector2(0, 0), new Vector2(50, 50));
        return queue.getMovement();
    }
}
