package com.tornevik.symbiosis.ui;

import com.tornevik.symbiosis.GameHarness;
import com.tornevik.symbiosis.ui.screens.MainMenu;

import com.badlogic.gdx.Input;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** Escape on the main menu closes the game: its main method returns without a crash. */
public class QuitMainMenuTest {
    @Test
    public void escapeQuits() throws InterruptedException {
        GameHarness.start();
        // Escape is pressed straight on the main menu, with no other screen opened first.
        assertTrue(GameHarness.screen() instanceof MainMenu);
        GameHarness.press(Input.Keys.ESCAPE);
        assertTrue("The game did not quit cleanly", GameHarness.hasQuit(20));
    }
}
