/*
 * Builds the title menu: a background, play and options buttons at half scale, and a hidden
 * options menu layered on top. Button clicks do nothing until allowProgression sets canStart.
 * After that, play leaves the screen with the Save code's ordinal and options reveals the options
 * menu. render runs the shared stage update and leaves with code -1 when the exit input fires. It
 * then updates the options menu every frame.
 */
package com.tornevik.symbiosis.ui.screens;

import com.tornevik.symbiosis.InputController;
import com.tornevik.symbiosis.data.DataController;
import com.tornevik.symbiosis.ui.components.ClickProducer;
import com.tornevik.symbiosis.ui.components.TintedImageButton;
import com.tornevik.symbiosis.ui.menus.OptionsMenu;
import com.tornevik.symbiosis.util.ScreenListener;
import com.tornevik.symbiosis.util.UIUtils;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.FitViewport;

/** Main Menu Screen class **/
public class MainMenu extends Screen {
    /**
     * Enum to help with making decisions
     */
    public enum ExitCode {
        /**
         * Listeners receive these as ordinals through exitScreen: Quit is 0, Save is 1 and Options
         * is 2. The play button sends Save.
         */
        Quit, Save, Options
    }

    /** Helper bool for post initiation ordering **/
    private boolean canStart;
    /** Options page **/
    private OptionsMenu optionsScreen;

    /**
     * Constructs the main menu for the game.
     */
    public MainMenu(FitViewport viewport, ScreenListener listener) {
        super(viewport, listener);

        // Adding background
        Image background = new Image(DataController.getInstance().getEntry("Main_Menu_Background", Texture.class));
        background.setFillParent(true);
        addActor(background);

        // Generate the play and options button
        TintedImageButton playButton = new TintedImageButton("Main_Menu_Play");
        TintedImageButton optionsButton = new TintedImageButton("Main_Menu_Options");

        // Creating the button containers;
        Container<ImageButton> playButtonContainer = new Container<>(playButton);
        Container<ImageButton> optionsButtonContainer = new Container<>(optionsButton);

        // Playbutton Position
        Vector2 playButtonPosition = UIUtils.convertTLtoBLCoordinate(337, 140, playButton, 2);
        // Shifts the button by a quarter of its size, alongside the half scale set on the
        // container. For example, a 100 by 40 button moves by 25 and 10.
        playButtonPosition.add(playButton.getWidth() / 4, playButton.getHeight() / 4);
        // Transform must be on for the container's scale to apply to the button it holds.
        playButtonContainer.setTransform(true);
        playButtonContainer.setPosition(playButtonPosition.x, playButtonPosition.y);
        playButtonContainer.setScale(.5f);
        addActor(playButtonContainer);

        // Options button Position
        Vector2 optionsButtonPosition = UIUtils.convertTLtoBLCoordinate(337, 165, optionsButton, 2);
        optionsButtonPosition.add(optionsButton.getWidth() / 4, optionsButton.getHeight() / 4);
        optionsButtonContainer.setTransform(true);
        optionsButtonContainer.setPosition(optionsButtonPosition.x, optionsButtonPosition.y);
        optionsButtonContainer.setScale(.5f);
        addActor(optionsButtonContainer);

        // Creates the options screen, connects it to Main menu
        optionsScreen = new OptionsMenu();
        optionsScreen.setVisible(false);
        // Added after the buttons, so it is drawn over them when visible.
        addActor(optionsScreen);

        // Adding listeners
        playButton.addListener(new ClickProducer() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (canStart) {
                    // screen refers to this MainMenu, because this inside the listener would be
                    // the listener itself.
                    screenListener.exitScreen(screen, MainMenu.ExitCode.Save.ordinal());
                }
            }
        });

        optionsButton.addListener(new ClickProducer() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (canStart) {
                    optionsScreen.show();
                }
            }
        });
    }

    /**
     * Render the main menu.
     */
    @Override
    public void render(float delta) {
        ScreenUtils.clear(0, 0, 0, 0);

        // update the stage
        super.render(delta);

        if (InputController.getInstance().didExit()) {
            // -1 matches no ExitCode ordinal, which keeps an exit request apart from the menu's
            // choices.
            screenListener.exitScreen(this, -1);
        }

        // update the options menu
        optionsScreen.update();
    }

    public void allowProgression() {
        // No method here clears the flag, so once set the buttons stay active.
        this.canStart = true;
    }
}
