/*
 * Shows a three-page story as one image whose drawable is swapped when the next and previous
 * buttons are clicked. The current page is kept in currentPage, an index into pages. Both
 * listeners clamp it to 0..2, set the image to that page and then recompute both buttons'
 * visibility. The next button hides on the last page and the previous button hides on the first.
 */
package com.tornevik.symbiosis.ui.menus.codex;

import com.tornevik.symbiosis.data.DataController;
import com.tornevik.symbiosis.ui.components.ClickProducer;
import com.tornevik.symbiosis.ui.components.TintedImageButton;
import com.tornevik.symbiosis.util.UIUtils;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class StoryMenu extends Group {
    public StoryMenu() {
        TextureRegionDrawable pageOneTexture = new TextureRegionDrawable(
                DataController.getInstance().getEntry("Codex_Story_Page_One", Texture.class));
        TextureRegionDrawable pageTwoTexture = new TextureRegionDrawable(
                DataController.getInstance().getEntry("Codex_Story_Page_Two", Texture.class));
        TextureRegionDrawable pageThreeTexture = new TextureRegionDrawable(
                DataController.getInstance().getEntry("Codex_Story_Page_Three", Texture.class));

        // The order in this array is the page order; index 0 is shown first, and the clamp bounds
        // below assume exactly three entries.
        pages = new TextureRegionDrawable[] {pageOneTexture, pageTwoTexture, pageThreeTexture};

        Image book = new Image(pageOneTexture);
        UIUtils.convertTLtoBLCoordinate(-1, 5, 2, book);
        this.addActor(book);

        // Only the buttons, as children, handle touches; the book image area does not consume
        // clicks for the group.
        this.setTouchable(Touchable.childrenOnly);

        TintedImageButton nextButton = new TintedImageButton("Options_Resolution_Increase");
        TintedImageButton previousButton = new TintedImageButton("Options_Resolution_Decrease");

        // currentPage is still 0 at this point, so next starts visible and previous starts hidden.
        nextButton.setVisible(currentPage != 2);
        previousButton.setVisible(currentPage != 0);

        nextButton.addListener(new ClickProducer(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The clamp keeps the index inside the array even if a click lands on page 2. For
                // example, going from page 1 to 2 shows the third image and hides next.
                currentPage = MathUtils.clamp(currentPage + 1, 0, 2);
                book.setDrawable(pages[currentPage]);
                nextButton.setVisible(currentPage != 2);
                previousButton.setVisible(currentPage != 0);
            }
        });

        previousButton.addListener(new ClickProducer(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Going from page 1 to 0 shows the first image and hides previous; the clamp stops
                // the index at 0.
                currentPage = MathUtils.clamp(currentPage - 1, 0, 2);
                book.setDrawable(pages[currentPage]);
                nextButton.setVisible(currentPage != 2);
                previousButton.setVisible(currentPage != 0);
            }
        });

        // The two buttons share y 212, with x 375 for next and 360 for previous. Each point is
        // shifted by a quarter of the width and half the height.
        Vector2 nextButtonPosition = UIUtils.convertTLtoBLCoordinate(375, 212, nextButton, 2)
                        .add(nextButton.getWidth()/4, nextButton.getHeight()/2);
        Vector2 previousButtonPosition = UIUtils.convertTLtoBLCoordinate(360, 212, nextButton, 2)
                        .add(nextButton.getWidth()/4, nextButton.getHeight()/2);

        Container<TintedImageButton> previousButtonContainer = new Container<TintedImageButton>(previousButton);
        // Transform is enabled so the container's scale and position apply as a transform, as they
        // do in the other menus.
        previousButtonContainer.setTransform(true);
        previousButtonContainer.setPosition(previousButtonPosition.x, previousButtonPosition.y);
        previousButtonContainer.setScale(1f);
        this.addActor(previousButtonContainer);

        Container<TintedImageButton> nextButtonContainer = new Container<TintedImageButton>(nextButton);
        nextButtonContainer.setTransform(true);
        nextButtonContainer.setPosition(nextButtonPosition.x, nextButtonPosition.y);
        nextButtonContainer.setScale(1f);
        this.addActor(nextButtonContainer);
    }

    /**
     * These fields are declared below the constructor, but Java has them ready before the
     * constructor body runs; currentPage defaults to 0.
     */
    TextureRegionDrawable[] pages;
    int currentPage;
}
