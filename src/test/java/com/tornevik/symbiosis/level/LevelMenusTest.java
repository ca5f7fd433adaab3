/*
 * Each test enters the Meadow through level select. It works the menus by clicking buttons found
 * by their texture keys or by pressing keys, and reads visibility and position on the render
 * thread. A restart is checked by waiting for a new player object to stand idle and comparing her
 * x with the first start.
 */
package com.tornevik.symbiosis.level;

import com.tornevik.symbiosis.data.DataController;
import com.tornevik.symbiosis.model.Player;
import com.tornevik.symbiosis.ui.menus.AnimalDescription;
import com.tornevik.symbiosis.ui.menus.CodexMenu;
import com.tornevik.symbiosis.ui.menus.HUD;
import com.tornevik.symbiosis.ui.menus.PauseMenu;
import com.tornevik.symbiosis.ui.menus.codex.AnimalDescriptionMenu;
import com.tornevik.symbiosis.ui.menus.codex.StoryMenu;
import com.tornevik.symbiosis.ui.screens.LevelSelect;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.Test;

import static com.tornevik.symbiosis.GameHarness.*;
import static com.tornevik.symbiosis.level.InLevel.*;
import static org.junit.Assert.*;

/**
 * The in-level menus: the codex opened from the HUD book (story pages, animal descriptions), the
 * pause menu (HUD pause button, Escape) with Resume, Restart and Home, and restarting with R.
 */
public class LevelMenusTest {

    @Test
    public void codexShowsStoryPagesAndAnimalDescriptions() {
        enter(MEADOW);
        // The HUD's book button opens the codex.
        click(button(overlay(HUD.class), "HUD_Book"));
        CodexMenu codex = overlay(CodexMenu.class);
        assertTrue(shown(CodexMenu.class));
        // While the codex is shown, the HUD is hidden.
        assertFalse(shown(HUD.class));
        StoryMenu story = find(codex, StoryMenu.class, s -> true);
        page(story, "Codex_Story_Page_One");
        // The increase arrow turns to the next story page.
        click(button(story, "Options_Resolution_Increase"));
        page(story, "Codex_Story_Page_Two");

        // The first unchecked box switches from the story to the animals, as the following checks
        // confirm.
        click(find(codex, CheckBox.class, c -> !c.isChecked()));
        frames(2);
        AnimalDescriptionMenu animals = find(codex, AnimalDescriptionMenu.class, a -> true);
        assertFalse(onRender(story::isVisible));
        assertFalse(onRender(animals.frogDescription::isVisible));
        click(button(animals, "Codex_Frog_Icon"));
        assertTrue("the frog's description is shown", onRender(animals.frogDescription::isVisible));
        // A description whose header and text must shrink to fit leaves the shared fonts as they
        // were, so the frog's header and text keep their size.
        Label header = find(animals.frogDescription, Label.class, l -> l.getText().toString().equals("Frog"));
        Label text = find(animals.frogDescription, Label.class, l -> l.getText().toString().startsWith("These hoppy"));
        // The frog's header width and text height are taken before the other description is built.
        float[] size = onRender(() -> size(header, text));
        // This description is only constructed and then discarded; the test looks only at what its
        // fitting does to the shared fonts.
        run(() -> new AnimalDescription("Codex_Frog_Icon", "A header far too wide for its box",
                "Words that wrap onto more lines than the box can hold. ".repeat(8)));
        // The frog's sizes must match to within 1e-4 after that fitting.
        assertArrayEquals(size, onRender(() -> size(header, text)), 1e-4f);

        click(button(animals.frogDescription, "Codex_Exit_Description_Button"));
        assertFalse(onRender(animals.frogDescription::isVisible));
        // Closing the codex brings the HUD back.
        click(button(codex, "Codex_Exit_Icon"));
        assertFalse(shown(CodexMenu.class));
        assertTrue(shown(HUD.class));
    }

    @Test
    public void pauseMenuResumesRestartsAndGoesHome() {
        Player p = enter(MEADOW);
        float start = x();
        click(button(overlay(HUD.class), "HUD_Pause"));
        assertTrue(shown(PauseMenu.class));
        // Right is held for five frames while paused; she must stay within 0.01 of the start.
        press(Keys.RIGHT);
        frames(5);
        release(Keys.RIGHT);
        assertEquals("paused, she stays", start, x(), 0.01f);
        click(button(overlay(PauseMenu.class), "Pause_Resume"));
        assertFalse(shown(PauseMenu.class));
        assertTrue(shown(HUD.class));
        // After Resume, input moves her again.
        walkTo(start + 3);

        hold(Keys.ESCAPE, 2);
        assertTrue(shown(PauseMenu.class));
        click(button(overlay(PauseMenu.class), "Pause_Restart"));
        // Restart builds a new player, so it waits for one other than p to stand idle.
        standing(p);
        assertEquals("restarted at the start", start, x(), 0.1f);
        assertFalse(shown(PauseMenu.class));

        hold(Keys.ESCAPE, 2);
        click(button(overlay(PauseMenu.class), "Pause_Home"));
        // Home leaves the level for level select.
        waitFor(() -> game().getScreen() instanceof LevelSelect, 5);
    }

    @Test
    public void rRestartsTheLevel() {
        Player p = enter(MEADOW);
        float start = x();
        walkTo(start + 3);
        // R alone restarts, without the pause menu.
        hold(Keys.R, 2);
        standing(p);
        assertEquals(start, x(), 0.1f);
    }

    /** The header's width and the wrapped text's height, as the labels lay them out now */
    private static float[] size(Label header, Label text) {
        // Labels cache their preferred size, so invalidating makes them lay out again with the
        // fonts as they are now.
        header.invalidate();
        text.invalidate();
        return new float[]{header.getPrefWidth(), text.getPrefHeight()};
    }

    /**
     * The page is shown if the story holds an image drawn from that texture.
     */
    private static void page(Group story, String textureKey) {
        Texture texture = onRender(() -> DataController.getInstance().getEntry(textureKey, Texture.class));
        find(story, Image.class, i -> i.getDrawable() instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) i.getDrawable()).getRegion().getTexture() == texture);
    }
}
