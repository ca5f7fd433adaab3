package com.tornevik.symbiosis.ui;

import com.tornevik.symbiosis.GameHarness;
import com.tornevik.symbiosis.sound.SoundController;
import com.tornevik.symbiosis.ui.menus.OptionsMenu;
import com.tornevik.symbiosis.ui.screens.MainMenu;

import org.junit.BeforeClass;
import org.junit.Test;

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

    /** The effects last 0.2 s, so they are checked right after the click. */
    @Test
    public void clicksPlayForwardAndBackEffects() {
        assertFalse(playing("click_forward"));
        click(button(shown(), "Main_Menu_Options"));
        assertTrue(playing("click_forward"));
        assertFalse(playing("click_back"));
        click(button(find(shown(), OptionsMenu.class, m -> true), "Options_Back"));
        assertTrue(playing("click_back"));
    }
}
