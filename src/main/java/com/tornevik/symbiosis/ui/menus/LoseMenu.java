/*
 * Builds the lose screen: a menu image with home and restart buttons, each wrapped in a Container
 * placed from a top-left based point. Clicking a button runs the matching Runnable passed to the
 * constructor. Either Runnable may be null, and then the click does nothing beyond ClickProducer's
 * own handling.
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

public class LoseMenu extends Group {

    public LoseMenu(Runnable homeButtonCallback, Runnable restartButtonCallback) {

        Image menu = new Image(DataController.getInstance().getEntry("Lose_Menu", Texture.class));
        Vector2 menuPosition = UIUtils.convertTLtoBLCoordinate(125, 66,menu, 1);
        menu.setPosition(menuPosition.x, menuPosition.y);

        TintedImageButton homeButton = new TintedImageButton("Lose_Menu_Home");
        TintedImageButton restartButton = new TintedImageButton("Lose_Menu_Restart");



        Container<TintedImageButton> homeButtonContainer = new Container<>(homeButton);
        Container<TintedImageButton> restartButtonContainer = new Container<>(restartButton);


        // Position buttons. Coordinates are top-left based.
        Vector2 homeButtonPosition = UIUtils.convertTLtoBLCoordinate(182, 128,homeButton, 1)
                .add(homeButton.getWidth()/2,homeButton.getHeight()/2);
        Vector2 restartButtonPosition = UIUtils.convertTLtoBLCoordinate(245, 128,restartButton, 1)
                .add(restartButton.getWidth()/2,restartButton.getHeight()/2);


        // Each container sits at the converted point plus half the button's width and height; for
        // a 50x30 button that is (25, 15) past the point.
        homeButtonContainer.setPosition(homeButtonPosition.x, homeButtonPosition.y);
        restartButtonContainer.setPosition(restartButtonPosition.x, restartButtonPosition.y);

        homeButton.addListener(new ClickProducer(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The null check lets callers leave this action out; super.clicked still runs
                // first either way.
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

        // Children draw in insertion order, so adding the menu image first keeps both buttons on
        // top of it.
        addActor(menu);
        addActor(homeButtonContainer);
        addActor(restartButtonContainer);

    }
}
