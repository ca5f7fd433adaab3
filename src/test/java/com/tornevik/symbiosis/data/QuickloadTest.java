package com.tornevik.symbiosis.data;

import com.tornevik.symbiosis.GameHarness;
import com.tornevik.symbiosis.GameplayController;
import com.tornevik.symbiosis.ui.screens.GameMode;

import org.junit.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A level file's absolute path as the launcher's first argument starts that level at once. */
public class QuickloadTest {
    /**
     * Links a folder named Symbiosis to this checkout (found from the working directory
     * core/assets) and returns the absolute path of Meadow_Day_1 through that link.
     */
    public static String quickloadPath() throws IOException {
        // The working directory is core/assets, so two parents up is the checkout root.
        Path project = Paths.get("").toAbsolutePath().getParent().getParent();
        Path dir = Files.createTempDirectory("qlink");
        // The level's path runs through a folder named Symbiosis, whatever the checkout's own
        // folder is called.
        Path link = Files.createSymbolicLink(dir.resolve("Symbiosis"), project);
        // Files registered for deletion on exit are removed in reverse order, so the link goes
        // before its temporary directory.
        link.toFile().deleteOnExit();
        dir.toFile().deleteOnExit();
        return link + "/core/assets/levels/Meadow_Day/Meadow_Day_1.json";
    }

    @Test
    public void levelPathStartsThatLevel() throws IOException {
        GameHarness.start(quickloadPath());
        assertTrue(GameHarness.screen() instanceof GameMode);
        GameplayController game = GameHarness.gameplay();
        GameHarness.waitFor(() -> game.getPlayer() != null, 30);
        Level level = GameHarness.onRender(game::getCurrLevel);
        assertEquals("Quick", level.getName());
        assertEquals(Level.Biomes.Meadow_Day, level.biome);
        // The player stands at the level's start marker (tile 2 across, on the starting ledge).
        float x = GameHarness.onRender(() -> game.getPlayer().getX());
        assertEquals(level.getStartingPosition().x, x, 0.5f);
        assertEquals(2f, x, 0.5f);
        // The quickloaded level also takes index 0 in DataController's level list.
        assertEquals("Quick", GameHarness.onRender(() -> DataController.getInstance().getLevel(0).getName()));
    }
}
