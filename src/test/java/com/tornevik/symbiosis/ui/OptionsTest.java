/*
 * Starts the game once per class, records the default options, and before each test opens the
 * options menu from the main menu and looks up its controls. Each test clicks named buttons and
 * then reads OptionsState, SoundController, GameCanvas and the window size to see the change land.
 * hideOptions hides the menu and its submenus afterwards, so the next test finds the bare main
 * menu. Settings a test changes and does not reset stay in effect for later tests, since the game
 * is not restarted between them.
 */
package com.tornevik.symbiosis.ui;

import com.tornevik.symbiosis.GameCanvas;
import com.tornevik.symbiosis.GameHarness;
import com.tornevik.symbiosis.InputController;
import com.tornevik.symbiosis.InputController.InputName;
import com.tornevik.symbiosis.OptionsState;
import com.tornevik.symbiosis.sound.SoundController;
import com.tornevik.symbiosis.ui.components.VolumeBar;
import com.tornevik.symbiosis.ui.menus.KeybindingScreen;
import com.tornevik.symbiosis.ui.menus.OptionsMenu;
import com.tornevik.symbiosis.ui.menus.SaveOptionsMenu;
import com.tornevik.symbiosis.ui.screens.MainMenu;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.tornevik.symbiosis.GameHarness.*;
import static com.tornevik.symbiosis.ui.MenuSteps.shown;
import static org.junit.Assert.*;

/**
 * The main menu's options: volumes, resolution, fullscreen and fast graphics take effect on Back,
 * Save resets everything to the defaults and confirms, and the key-polling menu rebinds a key.
 */
public class OptionsTest {
    /** The options the game starts with, which Save restores */
    private static int defaultResolution;
    /**
     * Compared with a delta of 0, so Save must restore these exact values.
     */
    private static float defaultMusic;
    private static float defaultSfx;
    private OptionsMenu options;
    /**
     * The first VolumeBar found is taken as music and the other as effects, so this depends on the
     * order find visits the menu.
     */
    private VolumeBar music;
    private VolumeBar sfx;
    /**
     * Likewise, the first CheckBox found is fullscreen and the other is fast graphics.
     */
    private CheckBox fullscreen;
    private CheckBox fastGraphics;

    @BeforeClass
    public static void startGame() {
        GameHarness.start();
        // Read before any test runs, while the options are still the ones the game started with.
        defaultResolution = onRender(() -> OptionsState.resolutionIndex);
        defaultMusic = onRender(() -> OptionsState.musicVolume);
        defaultSfx = onRender(() -> OptionsState.sfxVolume);
    }

    /** Each test opens the options from the main menu, and closes what it opened. */
    @Before
    public void openOptions() {
        assertTrue(screen() instanceof MainMenu);
        click(button(shown(), "Main_Menu_Options"));
        options = find(shown(), OptionsMenu.class, m -> true);
        music = find(options, VolumeBar.class, v -> true);
        // v != music skips the bar already taken, picking the second one.
        sfx = find(options, VolumeBar.class, v -> v != music);
        fullscreen = find(options, CheckBox.class, c -> true);
        fastGraphics = find(options, CheckBox.class, c -> c != fullscreen);
    }

    /** Hides what a failed test left open, so the next one starts on the bare main menu. */
    @After
    public void hideOptions() {
        // Submenus are hidden first, then the menu itself, so a failure inside the keybinding
        // screen or the Save confirmation still leaves nothing open.
        run(() -> {
            for (Actor child : options.getChildren()) {
                if (child instanceof KeybindingScreen || child instanceof SaveOptionsMenu) child.setVisible(false);
            }
            options.setVisible(false);
        });
    }

    private void back() {
        click(button(options, "Options_Back"));
    }

    /**
     * The window size follows the resolution index in steps of 480 x 270: index 0 gives 480 x 270,
     * index 1 gives 960 x 540, index 2 gives 1440 x 810. It must also be windowed, and the wait
     * lasts up to 5 seconds.
     */
    private static void awaitWindow(int resolution) {
        waitFor(() -> !Gdx.graphics.isFullscreen() && Gdx.graphics.getWidth() == (resolution + 1) * 480
                && Gdx.graphics.getHeight() == (resolution + 1) * 270, 5);
    }

    @Test
    public void settingsTakeEffect() {
        // The starting values are read rather than assumed, since an earlier test may have changed
        // them.
        float musicVolume = onRender(() -> OptionsState.musicVolume);
        float sfxVolume = onRender(() -> OptionsState.sfxVolume);
        int resolution = onRender(() -> OptionsState.resolutionIndex);
        boolean fast = onRender(() -> GameCanvas.fastGraphics);
        click(button(music, "Volume_Increase_Button"));
        click(button(sfx, "Volume_Decrease_Button"));
        assertTrue(onRender(() -> OptionsState.musicVolume) > musicVolume);
        // The bar changes both the stored option and the SoundController's master volume, and the
        // two must match.
        assertEquals(onRender(() -> OptionsState.musicVolume), onRender(SoundController.getInstance()::getMasterVolume));
        assertTrue(onRender(() -> OptionsState.sfxVolume) < sfxVolume);
        assertEquals(onRender(() -> OptionsState.sfxVolume), onRender(SoundController.getInstance()::getMasterVolumeSFX));
        click(button(options, "Options_Resolution_Increase"));
        assertEquals(resolution + 1, (int) onRender(() -> OptionsState.resolutionIndex));
        click(fastGraphics);
        // Fast graphics must still hold its old value until Back is clicked.
        assertEquals("Fast graphics applied before Back", fast, onRender(() -> GameCanvas.fastGraphics));
        back();
        assertEquals(!fast, onRender(() -> GameCanvas.fastGraphics));
        // The window size is checked only after Back, at the increased index.
        awaitWindow(resolution + 1);

        // Reopening the menu reuses the fullscreen checkbox found in openOptions, so this relies
        // on the same menu object being shown again.
        click(button(shown(), "Main_Menu_Options"));
        click(fullscreen);
        back();
        waitFor(() -> Gdx.graphics.isFullscreen(), 5);
        click(button(shown(), "Main_Menu_Options"));
        click(fullscreen);
        back();
        // After fullscreen is turned off, the window returns to the size of the raised resolution.
        awaitWindow(resolution + 1);
    }

    @Test
    public void saveRestoresDefaultsAndConfirms() {
        click(button(music, "Volume_Decrease_Button"));
        click(button(sfx, "Volume_Increase_Button"));
        click(fastGraphics);
        // The index is lowered when above 0 and raised otherwise, so it always moves away from its
        // current value (0 becomes 1).
        click(button(options, onRender(() -> OptionsState.resolutionIndex) > 0
                ? "Options_Resolution_Decrease" : "Options_Resolution_Increase"));
        // Binds Left to A directly, so Save has a changed key to reset as well.
        run(() -> InputController.getInstance().attemptBind(InputName.Left, Keys.A));

        click(button(options, "Options_Save"));
        SaveOptionsMenu confirmation = find(options, SaveOptionsMenu.class, m -> true);
        assertEquals(defaultMusic, onRender(() -> OptionsState.musicVolume), 0);
        assertEquals(defaultSfx, onRender(() -> OptionsState.sfxVolume), 0);
        assertEquals(defaultResolution, (int) onRender(() -> OptionsState.resolutionIndex));
        // Both flags must be off after Save, whatever they were before.
        assertFalse(onRender(() -> OptionsState.fastGraphics || OptionsState.fullscreen));
        assertEquals(defaultMusic, onRender(SoundController.getInstance()::getMasterVolume), 0);
        assertEquals(defaultSfx, onRender(SoundController.getInstance()::getMasterVolumeSFX), 0);
        assertFalse(onRender(() -> GameCanvas.fastGraphics));
        // After Save, Left shows its default binding again instead of the A set above.
        assertEquals("Left", onRender(() -> InputController.getInstance().getBindingValue(InputName.Left)));
        awaitWindow(defaultResolution);

        click(button(confirmation, "Save_Options_Dismiss"));
        assertFalse(onRender(confirmation::isVisible));
        back();
    }

    /** Rebinding Left to F, Fight's key, leaves Fight unbound; the key after that binds nothing. */
    @Test
    public void pollingMenuRebindsKey() {
        // The first Keybinding_Slot button found is the one for Left, as the assertions below
        // check.
        click(button(options, "Options_Keybinding"));
        KeybindingScreen keys = find(options, KeybindingScreen.class, k -> true);
        click(button(keys, "Keybinding_Slot"));
        hold(Keys.F, 1);
        // G comes after F has already been bound, so it must change nothing.
        hold(Keys.G, 1);
        InputController input = InputController.getInstance();
        assertEquals("F", onRender(() -> input.getBindingValue(InputName.Left)));
        assertEquals("Unknown", onRender(() -> input.getBindingValue(InputName.Fight)));
        // The result is unused; the lookup stands as a check that the keybinding screen now shows
        // F.
        find(keys, Label.class, l -> "F".contentEquals(l.getText()));
        click(button(keys, "Options_Back"));
        back();
    }
}
