/*
 * Draws the in-game overlay: a health bar from a film strip, a small picture of the animal the
 * player carries beside it, and a row of book, options and pause buttons. All actors are laid out
 * once in the constructor. After that, updateHealthbar and updateCollectionIndicator change only
 * the frame or the picture shown, without rebuilding any actors. Each button runs its callback
 * when clicked.
 */
package com.tornevik.symbiosis.ui.menus;

import com.tornevik.symbiosis.data.DataController;
import com.tornevik.symbiosis.model.Player;
import com.tornevik.symbiosis.ui.components.ClickProducer;
import com.tornevik.symbiosis.ui.components.TintedImageButton;
import com.tornevik.symbiosis.util.FilmStrip;
import com.tornevik.symbiosis.util.UIUtils;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class HUD extends Group {

    private final FilmStrip healthbarFilmstrip = DataController.getInstance().getEntry(
            "HUD_Healthbar", FilmStrip.class);
    private Image collectionIndicator;
    /**
     * Shared with collectionIndicator, so setting a new region here changes the shown picture
     * without replacing the Image.
     */
    private TextureRegionDrawable collectionIndicatorDrawable;
    /**
     * These four regions load in field initializers, which run before the constructor body, so
     * emptyCollectionImage is ready when the drawable is built from it.
     */
    private TextureRegion emptyCollectionImage = new TextureRegion(
            DataController.getInstance().getEntry("HUD_Collection_empty", Texture.class)),
            frogCollectionImage = new TextureRegion(
                    DataController.getInstance().getEntry("HUD_Collection_frog", Texture.class)),
            squirrelCollectionImage = new TextureRegion(
                    DataController.getInstance().getEntry("HUD_Collection_squirrel", Texture.class)),
            hedgehogCollectionImage = new TextureRegion(
                    DataController.getInstance().getEntry("HUD_Collection_hedgehog", Texture.class));

    public HUD(final Runnable bookCallback, final Runnable optionsCallback, final Runnable pauseCallback) {
        this.collectionIndicatorDrawable = new TextureRegionDrawable(emptyCollectionImage);

        final Image healthbar = new Image(healthbarFilmstrip);
        final TintedImageButton bookButton = new TintedImageButton("HUD_Book");
        final TintedImageButton optionsButton = new TintedImageButton("HUD_Options");
        final TintedImageButton pauseButton = new TintedImageButton("HUD_Pause");
        collectionIndicator = new Image(collectionIndicatorDrawable);

        final Vector2 healthbarPosition = UIUtils.convertTLtoBLCoordinate(10f, 11f, healthbar, 1f);
        // The buttons sit 30 apart starting at x 395: book at 395, options at 425 and pause at
        // 455, with pause given a y of -4.
        float x = 395f, y = 0f, buttonSpacing = 30f;
        final Vector2 bookButtonPosition = UIUtils.convertTLtoBLCoordinate(x, y, bookButton, 1f);
        x += buttonSpacing;
        final Vector2 optionsButtonPosition = UIUtils.convertTLtoBLCoordinate(x, y, optionsButton, 1f);
        x += buttonSpacing;
        final Vector2 pauseButtonPosition = UIUtils.convertTLtoBLCoordinate(x, y - 4, pauseButton, 1f);
        healthbar.setScale(1f);
        final Container<TintedImageButton> bookContainer = new Container<>(bookButton);
        final Container<TintedImageButton> optionsContainer = new Container<>(optionsButton);
        final Container<TintedImageButton> pauseContainer = new Container<>(pauseButton);

        healthbar.setPosition(healthbarPosition.x, healthbarPosition.y);
        // Places the indicator to the left of the bar, overlapping it by 2 and raised by 12. For
        // example, a 20-wide indicator beside a bar at x 30 lands at x 12.
        collectionIndicator.setPosition(healthbarPosition.x + 2f - collectionIndicator.getWidth(),
                healthbarPosition.y + 12f);
        collectionIndicator.setScale(1f);
        bookContainer.setPosition(bookButtonPosition.x, bookButtonPosition.y);
        optionsContainer.setPosition(optionsButtonPosition.x, optionsButtonPosition.y);
        pauseContainer.setPosition(pauseButtonPosition.x, pauseButtonPosition.y);

        // The listeners sit on the containers, so clicks on the buttons inside bubble up to them.
        bookContainer.addListener(new ClickProducer() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Each callback may be null, in which case the click does nothing beyond the base
                // ClickProducer handling.
                if (bookCallback != null) {
                    bookCallback.run();
                }
            }
        });
        optionsContainer.addListener(new ClickProducer() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (optionsCallback != null) {
                    optionsCallback.run();
                }
            }
        });
        pauseContainer.addListener(new ClickProducer() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (pauseCallback != null) {
                    pauseCallback.run();
                }
            }
        });

        addActor(healthbar);
        addActor(collectionIndicator);
        addActor(bookContainer);
        addActor(optionsContainer);
        addActor(pauseContainer);
    }

    /**
     * hp is clamped to 0..8 and counted back from the last frame. With a 9-frame strip, 8 hp shows
     * frame 0, 0 hp shows frame 8, and 12 hp is treated as 8.
     */
    public void updateHealthbar(int hp) {
        int healthIndex = MathUtils.clamp(hp, 0, 8);
        healthbarFilmstrip.setFrame(healthbarFilmstrip.getSize() - healthIndex - 1);
    }

    public void updateCollectionIndicator(Player player) {
        // With no collected animal, the empty picture is shown. Otherwise the animal's form picks
        // one of three pictures, and any other form keeps the current one.
        if (player.getCollectedAnimal() == null) {
            collectionIndicatorDrawable.setRegion(emptyCollectionImage);
        } else {
            switch (player.getCollectedAnimal().getForm()) {
                case FROG:
                    collectionIndicatorDrawable.setRegion(frogCollectionImage);
                    break;
                case SQUIRREL:
                    collectionIndicatorDrawable.setRegion(squirrelCollectionImage);
                    break;
                case HEDGEHOG:
                    collectionIndicatorDrawable.setRegion(hedgehogCollectionImage);
                    break;
            }
        }
    }
}
