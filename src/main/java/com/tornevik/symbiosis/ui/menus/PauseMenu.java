/*
 * Builds the pause screen: a menu image and three buttons, resume, restart and home, each wrapped
 * in a Container placed from a top-left based point. A click runs the Runnable passed for that
 * button. A null Runnable leaves that button with only ClickProducer's handling.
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

public class PauseMenu extends Group {

    public PauseMenu(Runnable homeButtonCallback, Runnable restartButtonCallback, Runnable resumeButtonCallback) {

        Image menu = new Image(DataController.getInstance().getEntry("Pause_Menu", Texture.class));
        Vector2 menuPosition = UIUtils.convertTLtoBLCoordinate(125, 66,menu, 1);
        menu.setPosition(menuPosition.x, menuPosition.y);

        TintedImageButton homeButton = new TintedImageButton("Pause_Home");
        TintedImageButton restartButton = new TintedImageButton("Pause_Restart");
        TintedImageButton resumeButton = new TintedImageButton("Pause_Resume");



        Container<TintedImageButton> homeButtonContainer = new Container<>(homeButton);
        Container<TintedImageButton> restartButtonContainer = new Container<>(restartButton);
        Container<TintedImageButton> resumeButtonContainer = new Container<>(resumeButton);


        // Position buttons. Coordinates are top-left based.
        Vector2 homeButtonPosition = UIUtils.convertTLtoBLCoordinate(272, 127,homeButton, 1)
                .add(homeButton.getWidth()/2,homeButton.getHeight()/2);
        Vector2 restartButtonPosition = UIUtils.convertTLtoBLCoordinate(211, 127,restartButton, 1)
                .add(restartButton.getWidth()/2,restartButton.getHeight()/2);
        // The buttons run right to left, with home at x 272, restart at 211 and resume at 152, and
        // resume sits one unit higher (126 against 127).
        Vector2 resumeButtonPosition = UIUtils.convertTLtoBLCoordinate(152, 126, resumeButton, 1)
                .add(resumeButton.getWidth()/2,resumeButton.getHeight()/2);


        // Each container goes to the converted point plus half the button's size, so a 60x24
        // button lands 30 to the right of that point and 12 above it.
        homeButtonContainer.setPosition(homeButtonPosition.x, homeButtonPosition.y);
        restartButtonContainer.setPosition(restartButtonPosition.x, restartButtonPosition.y);
        resumeButtonContainer.setPosition(resumeButtonPosition.x, resumeButtonPosition.y);

        homeButton.addListener(new ClickProducer(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if(homeButtonCallback != null) { homeButtonCallback.run();}
            }
        });
        restartButton.addListener(new ClickProducer(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if(restartButtonCallback != null) { restartButtonCallback.run();}
            }
        });
        resumeButton.addListener(new ClickProducer(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The constructor accepts null for any of the three actions, so each listener
                // checks before running its callback.
                if(resumeButtonCallback != null) { resumeButtonCallback.run();}
            }
        });

        // Insertion order is draw order in a Group, so the menu image goes first and the buttons
        // land on top of it.
        addActor(menu);
        addActor(homeButtonContainer);
        addActor(restartButtonContainer);
        addActor(resumeButtonContainer);

    }
}
