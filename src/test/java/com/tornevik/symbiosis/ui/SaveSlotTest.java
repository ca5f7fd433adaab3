package com.tornevik.symbiosis.ui;

import com.tornevik.symbiosis.GameHarness;
import com.tornevik.symbiosis.data.DataController;
import com.tornevik.symbiosis.data.SaveGame.SaveID;
import com.tornevik.symbiosis.ui.screens.CutsceneScreen;
import com.tornevik.symbiosis.ui.screens.LevelSelect;
import com.tornevik.symbiosis.ui.screens.SaveSelectionScreen;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.tornevik.symbiosis.GameHarness.*;
import static com.tornevik.symbiosis.ui.MenuSteps.*;
import static org.junit.Assert.*;

/**
 * The save slots: a new game writes its save, a chosen save plays the intro and then opens level
 * select, and a deleted save empties its slot (deleting it again is harmless). Each test uses its
 * own slot, all empty at start.
 */
public class SaveSlotTest {
    @BeforeClass
    public static void startGame() {
        // Saves are deleted before the game starts, because the game reads them at start.
        clearSaves();
        GameHarness.start();
    }

    /** Every test starts on the save slots, from the main menu, the slots or level select. */
    @Before
    public void toSaveSlots() {
        // Level select's Back leads to the slots; from the main menu, Play does.
        if (screen() instanceof LevelSelect) click(button(shown(), "Level_Select_Back"));
        else if (!(screen() instanceof SaveSelectionScreen)) toSaveSelection();
        awaitScreen(SaveSelectionScreen.class, 5);
    }

    @Test
    public void newGameInEmptySlotWritesSave() {
        assertFalse(saveFile(SaveID.FIRST).exists());
        find(slot(SaveID.FIRST), Label.class, l -> "EMPTY".contentEquals(l.getText()));
        newGame(SaveID.FIRST);
        assertTrue(saveFile(SaveID.FIRST).exists());
        // "Aelyn" is the name the new game menu offers.
        assertEquals("Aelyn", onRender(() -> DataController.getInstance().getSave(SaveID.FIRST).getSaveName()));
        find(slot(SaveID.FIRST), Label.class, l -> "Aelyn".contentEquals(l.getText()));
    }

    @Test
    public void chosenSavePlaysIntroThenLevelSelect() throws InterruptedException {
        newGame(SaveID.SECOND);
        // The slot now holds a save, so this click plays the intro.
        clickSlot(SaveID.SECOND);
        assertTrue(screen() instanceof CutsceneScreen);
        // The intro lasts two seconds: it must still show after one and give way to level select
        // within four more.
        Thread.sleep(1000);
        assertTrue("The two second intro ended early", screen() instanceof CutsceneScreen);
        awaitScreen(LevelSelect.class, 4);
    }

    @Test
    public void deletedSaveEmptiesSlot() {
        // The slot is filled only so the test can delete it.
        newGame(SaveID.THIRD);
        assertTrue(saveFile(SaveID.THIRD).exists());
        click(button(slot(SaveID.THIRD), "Save_Slot_Delete"));
        click(button(shown(), "Delete_Game_Confirm"));
        assertFalse(saveFile(SaveID.THIRD).exists());
        assertNull(onRender(() -> DataController.getInstance().getSave(SaveID.THIRD)));
        find(slot(SaveID.THIRD), Label.class, l -> "EMPTY".contentEquals(l.getText()));
        // A slot with no file deletes quietly and stays empty.
        run(() -> DataController.getInstance().deleteSave(SaveID.THIRD));
        assertNull(onRender(() -> DataController.getInstance().getSave(SaveID.THIRD)));
    }
}
