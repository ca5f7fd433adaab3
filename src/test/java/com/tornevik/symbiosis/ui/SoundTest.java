package com.tornevik.symbiosis.ui;

import com.tornevik.symbiosis.GameHarness;
import com.tornevik.symbiosis.sound.SoundController;
import com.tornevik.symbiosis.ui.menus.OptionsMenu;
import com.tornevik.symbiosis.ui.screens.MainMenu;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.concurrent.CompletableFuture;

import static com.tornevik.symbiosis.GameHarness.*;
import static com.tornevik.symbiosis.ui.MenuSteps.shown;
import static org.junit.Assert.*;

/** Sound through OpenAL: the menu music plays on the main menu, and button clicks play effects. */
public class SoundTest {
    @BeforeClass
    public static void startGame() {
        GameHarness.start();
    }

    private static boolean playing(String track) {
        return onRender(() -> SoundController.getInstance().isPlaying(track));
    }

    @Test
    public void menuMusicPlaysOnMainMenu() {
        assertTrue(screen() instanceof MainMenu);
        assertTrue(playing("menu"));
    }

    @Test
    public void clicksPlayForwardAndBackEffects() {
        assertFalse(playing("click_forward"));
        clickAndHear(button(shown(), "Main_Menu_Options"), "click_forward");
        assertFalse(playing("click_back"));
        clickAndHear(button(find(shown(), OptionsMenu.class, m -> true), "Options_Back"), "click_back");
    }

    /** The effects last 0.2 s, so the track is looked for after every frame from the click on. */
    private static void clickAndHear(Actor button, String track) {
        CompletableFuture<Boolean> heard = afterFirstFrame(() -> SoundController.getInstance().isPlaying(track), () -> true);
        click(button);
        waitFor(heard::isDone, 5);
    }
}
