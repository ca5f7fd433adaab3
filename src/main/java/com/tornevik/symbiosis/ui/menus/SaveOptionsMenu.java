/*
 * Builds a hidden save-options overlay: a full-size black image with a half-scale menu image on
 * top, and a dismiss button wrapped in a transformable, half-scale container. The only action
 * shown is the dismiss click, which hides the whole group again, so some other code has to call
 * setVisible(true) to show it.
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

    public class SaveOptionsMenu extends Group {

        public SaveOptionsMenu(){
            Texture overlayTexture = DataController.getInstance().getEntry("Black_Overlay", Texture.class);
            Texture menuTexture = DataController.getInstance().getEntry("Save_Options_Menu", Texture.class);
            Image blackOverlay = new Image(overlayTexture);
            this.addActor(blackOverlay);

            Image menu =  new Image(menuTexture);
            // Menu coordinates are given as a top-left point, and the factor 2 goes with the 0.5
            // scale applied two lines down.
            Vector2 menuPosition = UIUtils.convertTLtoBLCoordinate(new Vector2(142F,80F), menu, 2F);
            menu.setPosition(menuPosition.x,menuPosition.y);
            menu.setScale(.5F);
            this.addActor(menu);


            TintedImageButton dismissButton = new TintedImageButton("Save_Options_Dismiss");
            Container<TintedImageButton> dismissButtonContainer = new Container<TintedImageButton>(dismissButton);
            Vector2 dismissPosition = UIUtils.convertTLtoBLCoordinate(new Vector2(211,177), dismissButton, 2F);
            // Transform must be on, or the container's setScale below has no effect on how the
            // button is drawn.
            dismissButtonContainer.setTransform(true);
            // Adding a quarter of the button's size moves the half-scaled container inward; for a
            // 40x20 button the shift is 10 and 5.
            dismissButtonContainer.setPosition(dismissPosition.x + dismissButton.getWidth()/4F,  dismissPosition.y + dismissButton.getHeight()/4F);
            dismissButtonContainer.setScale(.5F);
            this.addActor(dismissButtonContainer);

            dismissButton.addListener(new ClickProducer() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // Hides this group, which holds the overlay, the menu and the button, so the
                    // whole screen disappears together.
                    setVisible(false);
                }
            });

            // The menu starts hidden as soon as it is built.
            this.setVisible(false);
    }
}
