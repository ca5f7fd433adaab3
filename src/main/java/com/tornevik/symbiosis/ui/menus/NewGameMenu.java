package com.tornevik.symbiosis.ui.menus;

import com.tornevik.symbiosis.data.DataController;
import com.tornevik.symbiosis.data.SaveGame;
import com.tornevik.symbiosis.ui.components.ClickProducer;
import com.tornevik.symbiosis.ui.components.TintedImageButton;
import com.tornevik.symbiosis.util.UIUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;

/**
 * Modal dialog for choosing your character's name.
 */
public class NewGameMenu extends Group {

    /**
     * Textfield for inputting the name
     */
    TextField nameField;

    private SaveGame.SaveID currentSaveID;

    private Runnable closeMenuCallback;

    /**
     * closeMenuCallback is run unchecked by both buttons, so it must not be null.
     */
    public NewGameMenu(Runnable closeMenuCallback) {
        this.closeMenuCallback = closeMenuCallback;

        Texture overlayTexture = DataController.getInstance().getEntry("Black_Overlay", Texture.class);
        Texture menuTexture = DataController.getInstance().getEntry("New_Game_Menu", Texture.class);


        // Black overlay covering the entire screen.
        Image blackOverlay = new Image(overlayTexture);
        // The overlay is added before everything else so it sits underneath and fills the screen
        // behind the dialog.
        addActor(blackOverlay);

        Image menu = new Image(menuTexture);
        Vector2 menuPosition = UIUtils.convertTLtoBLCoordinate(new Vector2(142, 80),menu, 2);

        menu.setPosition(menuPosition.x, menuPosition.y);
        // The art is drawn at half size, matching the scale argument 2 in the position conversion
        // above.
        menu.setScale(0.5f);
        addActor(menu);


        // Buttons
        TintedImageButton saveButton = new TintedImageButton("New_Game_Save");
        Container<TintedImageButton> saveButtonContainer = new Container<>(saveButton);
        Vector2 savePosition = UIUtils.convertTLtoBLCoordinate(new Vector2(266, 177),saveButton, 2);
        saveButtonContainer.setTransform(true);
        // The quarter-size offsets go with the 0.5 container scale applied below.
        saveButtonContainer.setPosition(savePosition.x + saveButton.getWidth()/4, savePosition.y + saveButton.getHeight()/4);
        saveButtonContainer.setScale(0.5f);
        addActor(saveButtonContainer);

        TintedImageButton cancelButton = new TintedImageButton("New_Game_Cancel");
        Container<TintedImageButton> cancelButtonContainer = new Container<>(cancelButton);
        Vector2 cancelPosition = UIUtils.convertTLtoBLCoordinate(new Vector2(306, 97),cancelButton, 2);
        cancelButtonContainer.setTransform(true);
        cancelButtonContainer.setPosition(cancelPosition.x + cancelButton.getWidth()/4, cancelPosition.y + cancelButton.getHeight()/4);
        cancelButtonContainer.setScale(0.5f);
        addActor(cancelButtonContainer);

        makeListeners(saveButton, cancelButton);


        // Add a text field to type the name in.
        TextField.TextFieldStyle style = new TextField.TextFieldStyle();
        style.font = UIUtils.getLabelStyle(0.35f, 0.35f).font; // The font for the input text.
        style.fontColor = Color.valueOf("#91755d"); // The color

        // Add the textfield, adjusting height and y position to fit the visual.
        nameField = new TextField("Aelyn", style); //todo remove temporary name
        // No scale argument is given here, unlike the images, because the field is not scaled.
        Vector2 nameFieldPosition = UIUtils.convertTLtoBLCoordinate(new Vector2(180, 148),nameField);

        nameField.setAlignment(Align.left);
        nameField.setPosition(nameFieldPosition.x, nameFieldPosition.y);
        nameField.setSize(105, 15);



        // Giving the cursor a fixed size, as wide as one "|" character.
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = style.font;
        labelStyle.fontColor = style.fontColor; // The color
        Label oneCharSizeCalibrationThrowAway = new Label("|", labelStyle);
        // The cursor width is measured from a rendered "|" in the same font, so it follows the
        // font scale of 0.35; its height is fixed at 4 pixels.
        Pixmap cursorPixmap = new Pixmap((int)oneCharSizeCalibrationThrowAway.getWidth(),4, Pixmap.Format.RGB888);
        cursorPixmap.setColor(Color.valueOf("#91755D"));
        cursorPixmap.fill();
        // This assignment happens after the TextField is built from the same style object, which
        // is why it changes a live style rather than a copy.
        style.cursor = new Image(new Texture(cursorPixmap)).getDrawable();
        cursorPixmap.dispose();

        addActor(nameField);

    }

    /**
     * This must be called before Save is clicked; otherwise the SaveGame is built with a null id.
     */
    public void initSave(SaveGame.SaveID id) {
        this.currentSaveID = id;
    }

    private void makeListeners(TintedImageButton saveButton, TintedImageButton cancelButton) {
        saveButton.addListener(new ClickProducer() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Whatever is in the field is saved as typed, including an empty name.
                SaveGame saveGame = new SaveGame(currentSaveID, nameField.getText()); // make a save to the specified save ID
                DataController.getInstance().writeSave(saveGame); // write it to that ID

                closeMenuCallback.run(); // Run the callback to close the menu

                setVisible(false); // hide this dialog
            }
        });

        cancelButton.addListener(new ClickProducer() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                closeMenuCallback.run(); // Run the callback to close the menu
                setVisible(false); // hide this dialog
            }
        });
    }



}
