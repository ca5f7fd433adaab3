package com.tornevik.symbiosis.ui;

import com.tornevik.symbiosis.GameHarness;

import com.badlogic.gdx.Input;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** Escape on the save selection screen closes the game: its main method returns without a crash. */
public class QuitSaveSelectionTest {
    @Test
    public void escapeQuits() throws InterruptedException {
        GameHarness.start();
        MenuSteps.toSaveSelection();
        // Escape is pressed on the save slots, so their own quit path is what is tested.
        GameHarness.press(Input.Keys.ESCAPE);
        assertTrue("The game did not quit cleanly", GameHarness.hasQuit(20));
    }
}
