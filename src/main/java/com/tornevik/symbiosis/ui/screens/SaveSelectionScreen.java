package com.tornevik.symbiosis.ui.screens;

import com.tornevik.symbiosis.InputController;
import com.tornevik.symbiosis.data.DataController;
import com.tornevik.symbiosis.data.SaveGame;
import com.tornevik.symbiosis.ui.components.ClickProducer;
import com.tornevik.symbiosis.ui.components.SaveSlot;
import com.tornevik.symbiosis.ui.components.TintedImageButton;
import com.tornevik.symbiosis.ui.menus.DeleteGameMenu;
import com.tornevik.symbiosis.ui.menus.NewGameMenu;
import com.tornevik.symbiosis.util.ScreenListener;
import com.tornevik.symbiosis.util.UIUtils;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.Viewport;

/** Save Selection Screen Class **/
public class SaveSelectionScreen extends Screen {

    /** Enum to help with making decisions **/
    public enum ExitCode {
        // Leaving the screen
        Back,
        // Playing a save
        GameSaveOne, GameSaveTwo, GameSaveThree
    }

    /** Slots to use **/
    SaveSlot slotOne, slotTwo, slotThree;

    /** The menu popup for making a new save **/
    private final NewGameMenu newGameMenu;
    /** Menu for deleting a save file **/
    private final DeleteGameMenu deleteGameMenu;

    /**
     * Base constructor for the Save Selection Screen
     */
    public SaveSelectionScreen(Viewport viewport, ScreenListener screenListener) {
        super(viewport, screenListener);

        // set up background
        Texture backgroundTexture = DataController.getInstance().getEntry("Save_Screen_Background", Texture.class);
        Image background = new Image(backgroundTexture);
        background.setFillParent(true);
        addActor(background);

        // making slots
        float bottom = 205;
        float spacing = 11;
        // Slots are stacked downward from the top-left coordinate 205, each one slot height plus
        // 11 units below the previous.
        slotOne = SaveSlot.makeSaveSlot(UIUtils.convertTLtoBLCoordinate(270,bottom), this::loadSave, this::makeSave, this::deleteSave);
        bottom -= (spacing + slotOne.getHeight());
        slotTwo = SaveSlot.makeSaveSlot(UIUtils.convertTLtoBLCoordinate(270,bottom), this::loadSave, this::makeSave, this::deleteSave);
        // Every step uses slotOne's height, so all slots are assumed to be the same height.
        bottom -= (spacing + slotOne.getHeight());
        slotThree = SaveSlot.makeSaveSlot(UIUtils.convertTLtoBLCoordinate(270,bottom), this::loadSave, this::makeSave, this::deleteSave);
        // Slots are bound to their save ids after creation; reinitialize repeats this to refresh
        // them after a menu changes a save.
        slotOne.initialize(SaveGame.SaveID.FIRST);
        slotTwo.initialize(SaveGame.SaveID.SECOND);
        slotThree.initialize(SaveGame.SaveID.THIRD);
        addActor(slotOne);
        addActor(slotTwo);
        addActor(slotThree);

        // back button
        TintedImageButton backButton = new TintedImageButton("Save_Slot_Back");

        // Create button containers
        Container<TintedImageButton> backButtonContainer = new Container<>(backButton);

        // Setting button positions, they have a 1.5 scaler on their positions
        Vector2 backButtonPosition = UIUtils.convertTLtoBLCoordinate(269, 213, backButton,1.5f);
        backButtonPosition.add(backButton.getWidth()/4, backButton.getHeight()/4);
        // Setting back button position
        backButtonContainer.setTransform(true);
        backButtonContainer.setPosition(backButtonPosition.x, backButtonPosition.y);
        backButtonContainer.setScale(.5f);
        addActor(backButtonContainer);

        // Back button listener
        backButton.addListener (new ClickProducer(true) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                screenListener.exitScreen(screen, SaveSelectionScreen.ExitCode.Back.ordinal());
            }
        });

        // create and add new game menu, which calls reinitialize when done
        newGameMenu = new NewGameMenu(this::reinitialize);
        addActor(newGameMenu);
        newGameMenu.setVisible(false);

        // create and add the delete game menu, which calls reinitialize when done
        deleteGameMenu = new DeleteGameMenu(this::reinitialize);
        addActor(deleteGameMenu);
        deleteGameMenu.setVisible(false);
    }

    /**
     * Reinitializes the slots. To be called after running a menu
     */
    void reinitialize() {
        slotOne.initialize(SaveGame.SaveID.FIRST);
        slotTwo.initialize(SaveGame.SaveID.SECOND);
        slotThree.initialize(SaveGame.SaveID.THIRD);
    }

    /** function to load a game **/
    void loadSave (SaveGame.SaveID id) {
        // Each save id maps to a GameSave exit code; any other id is ignored and the screen stays
        // open.
        switch (id) {
            case FIRST:
                screenListener.exitScreen(screen, ExitCode.GameSaveOne.ordinal());
                break;
            case SECOND:
                screenListener.exitScreen(screen, ExitCode.GameSaveTwo.ordinal());
                break;
            case THIRD:
                screenListener.exitScreen(screen, ExitCode.GameSaveThree.ordinal());
                break;
            default:
                break;
        }
    }
    /** function to make a new save **/
    void makeSave (SaveGame.SaveID id) {
        // show the menu
        newGameMenu.setVisible(true);
        newGameMenu.initSave(id);
    }

    /** Delete a save file **/
    void deleteSave(SaveGame.SaveID id) {
        // show the menu
        deleteGameMenu.selectSave(id);
        deleteGameMenu.setVisible(true);
    }

    /**
     * Render the save selection screen.
     */
    @Override
    public void render(float delta) {
        ScreenUtils.clear(0, 0, 0, 0);

        // update the stage
        super.render(delta);

        if (InputController.getInstance().didExit()) {
            // An exit request sends -1, which is not an ExitCode ordinal.
            screenListener.exitScreen(screen, -1);
        }
    }
}
