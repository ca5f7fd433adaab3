/*
 * Shows a confirmation dialog over a black overlay for deleting one save slot. selectSave chooses
 * the slot before the dialog is used. The confirm button deletes that slot through DataController,
 * and both buttons then hide the dialog and run the exit callback.
 */
package com.tornevik.symbiosis.ui.menus;

import com.tornevik.symbiosis.data.DataController;
import com.tornevik.symbiosis.data.SaveGame;
import com.tornevik.symbiosis.ui.components.ClickProducer;
import com.tornevik.symbiosis.ui.components.TintedImageButton;
import com.tornevik.symbiosis.util.UIUtils;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class DeleteGameMenu extends Group {
    /**
     * Null until selectSave is called. Confirm passes whatever is stored here at click time, so a
     * later selectSave changes which save is deleted.
     */
    private SaveGame.SaveID saveID;
    Runnable exitMenuCallback;

    public DeleteGameMenu(Runnable exitMenuCallback) {
        final Texture overlayTexture = DataController.getInstance().getEntry("Black_Overlay", Texture.class);
        final Texture menuTexture = DataController.getInstance().getEntry("Delete_Game_Menu", Texture.class);

        Image blackOverlay = new Image(overlayTexture);
        addActor(blackOverlay);

        final Image menu = new Image(menuTexture);
        final TintedImageButton confirmButton = new TintedImageButton("Delete_Game_Confirm");
        final TintedImageButton cancelButton = new TintedImageButton("Delete_Game_Cancel");
        final Vector2 menuPosition = UIUtils.convertTLtoBLCoordinate(new Vector2(142, 80), menu, 2);
        final Vector2 confirmPosition = UIUtils.convertTLtoBLCoordinate(new Vector2(177, 172), confirmButton, 2);
        final Vector2 cancelPosition = UIUtils.convertTLtoBLCoordinate(new Vector2(242, 171), cancelButton, 2);

        menu.setPosition(menuPosition.x, menuPosition.y);
        menu.setScale(0.5f);
        addActor(menu);

        final Container<TintedImageButton> confirmButtonContainer = new Container<>(confirmButton);
        // Transform is on so the 0.5 scale set below applies to the button. The position is
        // shifted by a quarter of the button's size, so a 40 by 20 button moves 10 right and 5 up.
        confirmButtonContainer.setTransform(true);
        confirmButtonContainer.setPosition(confirmPosition.x + confirmButton.getWidth() / 4,
                confirmPosition.y + confirmButton.getHeight() / 4);
        confirmButtonContainer.setScale(0.5f);
        addActor(confirmButtonContainer);
        confirmButton.addListener(new ClickProducer() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The delete call comes first, so the dialog hides and the callback runs only
                // after deleteSave returns.
                DataController.getInstance().deleteSave(saveID);
                setVisible(false);
                exitMenuCallback.run();
            }
        });

        final Container<TintedImageButton> cancelButtonContainer = new Container<>(cancelButton);
        cancelButtonContainer.setTransform(true);
        cancelButtonContainer.setPosition(cancelPosition.x + cancelButton.getWidth() / 4,
                cancelPosition.y + cancelButton.getHeight() / 4);
        cancelButtonContainer.setScale(0.5f);
        addActor(cancelButtonContainer);
        // The listener sits on the container, so it catches clicks that bubble up from the cancel
        // button inside it.
        cancelButtonContainer.addListener(new ClickProducer() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                setVisible(false);
                exitMenuCallback.run();
            }
        });
    }

    public void selectSave(SaveGame.SaveID saveID) {
        this.saveID = saveID;
    }
}
