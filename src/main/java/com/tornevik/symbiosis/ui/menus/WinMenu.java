/*
 * Builds a win screen from a menu image and two buttons, restart and continue. Each button sits in
 * its own container, placed from a top-left layout point and then shifted by half the button's
 * size. Clicks call the Runnable passed in for that button. A null callback is allowed and turns
 * the button into a no-op. The image is added first so both buttons draw above it and get hits
 * first.
 */
package com.tornevik.symbiosis.ui.menus;

import com.tornevik.symbiosis.data.DataController;
import com.tornevik.symbiosis.ui.components.ClickProducer;
import com.tornevik.symbiosis.ui.components.TintedImageButton;
import com.tornevik.symbiosis.util.UIUtils;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class WinMenu extends Group {
    public WinMenu(Runnable restartButtonCallback, Runnable continueButtonCallback) {
        Image menu = new Image(DataController.getInstance().getEntry("Win_Menu", Texture.class));
        Vector2 menuPosition = UIUtils.convertTLtoBLCoordinate(125, 66, menu, 1);
        menu.setPosition(menuPosition.x, menuPosition.y);

        TintedImageButton restartButton = new TintedImageButton("Win_Menu_Restart");
        TintedImageButton continueButton = new TintedImageButton("Win_Menu_Continue");

        Container<TintedImageButton> restartButtonContainer = new Container<>(restartButton);
        Container<TintedImageButton> continueButtonContainer = new Container<>(continueButton);

        // Half the button's size is added to the converted point; a 60x30 button is shifted by 30
        // and 15.
        Vector2 restartButtonPosition =
                UIUtils.convertTLtoBLCoordinate(181, 128, restartButton, 1)
                        .add(restartButton.getWidth()/2, restartButton.getHeight()/2);
        Vector2 continueButtonPosition =
                UIUtils.convertTLtoBLCoordinate(248, 128, continueButton, 1)
                        .add(continueButton.getWidth()/2, continueButton.getHeight()/2);

        restartButtonContainer.setPosition(restartButtonPosition.x, restartButtonPosition.y);
        continueButtonContainer.setPosition(continueButtonPosition.x, continueButtonPosition.y);

        restartButton.addListener(new ClickProducer(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The null check lets a caller leave out either action without a crash on click.
                if(restartButtonCallback != null) restartButtonCallback.run();
            }
        });

        continueButton.addListener(new ClickProducer(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (continueButtonCallback != null) continueButtonCallback.run();
            }
        });

        // Children added later draw on top and are hit-tested first, so the menu image must go in
        // before the button containers.
        addActor(menu);
        addActor(restartButtonContainer);
        addActor(continueButtonContainer);
    }
}
