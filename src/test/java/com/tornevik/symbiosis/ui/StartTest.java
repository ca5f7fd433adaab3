/*
 * Starts the game once and checks that the loading screen has given way to the main menu. It then
 * moves the mouse to a quarter of the window's width and height and reads the crosshair after one
 * frame.
 */
package com.tornevik.symbiosis.ui;

import com.tornevik.symbiosis.GameCanvas;
import com.tornevik.symbiosis.GameHarness;
import com.tornevik.symbiosis.InputController;
import com.tornevik.symbiosis.ui.screens.MainMenu;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import org.junit.BeforeClass;
import org.junit.Test;

import static com.tornevik.symbiosis.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest {
    @BeforeClass
    public static void startGame() {
        GameHarness.start();
    }

    @Test
    public void loadingScreenLeadsToMainMenu() {
        assertTrue(GameHarness.screen() instanceof MainMenu);
    }

    /** Each frame reads the mouse into the crosshair, in world units from the view's lower left. */
    @Test
    public void mouseSetsTheCrosshair() {
        moveMouse(onRender(Gdx.graphics::getWidth) / 4, onRender(Gdx.graphics::getHeight) / 4);
        frames(1);
        Vector2 crosshair = onRender(() -> InputController.getInstance().getCrossHair().cpy());
        GameCanvas canvas = GameCanvas.getInstance();
        // For a 960 x 540 window the mouse goes to 240, 135, counted from the top left. The
        // crosshair counts from the lower left, so y is three quarters of the canvas height,
        // within 0.05.
        assertEquals(canvas.getWidth() / 4, crosshair.x, 0.05f);
        assertEquals(canvas.getHeight() * 3 / 4, crosshair.y, 0.05f);
    }
}
