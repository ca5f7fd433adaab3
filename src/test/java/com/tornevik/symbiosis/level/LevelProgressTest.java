package com.tornevik.symbiosis.level;

import com.tornevik.symbiosis.GameCanvas;
import com.tornevik.symbiosis.model.Player;
import com.tornevik.symbiosis.ui.menus.HUD;
import com.tornevik.symbiosis.ui.menus.LoseMenu;
import com.tornevik.symbiosis.ui.menus.WinMenu;
import com.tornevik.symbiosis.ui.screens.CreditsScreen;
import com.tornevik.symbiosis.ui.screens.MainMenu;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static com.tornevik.symbiosis.GameHarness.*;
import static com.tornevik.symbiosis.level.InLevel.*;
import static org.junit.Assert.*;

/**
 * Going through the levels in order on a new save: winning the Meadow and continuing (the save
 * records it, the Cave starts, each level's theme layers play), dying to the Cave's enemy (lose
 * menu), and finishing the last level (outro, credits, main menu).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelProgressTest {

    /**
     * Tests run in name order and share one game: b plays on in the Cave a leaves running, and c
     * starts after b's death.
     */
    @Test
    public void a_reachingTheGoalWinsAndContinueSavesAndStartsTheNextLevel() {
        Player p = enter(MEADOW);
        waitFor(() -> playing("grass_b", "grass_t"), 5);
        assertFalse(save().getLevelCompletion(MEADOW));
        reachGoal();
        assertTrue(save().getLevelCompletion(MEADOW));
        // The completion is also written to the third save's file on disk.
        assertTrue(onRender(() -> Gdx.files.external("Symbiosis/saves/thirdSave.ssv").readString()).contains(MEADOW));
        // Continue starts the Cave with a new Player.
        standing(p);
        assertEquals(CAVE, onRender(() -> gc().getCurrLevel().getName()));
        waitFor(() -> playing("cave_b", "cave_t"), 5);
    }

    @Test
    public void b_theCaveEnemyHurtsHerUntilSheDies() {
        // No enter: she is already in the Cave from test a.
        Player p = player();
        press(Keys.RIGHT);
        waitFor(() -> p.getHealth() < Player.STARTING_HEALTH, 20);
        // The enemy's first hit takes 3 health.
        assertEquals(Player.STARTING_HEALTH - 3, p.getHealth());
        waitFor(() -> shown(LoseMenu.class), 30);
        release(Keys.RIGHT);
        assertTrue(p.getHealth() <= 0);
        assertFalse(shown(HUD.class));
    }

    @Test
    public void c_finishingTheLastLevelPlaysTheOutroAndCreditsThenTheMainMenu() {
        // The texture is taken before the Cave is shown again, so it belongs to the earlier frame
        // buffers.
        Texture buffer = read(() -> field(GameCanvas.getInstance(), "gBufferTextureAcc"));
        enter(CAVE);
        // A disposed libGDX texture has handle 0.
        assertEquals("a level shown again releases the old frame buffers", 0, (int) read(buffer::getTextureObjectHandle));
        reachGoal();
        assertTrue(save().getLevelCompletion(CAVE));
        // The outro is the screen held in GDXRoot's field "outroCutscene".
        waitFor(() -> game().getScreen() == field(game(), "outroCutscene"), 5);
        hold(Keys.SPACE, 2);
        waitFor(() -> game().getScreen() instanceof CreditsScreen, 5);
        hold(Keys.SPACE, 2);
        waitFor(() -> game().getScreen() instanceof MainMenu, 5);
    }

    /** Placed a little before the goal, she walks into it; then Continue on the win menu. */
    private static void reachGoal() {
        // From x 35 the goal is a short walk right.
        place(35);
        press(Keys.RIGHT);
        waitFor(() -> shown(WinMenu.class), 20);
        release(Keys.RIGHT);
        click(button(overlay(WinMenu.class), "Win_Menu_Continue"));
    }
}
