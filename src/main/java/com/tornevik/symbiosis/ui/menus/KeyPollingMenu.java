/*
 * Shows a black overlay and passes the keycode of each key pressed while it has keyboard focus to
 * a callback.
 */
package com.tornevik.symbiosis.ui.menus;

import com.tornevik.symbiosis.data.DataController;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.function.IntConsumer;

public class KeyPollingMenu extends Table {
    public KeyPollingMenu(final IntConsumer keyPressedCallback) {
        Texture overlayTexture = DataController.getInstance().getEntry("Black_Overlay", Texture.class);
        Image blackOverlay = new Image(overlayTexture);
        addActor(blackOverlay);
        addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                keyPressedCallback.accept(keycode);
                // Returning false leaves the event unhandled, so Stage.keyDown reports the key as
                // not consumed.
                return false;
            }
        });
    }

    /**
     * The menu must already be on a stage. Keyboard focus is what routes key events to this
     * listener.
     */
    public void show() {
        getStage().setKeyboardFocus(this);
        setVisible(true);
    }
}
