/*
 * Holds the options panel: music and sound-effect volume bars, fullscreen and fast-graphics
 * checkboxes, a resolution selector, and save, back and keybinding buttons. The widgets edit the
 * static OptionsState, and applyOptions pushes that state to SoundController and GameCanvas only
 * when back or save is clicked. show first pulls the current fullscreen and fast-graphics values
 * into OptionsState and refreshes the widgets, then makes the panel visible. The keybinding screen
 * is a hidden child opened by its button, and the SaveOptionsMenu is made visible by the save
 * button through showResetOptionsMenu.
 */
package com.tornevik.symbiosis.ui.menus;

import com.tornevik.symbiosis.GameCanvas;
import com.tornevik.symbiosis.InputController;
import com.tornevik.symbiosis.OptionsState;
import com.tornevik.symbiosis.data.DataController;
import com.tornevik.symbiosis.sound.SoundController;
import com.tornevik.symbiosis.ui.components.ClickProducer;
import com.tornevik.symbiosis.ui.components.ResolutionSelector;
import com.tornevik.symbiosis.ui.components.TintedImageButton;
import com.tornevik.symbiosis.ui.components.VolumeBar;
import com.tornevik.symbiosis.util.UIUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class OptionsMenu extends Group {
    public enum ExitCode {
        Back,
        Keybinding,
    }
    VolumeBar musicVolume;
    VolumeBar sfxVolume;
    ResolutionSelector resolutionSelector;

    CheckBox fullscreenCheckbox;
    CheckBox fastGraphicsCheckbox;
    SaveOptionsMenu resetOptionsMenu;
    KeybindingScreen keybindingMenu;
    Runnable onCloseMenuCallback;

    /**
     * Builds the menu with no close callback; the back button checks for null before calling it.
     */
    public OptionsMenu() {
        this(null);
    }

    public OptionsMenu(Runnable onCloseMenuCallback) {

        // The volumes are copied into OptionsState only when a SoundController instance exists;
        // otherwise the volume bars start from whatever OptionsState already holds.
        if(SoundController.getInstance() != null) {
            OptionsState.musicVolume = SoundController.getInstance().getMasterVolume();
            OptionsState.sfxVolume = SoundController.getInstance().getMasterVolumeSFX();
        }
        this.onCloseMenuCallback = onCloseMenuCallback;
        Image background = new Image(DataController.getInstance().getEntry("Options_Background", Texture.class));
        UIUtils.positionActorTLtoBL(0,-0.5f,background,2);
        addActor(background);

        // Add music volume bar
        musicVolume = new VolumeBar(true);
        musicVolume.setPosition(350, 179.5f);
        addActor(musicVolume);

        // Add sfx volume bar
        sfxVolume = new VolumeBar(false);
        sfxVolume.setPosition(350, 161.5f);
        addActor(sfxVolume);

        // Add fullscreen checkbox
        addFullscreenCheckbox();

        // Add whether we should use more performant graphics checkbox
        addFastGraphicCheckbox();

        // Add resolution selector
        resolutionSelector = new ResolutionSelector();
        resolutionSelector.setPosition(354, 140);
        addActor(resolutionSelector);

        // Add buttons
        addControlButtons();

        // Added last so it draws above every other child, including the keybinding screen.
        resetOptionsMenu = new SaveOptionsMenu();
        addActor(resetOptionsMenu);


    }

    private void addFastGraphicCheckbox() {
        fastGraphicsCheckbox = new CheckBox("", UIUtils.getTintedCheckbox("Options_Fullscreen_On", "Options_Fullscreen_Off"));
        // The y arithmetic puts the checkbox's top edge 140 below 270; with a height of 10 that
        // gives y = 120. Both checkboxes share this row and differ only in x.
        fastGraphicsCheckbox.setPosition(335, 270 - (140 + fastGraphicsCheckbox.getHeight()));
        fastGraphicsCheckbox.addListener(new ClickProducer() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // OptionsState holds the value that counts, and setChecked re-syncs the box after
                // the toggle so the two cannot drift apart. The change only reaches GameCanvas
                // when applyOptions runs.
                OptionsState.fastGraphics = !OptionsState.fastGraphics;
                fastGraphicsCheckbox.setChecked(OptionsState.fastGraphics); // Tell the checkbox to force update itself to match options state for fast graphics
            }
        });
        addActor(fastGraphicsCheckbox);
    }

    private void addControlButtons() {
        TintedImageButton resetButton = new TintedImageButton("Options_Save");
        TintedImageButton backButton = new TintedImageButton("Options_Back");
        TintedImageButton keybindingsButton = new TintedImageButton("Options_Keybinding");

        // Position buttons. Coordinates are top-left based.
        Vector2 resetButtonPosition = UIUtils.convertTLtoBLCoordinate(340, 218,resetButton, 2)
                .add(resetButton.getWidth()/4,resetButton.getHeight()/2);
        Vector2 backButtonPosition = UIUtils.convertTLtoBLCoordinate(268, 218,backButton, 2)
                .add(backButton.getWidth()/4,backButton.getHeight()/2);
        // Unlike the other two conversions, this one passes 4 as its last argument, while the
        // offset added is still a quarter of the width and half the height.
        Vector2 keybindingButtonPosition = UIUtils.convertTLtoBLCoordinate(262, 200,keybindingsButton, 4)
                .add(keybindingsButton.getWidth()/4,keybindingsButton.getHeight()/2);

        // Add buttons into containers so we can scale them.
        Container<TintedImageButton> resetButtonContainer = new Container<>(resetButton);
        // Transform must be on for the 0.5 scale to apply to the container and its button.
        resetButtonContainer.setTransform(true);
        resetButtonContainer.setPosition(resetButtonPosition.x, resetButtonPosition.y);
        resetButtonContainer.setScale(0.5f);
        addActor(resetButtonContainer);

        Container<TintedImageButton> backButtonContainer = new Container<>(backButton);
        backButtonContainer.setTransform(true);
        backButtonContainer.setPosition(backButtonPosition.x, backButtonPosition.y);
        backButtonContainer.setScale(0.5f);
        addActor(backButtonContainer);

        Container<TintedImageButton> keybindingsButtonContainer = new Container<>(keybindingsButton);
        keybindingsButtonContainer.setTransform(true);
        keybindingsButtonContainer.setPosition(keybindingButtonPosition.x, keybindingButtonPosition.y);
        keybindingsButtonContainer.setScale(0.5f);
        addActor(keybindingsButtonContainer);

        // Keybinding screen, hidden until opened
        keybindingMenu = new KeybindingScreen();
        // Added after the three button containers, so once shown the keybinding screen covers
        // them.
        keybindingMenu.setVisible(false);
        addActor(keybindingMenu);

        // Add callbacks
        resetButton.addListener(new ClickProducer(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Defaults go into OptionsState and the controls first. applyOptions then pushes
                // them to sound and the window, and only after that is the confirmation menu
                // shown. ClickProducer's own handling runs last here.
                OptionsState.reset();
                InputController.getInstance().resetControlsToDefault();
                applyOptions();
                showResetOptionsMenu();
                super.clicked(event, x, y);
            }
        });

        backButton.addListener(new ClickProducer(true){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Settings are applied before the close callback runs, so the callback already
                // sees the new volumes, window and graphics mode.
                applyOptions();
                super.clicked(event, x, y);
                if(onCloseMenuCallback != null) {
                    onCloseMenuCallback.run();
                }
                setVisible(false);
            }
        });

        keybindingsButton.addListener(new ClickProducer(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                keybindingMenu.setVisible(true);
            }
        });

    }
    public void show() {
        // Reads the real window and graphics state first, so checkboxes toggled last time without
        // saving show the actual values and not the stale OptionsState.
        OptionsState.fullscreen = Gdx.graphics.isFullscreen();
        OptionsState.fastGraphics = GameCanvas.fastGraphics;
        sfxVolume.updateDisplay();
        musicVolume.updateDisplay();
        fastGraphicsCheckbox.setChecked(OptionsState.fastGraphics);
        fullscreenCheckbox.setChecked(OptionsState.fullscreen);
        resolutionSelector.updateDisplay();

        setVisible(true);
    }

    private void applyOptions() {
        SoundController.getInstance().setMasterVolume(OptionsState.musicVolume);
        SoundController.getInstance().setMasterVolumeSFX(OptionsState.sfxVolume);
        // changeWindow is called on every apply, whether or not the resolution or fullscreen value
        // changed.
        GameCanvas.getInstance().changeWindow(OptionsState.resolutionIndex, OptionsState.fullscreen);
        GameCanvas.fastGraphics = OptionsState.fastGraphics;
    }

    private void addFullscreenCheckbox() {


        fullscreenCheckbox = new CheckBox("", UIUtils.getTintedCheckbox("Options_Fullscreen_On", "Options_Fullscreen_Off"));

        fullscreenCheckbox.setPosition(269, 270 - (140 + fullscreenCheckbox.getHeight()));
        fullscreenCheckbox.addListener(new ClickProducer() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                OptionsState.fullscreen = !OptionsState.fullscreen;
                fullscreenCheckbox.setChecked(OptionsState.fullscreen); // Tell the checkbox to force update itself to match options state for fullscreen
            }
        });

        addActor(fullscreenCheckbox);
    }

    /**
     * Refreshes the volume bars, the resolution selector and the keybinding labels. The checkboxes
     * are only synced by show and by their own click handlers.
     */
    public void update() {
        sfxVolume.updateDisplay();
        musicVolume.updateDisplay();
        resolutionSelector.updateDisplay();
        keybindingMenu.update();
    }

    public void showResetOptionsMenu() {
        resetOptionsMenu.setVisible(true);
    }
}
