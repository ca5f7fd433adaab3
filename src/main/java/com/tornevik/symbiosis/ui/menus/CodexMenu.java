/*
 * Builds the in-game codex as one scene2d group: a book image, a story page, an animal page, a
 * column of tabs for switching between the pages, and an exit button. Clicking a tab only changes
 * the checked states of the two checkboxes. update() turns those states into page visibility, so a
 * tab switch shows only after update() runs. The six animal description popups are moved out of
 * the animal page into this group so they draw over everything else, and close() hides them again.
 */
package com.tornevik.symbiosis.ui.menus;

import com.tornevik.symbiosis.data.DataController;
import com.tornevik.symbiosis.ui.components.ClickProducer;
import com.tornevik.symbiosis.ui.components.TintedImageButton;
import com.tornevik.symbiosis.ui.menus.codex.AnimalDescriptionMenu;
import com.tornevik.symbiosis.ui.menus.codex.StoryMenu;
import com.tornevik.symbiosis.util.UIUtils;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class CodexMenu extends Group {
    AnimalDescriptionMenu animalDescriptionMenu;
    StoryMenu storyMenu;
    /**
     * Run by the exit button's click; that click does not call close() itself.
     */
    Runnable onCloseMenuCallback;
    CheckBox storyTab, animalTab;
    /**
     * Holds the exit button and the tab table. It is added after both pages, so its actors draw
     * above them.
     */
    Group tabs;

    public CodexMenu(Runnable onCloseMenuCallback) {
        this.onCloseMenuCallback = onCloseMenuCallback;
        Texture bookTexture = DataController.getInstance().getEntry("Codex_Book", Texture.class);
        Image book = new Image(bookTexture);
        UIUtils.convertTLtoBLCoordinate(-1f, 5f, 2f, book);
        addActor(book);

        tabs = new Group();

        animalDescriptionMenu = new AnimalDescriptionMenu();
        addActor(animalDescriptionMenu);
        animalDescriptionMenu.setVisible(false);

        storyMenu = new StoryMenu();
        storyMenu.setVisible(true);
        addActor(storyMenu);

        // tabs must exist before these two calls, since both add into it. stealDescriptionActors
        // runs last so the descriptions end up as the topmost children.
        addExitButton();
        addTabs();
        stealDescriptionActors();
    }

    /**
     * Builds a checkbox with no text whose unchecked picture is the normal texture and whose
     * checked picture is the hover texture, with tinted copies of each for pointer-over and press.
     */
    static CheckBox getCheckbox(String normal, String hover) {
        final CheckBox.CheckBoxStyle style = new CheckBox.CheckBoxStyle();
        final Texture normalTexture = DataController.getInstance().getEntry(normal, Texture.class);
        final Texture hoverTexture = DataController.getInstance().getEntry(hover, Texture.class);
        style.checkboxOff = new TextureRegionDrawable(normalTexture);
        style.checkboxOn = new TextureRegionDrawable(hoverTexture);
        style.checkboxOver = ((TextureRegionDrawable) style.checkboxOff).tint(UIUtils.getOverColor());
        style.checkboxOnOver = ((TextureRegionDrawable) style.checkboxOn).tint(UIUtils.getOverColor());
        style.down = ((TextureRegionDrawable) style.checkboxOff).tint(UIUtils.getDownColor());
        style.checkedDown = ((TextureRegionDrawable) style.checkboxOn).tint(UIUtils.getDownColor());
        style.font = DataController.getInstance().getEntry("save_font", BitmapFont.class);
        return new CheckBox("", style);
    }

    /**
     * Group.addActor removes an actor from its old parent first, so these descriptions leave
     * animalDescriptionMenu. They then stay drawn even while that page is hidden, and they sit
     * above the tabs and both pages.
     */
    private void stealDescriptionActors() {
        addActor(animalDescriptionMenu.frogDescription);
        addActor(animalDescriptionMenu.hedgehogDescription);
        addActor(animalDescriptionMenu.squirrelDescription);
        addActor(animalDescriptionMenu.enemyFrogDescription);
        addActor(animalDescriptionMenu.enemyHedgehogDescription);
        addActor(animalDescriptionMenu.enemySquirrelDescription);
    }

    private void addExitButton() {
        TintedImageButton exitButton = new TintedImageButton("Codex_Exit_Icon");
        Container<TintedImageButton> exitButtonContainer = new Container<>(exitButton);
        exitButtonContainer.setTransform(true);
        UIUtils.convertTLtoBLCoordinate(38f + exitButton.getWidth() / 2,
                50f + exitButton.getHeight() / 2, 2f, exitButtonContainer);
        tabs.addActor(exitButtonContainer);
        exitButton.addListener(new ClickProducer() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onCloseMenuCallback.run();
            }
        });
    }

    private void addTabs () {
        Table tabTable = new Table();

        storyTab = getCheckbox("Codex_Story_Icon", "Codex_Story_Hover_Icon");
        animalTab = getCheckbox("Codex_Animal_Icon", "Codex_Animal_Hover_Icon");

        // Both states are set after the button's own toggle, so clicking the tab that is already
        // checked leaves it checked and only one tab is on.
        storyTab.addListener(new ClickProducer() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                storyTab.setChecked(true);
                animalTab.setChecked(false);
            }
        });
        animalTab.addListener(new ClickProducer() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                storyTab.setChecked(false);
                animalTab.setChecked(true);
            }
        });

        tabTable.defaults().space(7.5f);
        tabTable.add(storyTab); tabTable.row();
        tabTable.add(animalTab); tabTable.row();
        // A scene2d group without transform ignores its scale, so without this the 0.5 scale below
        // would have no effect.
        tabTable.setTransform(true);
        tabTable.setPosition(421, 175);
        tabTable.setScale(0.5f);
        // Story is the starting tab, matching storyMenu being made visible in the constructor.
        storyTab.setChecked(true);

        tabs.addActor(tabTable);
        addActor(tabs);
    }

    /**
     * The descriptions are children of this group, not of the animal page. Each must be hidden
     * here, or it would still be open when the codex is shown again.
     */
    public void close() {
        setVisible(false);
        animalDescriptionMenu.frogDescription.setVisible(false);
        animalDescriptionMenu.hedgehogDescription.setVisible(false);
        animalDescriptionMenu.squirrelDescription.setVisible(false);
        animalDescriptionMenu.enemyFrogDescription.setVisible(false);
        animalDescriptionMenu.enemyHedgehogDescription.setVisible(false);
        animalDescriptionMenu.enemySquirrelDescription.setVisible(false);
    }

    /**
     * Between a tab click and the next call of this method, the previously shown page stays
     * visible.
     */
    public void update() {
        storyMenu.setVisible(storyTab.isChecked());
        animalDescriptionMenu.setVisible(animalTab.isChecked());
    }
}
