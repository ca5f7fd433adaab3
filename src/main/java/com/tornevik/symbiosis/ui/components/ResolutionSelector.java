/*
 * Shows the chosen resolution as a frame of a film strip, with decrease and increase arrows on
 * either side, and all three write to the shared OptionsState.resolutionIndex. The middle button
 * cycles through every entry and wraps around, while the arrows step by one and stop at the ends.
 * Click handlers only update the index and the strip's frame. updateDisplay must run afterwards to
 * copy that frame into the tinted pressed and hover sprites and to hide an arrow at either end.
 */
package com.tornevik.symbiosis.ui.components;

import com.tornevik.symbiosis.OptionsState;
import com.tornevik.symbiosis.data.DataController;
import com.tornevik.symbiosis.util.FilmStrip;
import com.tornevik.symbiosis.util.UIUtils;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * This is an assemblage of buttons that controls the resolution of the screen
 */
public class ResolutionSelector extends Group
{
    FilmStrip resolutionsFilmstrip;
    TintedImageButton decreaseResolutionButton;
    TintedImageButton increaseResolutionButton;
    TextureRegionDrawable up;
    SpriteDrawable down;
    SpriteDrawable over;

    public ResolutionSelector()
    {
        Table table = new Table();
        resolutionsFilmstrip = DataController.getInstance().getEntry("Resolution", FilmStrip.class);
        // The strip starts on the saved index, so the first drawn frame matches the options.
        resolutionsFilmstrip.setFrame(OptionsState.resolutionIndex);
        up = new TextureRegionDrawable(resolutionsFilmstrip);
        // tint returns a sprite-backed drawable whose sprite keeps its own copy of the region
        // coordinates, which is why updateDisplay re-applies the strip to down and over after each
        // frame change.
        down = (SpriteDrawable) up.tint(UIUtils.getDownColor());
        down.getSprite().setRegion(up.getRegion());
        over = (SpriteDrawable) up.tint(UIUtils.getOverColor());
        over.getSprite().setRegion(up.getRegion());
        ImageButton.ImageButtonStyle resolutionStyle = new ImageButton.ImageButtonStyle();
        resolutionStyle.up = up;
        resolutionStyle.down = down;
        resolutionStyle.over = over;
        TintedImageButton resolutions = new TintedImageButton(resolutionStyle);
        decreaseResolutionButton = new TintedImageButton("Options_Resolution_Decrease");
        increaseResolutionButton = new TintedImageButton("Options_Resolution_Increase");

        ClickListener resolutionsListener = new ClickProducer()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                super.clicked(event, x, y);
                // Wraps around: with 4 entries, index 3 becomes (3 + 1) % 4 = 0.
                OptionsState.resolutionIndex = (OptionsState.resolutionIndex + 1) % resolutionsFilmstrip.getSize();
                resolutionsFilmstrip.setFrame(OptionsState.resolutionIndex);
            }
        };
        ClickListener decreaseResolutionButtonClickListener = new ClickProducer()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                super.clicked(event, x, y);
                // Clamped at the low end: from index 0 the result is clamped from -1 back to 0.
                OptionsState.resolutionIndex = MathUtils.clamp(OptionsState.resolutionIndex - 1, 0, resolutionsFilmstrip.getSize() - 1);
                resolutionsFilmstrip.setFrame(OptionsState.resolutionIndex);
            }
        };
        ClickListener increaseResolutionButtonClickListener = new ClickProducer()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                super.clicked(event, x, y);
                // Clamped at the high end: with 4 entries, index 3 stays 3.
                OptionsState.resolutionIndex = MathUtils.clamp(OptionsState.resolutionIndex + 1, 0, resolutionsFilmstrip.getSize() - 1);
                resolutionsFilmstrip.setFrame(OptionsState.resolutionIndex);
            }
        };
        resolutions.addListener(resolutionsListener);
        decreaseResolutionButton.addListener(decreaseResolutionButtonClickListener);
        increaseResolutionButton.addListener(increaseResolutionButtonClickListener);

        // The arrows are laid out at half their natural size, and the strip button gets a fixed 34
        // by 11 cell between them.
        table.add(decreaseResolutionButton).size(decreaseResolutionButton.getWidth() / 2, decreaseResolutionButton.getHeight() / 2).space(1);
        table.add(resolutions).size(34, 11).space(1);
        table.add(increaseResolutionButton).size(increaseResolutionButton.getWidth() / 2, increaseResolutionButton.getHeight() / 2).space(1);
        table.setPosition(0, 0);
        addActor(table);
    }

    public void updateDisplay()
    {
        resolutionsFilmstrip.setFrame(OptionsState.resolutionIndex);
        up.setRegion(resolutionsFilmstrip);
        down.getSprite().setRegion(resolutionsFilmstrip);
        over.getSprite().setRegion(resolutionsFilmstrip);
        // Arrow visibility is recomputed only here, so after a click that reaches an end, that
        // arrow stays visible until this method runs.
        decreaseResolutionButton.setVisible(OptionsState.resolutionIndex > 0);
        increaseResolutionButton.setVisible(OptionsState.resolutionIndex < resolutionsFilmstrip.getSize() - 1);
    }
}
