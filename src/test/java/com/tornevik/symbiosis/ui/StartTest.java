package com.tornevik.symbiosis.ui;

import com.tornevik.symbiosis.GameHarness;
import com.tornevik.symbiosis.ui.screens.MainMenu;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class StartTest {
    @Test
    public void loadingScreenLeadsToMainMenu() {
        GameHarness.start();
        assertTrue(GameHarness.screen() instanceof MainMenu);
    }
}
