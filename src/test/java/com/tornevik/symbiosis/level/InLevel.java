package com.tornevik.symbiosis.level;

import com.tornevik.symbiosis.GDXRoot;
import com.tornevik.symbiosis.GameHarness;
import com.tornevik.symbiosis.GameplayController;
import com.tornevik.symbiosis.data.DataController;
import com.tornevik.symbiosis.data.SaveGame;
import com.tornevik.symbiosis.model.GameModel;
import com.tornevik.symbiosis.model.Player;
import com.tornevik.symbiosis.sound.SoundController;
import com.tornevik.symbiosis.states.PlayerState;
import com.tornevik.symbiosis.ui.MenuSteps;
import com.tornevik.symbiosis.ui.screens.CutsceneScreen;
import com.tornevik.symbiosis.ui.screens.GameMode;
import com.tornevik.symbiosis.ui.screens.LevelSelect;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.concurrent.Callable;

import static com.tornevik.symbiosis.GameHarness.*;

/**
 * Shared steps for the level tests: reaches level select the player's way (main menu, Play, a
 * fresh third save slot, intro), enters levels through their level-select buttons, and reads the
 * running level's state as GDXRoot, GameMode and GameplayController hold it.
 */
final class InLevel {
    static final String MEADOW = "Meadow_Day_1";
    static final String CAVE = "Cave_1";

    private static GDXRoot root;

    private InLevel() {
    }

    /** Starts the game once per JVM and goes from the main menu to level select with a new save. */
    static GDXRoot game() {
        // Later calls reuse the running game, its screen and its save, so tests in one JVM share
        // them.
        if (root != null) return root;
        // Clearing the saves first makes the third slot new, so the intro plays and no level
        // starts completed.
        MenuSteps.clearSaves();
        root = GameHarness.start();
        MenuSteps.toSaveSelection();
        MenuSteps.newGame(SaveGame.SaveID.THIRD);
        MenuSteps.clickSlot(SaveGame.SaveID.THIRD);
        MenuSteps.awaitScreen(CutsceneScreen.class, 10);
        MenuSteps.skipCutscene();
        return root;
    }

    /** The save the game plays with */
    static SaveGame save() {
        return read(() -> DataController.getInstance().getSave(SaveGame.SaveID.THIRD));
    }

    /** Leaves any level for level select, clicks the level's button and waits until she stands. */
    static Player enter(String level) {
        game();
        // HOME leaves a running level for level select.
        if (screen() instanceof GameMode) run(() -> root.exitScreen(gameMode(), GameMode.ExitCode.HOME.ordinal()));
        waitFor(() -> root.getScreen() instanceof LevelSelect, 10);
        // Button labels count from 1: the level at index 0 has the button labelled "1".
        int number = onRender(() -> DataController.getInstance().getLevelIndex(
                DataController.getInstance().getLevel(level))) + 1;
        // Only buttons whose second child is a Label carry a level number.
        click(find(MenuSteps.shown(), ImageButton.class, b -> b.getChildren().size > 1 && b.getChild(1) instanceof Label
                && ((Label) b.getChild(1)).getText().toString().equals(Integer.toString(number))));
        return standing(null);
    }

    /** Waits until a player other than the given one has arrived in the level and stands idle. */
    static Player standing(Player old) {
        // After a restart a new Player replaces the old one, so comparing with old keeps this from
        // returning before the restart is done.
        waitFor(() -> root.getScreen() instanceof GameMode && gc().getPlayer() != null && gc().getPlayer() != old
                && gc().getPlayer().stateMachine.isInState(PlayerState.IDLE), 20);
        return player();
    }

    static GameMode gameMode() {
        return (GameMode) root.getScreen();
    }

    static GameplayController gc() {
        return gameplay();
    }

    static Player player() {
        return read(() -> gc().getPlayer());
    }

    static float x() {
        return read(() -> gc().getPlayer().getX());
    }

    static float y() {
        return read(() -> gc().getPlayer().getY());
    }

    /** Runs the read on the render thread, directly when already there (as in waitFor). */
    static <T> T read(Callable<T> task) {
        // The thread named "game" is the render thread.
        if (!Thread.currentThread().getName().equals("game")) return onRender(task);
        try {
            return task.call();
        } catch (Exception e) {
            // A checked exception from the read fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }

    /** The first model of the level of this form, an enemy or not */
    static GameModel model(GameModel.Form form, boolean enemy) {
        return read(() -> {
            for (GameModel m : gc().getModels()) {
                // The player is a model too and can share an animal's form after turning, so she
                // is skipped.
                if (m != gc().getPlayer() && m.getForm() == form && m.isEnemy() == enemy) return m;
            }
            return null;
        });
    }

    /**
     * Walks with one-frame taps of the arrow keys until she stands within half a unit of the x.
     * Taps keep each physics step short when frames are slow.
     */
    static void walkTo(float target) {
        // At most 200 taps, then the test fails with where she stands.
        for (int i = 0; i < 200; i++) {
            float x = x();
            if (Math.abs(x - target) < 0.5f) return;
            int key = x < target ? Keys.RIGHT : Keys.LEFT;
            press(key);
            release(key);
        }
        throw new AssertionError("She did not walk to " + target + " but stands at " + x());
    }

    /** Holds the arrow key until she has walked past the x (overshooting is fine). */
    static void walkPast(float target) {
        int key = x() < target ? Keys.RIGHT : Keys.LEFT;
        press(key);
        waitFor(() -> key == Keys.RIGHT ? x() > target : x() < target, 15);
        release(key);
        // A frame passes with the key up, so the next step starts from rest.
        frames(1);
    }

    /** Places her at this x, at her height, and waits until she stands on the ground below */
    static void place(float x) {
        // Only x changes; her height stays and the angle is set to 0.
        run(() -> gc().getPlayer().getBody().setTransform(x, gc().getPlayer().getY(), 0));
        // The physics steps a few times after the move before onGround is asked.
        frames(5);
        waitFor(() -> gc().getPlayer().onGround(), 5);
    }

    /** Whether the overlay of this type in the level screen is shown */
    static boolean shown(Class<? extends Actor> type) {
        return read(() -> {
            // Only the first actor of the type counts.
            for (Actor a : gameMode().getActors()) if (type.isInstance(a)) return a.isVisible();
            throw new AssertionError("No " + type.getSimpleName());
        });
    }

    static <T extends Actor> T overlay(Class<T> type) {
        return read(() -> {
            for (Actor a : gameMode().getActors()) if (type.isInstance(a)) return type.cast(a);
            throw new AssertionError("No " + type.getSimpleName());
        });
    }

    static boolean playing(String... tracks) {
        return read(() -> SoundController.getInstance().isPlaying(tracks));
    }
}
