/*
 * Launches the game without waiting for the menus and posts one runnable to the libGDX loop. It
 * records whether the root screen is still the LoadingScreen and then asks the app to exit.
 */
package com.tornevik.symbiosis.ui;

import com.tornevik.symbiosis.GameHarness;
import com.tornevik.symbiosis.ui.screens.LoadingScreen;
import com.badlogic.gdx.Gdx;

import org.junit.Test;

import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertTrue;

/** Closing the window while the assets still load, before any menu exists, quits cleanly. */
public class QuitWhileLoadingTest {
    @Test
    public void closingWhileLoadingQuits() throws InterruptedException {
        GameHarness.launch();
        CompletableFuture<Boolean> loading = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            loading.complete(GameHarness.root().getScreen() instanceof LoadingScreen);
            Gdx.app.exit();
        });
        assertTrue("The game did not quit cleanly", GameHarness.hasQuit(20));
        // join is safe here: the runnable completes the future before calling exit, and hasQuit
        // has already confirmed that it ran.
        assertTrue("The assets had loaded before the window closed", loading.join());
    }
}
