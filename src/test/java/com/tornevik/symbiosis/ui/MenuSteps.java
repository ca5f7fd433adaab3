package com.tornevik.symbiosis.ui;

import com.tornevik.symbiosis.data.SaveGame;
import com.tornevik.symbiosis.ui.components.SaveSlot;
import com.tornevik.symbiosis.ui.screens.LevelSelect;
import com.tornevik.symbiosis.ui.screens.MainMenu;
import com.tornevik.symbiosis.ui.screens.SaveSelectionScreen;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.utils.Array;

import java.io.File;

import static com.tornevik.symbiosis.GameHarness.*;
import static org.junit.Assert.assertTrue;

/** Menu steps that several UI tests share, taken the way a player takes them. */
public final class MenuSteps {
    /**
     * Indexed by SaveID ordinal, so this order must follow the enum. For example, ordinal 1 gives
     * secondSave.ssv.
     */
    private static final String[] SAVE_NAMES = {"firstSave", "secondSave", "thirdSave"};

    private MenuSteps() {
    }

    /** Deletes every save file; call it before the game starts, which reads the saves. */
    public static void clearSaves() {
        File[] files = new File(System.getProperty("user.home"), "Symbiosis/saves").listFiles();
        // A missing folder lists as null and there is nothing to delete. A save that cannot be
        // deleted fails the test, because it would fill a slot.
        if (files != null) for (File file : files) assertTrue(file.delete());
    }

    /** The file the game keeps this slot's save in */
    public static File saveFile(SaveGame.SaveID id) {
        return new File(System.getProperty("user.home"), "Symbiosis/saves/" + SAVE_NAMES[id.ordinal()] + ".ssv");
    }

    /** The actors of the screen the game shows */
    public static Group shown() {
        // Only a screen that is a Stage has actors; any other screen throws ClassCastException
        // here.
        return ((Stage) screen()).getRoot();
    }

    /** Waits until the game shows a screen of this type, and returns it. */
    public static <T> T awaitScreen(Class<T> type, int seconds) {
        waitFor(() -> type.isInstance(root().getScreen()), seconds);
        return type.cast(screen());
    }

    /** Clicks Play on the main menu, which leads to the save slots. */
    public static void toSaveSelection() {
        assertTrue(screen() instanceof MainMenu);
        click(button(shown(), "Main_Menu_Play"));
        awaitScreen(SaveSelectionScreen.class, 5);
    }

    /** The slot of this id on the save selection screen */
    public static SaveSlot slot(SaveGame.SaveID id) {
        return onRender(() -> {
            Array<SaveSlot> slots = new Array<>();
            // Slots are counted in stage order, so the nth SaveSlot actor is taken as slot n.
            for (Actor actor : ((Stage) root().getScreen()).getActors()) {
                if (actor instanceof SaveSlot) slots.add((SaveSlot) actor);
            }
            // Fewer slots than the ordinal makes Array.get throw.
            return slots.get(id.ordinal());
        });
    }

    /** Clicks the slot: a new game menu if it is empty, the save's game if not. */
    public static void clickSlot(SaveGame.SaveID id) {
        // Any ImageButton matches, so the slot's first one found is clicked.
        click(find(slot(id), ImageButton.class, b -> true));
    }

    /** Makes a new game with the offered name in the empty slot. */
    public static void newGame(SaveGame.SaveID id) {
        clickSlot(id);
        click(button(shown(), "New_Game_Save"));
    }

    /** Skips the intro cutscene with Space; level select must follow within a few frames. */
    public static LevelSelect skipCutscene() {
        hold(Input.Keys.SPACE, 1);
        // The screen switch may land a frame after the key is read, so two frames pass before the
        // check.
        frames(2);
        assertTrue("Space did not end the cutscene", screen() instanceof LevelSelect);
        return (LevelSelect) screen();
    }
}
