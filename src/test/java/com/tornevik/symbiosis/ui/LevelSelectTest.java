/*
 * Plays through the menus from a fresh save to level select, then checks the unlock rule, the Back
 * button and starting the second level. The saves are cleared, the game starts, a new game is made
 * in the first slot and opened, and skipping the intro lands on level select; labelled picks a
 * level button by the text of its label.
 */
package com.tornevik.symbiosis.ui;

import com.tornevik.symbiosis.GameHarness;
import com.tornevik.symbiosis.GameplayController;
import com.tornevik.symbiosis.data.DataController;
import com.tornevik.symbiosis.data.Level;
import com.tornevik.symbiosis.data.SaveGame.SaveID;
import com.tornevik.symbiosis.ui.screens.GameMode;
import com.tornevik.symbiosis.ui.screens.LevelSelect;
import com.tornevik.symbiosis.ui.screens.SaveSelectionScreen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;

import java.util.function.Function;

import static com.tornevik.symbiosis.GameHarness.*;
import static com.tornevik.symbiosis.ui.MenuSteps.*;
import static org.junit.Assert.*;

/**
 * Level select: a level unlocks after the one before it, Back returns to the save slots, and a
 * level's button starts that level.
 */
public class LevelSelectTest {
    @Test
    public void backReturnsToSlotsAndLevelButtonStartsLevel() {
        // Clearing comes before start so the first slot is empty and newGame finds its New Game
        // button.
        clearSaves();
        GameHarness.start();
        toSaveSelection();
        newGame(SaveID.FIRST);
        clickSlot(SaveID.FIRST);
        LevelSelect select = skipCutscene();
        // With locks on, a level opens once the one before it is completed: on this new save,
        // only the first.
        Function<Integer, Boolean> unlocked = field(select, "levelUnlockCheckFunction");
        assertTrue(onRender(() -> unlocked.apply(0)));
        assertFalse(onRender(() -> unlocked.apply(1)));
        click(button(shown(), "Level_Select_Back"));
        assertTrue(screen() instanceof SaveSelectionScreen);

        // Reopening the saved slot replays the intro, so it is skipped again.
        clickSlot(SaveID.FIRST);
        skipCutscene();
        // The button labelled 2 is the level at index 1, the one fetched below.
        click(find(shown(), ImageButton.class, b -> labelled(b, "2")));
        GameMode mode = awaitScreen(GameMode.class, 5);
        GameplayController game = gameplay();
        Level second = onRender(() -> DataController.getInstance().getLevel(1));
        waitFor(() -> game.getPlayer() != null, 10);
        // assertSame requires the very Level object DataController holds, not an equal copy.
        assertSame(second, onRender(game::getCurrLevel));
        assertSame(mode, screen());
    }

    private static boolean labelled(ImageButton button, String text) {
        for (Actor child : button.getChildren()) {
            if (child instanceof Label && text.contentEquals(((Label) child).getText())) return true;
        }
        return false;
    }
}
