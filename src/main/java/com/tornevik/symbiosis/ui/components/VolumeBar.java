/*
 * A volume control for either music or sound effects: a slider from 0 to 1 in fifteen steps, with
 * minus and plus buttons beside it. Every value change, whether dragged, clicked or set in code,
 * runs one change listener. That listener picks the bar's film-strip frame, stores the value in
 * OptionsState and pushes it to the SoundController singleton. updateDisplay reloads the slider
 * from OptionsState.
 */
package com.tornevik.symbiosis.ui.components;

import com.tornevik.symbiosis.OptionsState;
import com.tornevik.symbiosis.data.DataController;
import com.tornevik.symbiosis.sound.SoundController;
import com.tornevik.symbiosis.util.FilmStrip;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * This is an element that has a slider that controls the volume and is part of the options State
 */
public class VolumeBar extends Group
{
    Slider volumeSlider;
    private FilmStrip volumeBarFilmstrip;
    private boolean music;

    public VolumeBar(boolean music)
    {
        this.music = music;
        Table table = new Table();
        volumeBarFilmstrip = DataController.getInstance().getEntry("Volume_Bar", FilmStrip.class);


        Slider.SliderStyle style = new Slider.SliderStyle();
        style.background = new TextureRegionDrawable(volumeBarFilmstrip);

        float volumeBarFrames = 15f;
        // The step size is 1 / 15 ≈ 0.0667, and the buttons below move the value by exactly one
        // such step.
        volumeSlider = new Slider(0, 1, 1 / volumeBarFrames, false, style);
        TintedImageButton reduceVolume = new TintedImageButton("Volume_Decrease_Button");
        TintedImageButton increaseVolume = new TintedImageButton("Volume_Increase_Button");

        // Listeners are attached before the initial setValue, so setting the stored volume already
        // updates the frame and SoundController. A stored value of 0 equals the slider's starting
        // minimum, so in that case no change event fires.
        addListeners(volumeBarFrames, volumeSlider, reduceVolume, increaseVolume);
        volumeSlider.setValue(music ? OptionsState.musicVolume : OptionsState.sfxVolume);
        table.add(reduceVolume).space(1);
        table.add(volumeSlider).size(54, 7).space(1);
        table.add(increaseVolume).space(1);
        table.setPosition(0, 0);

        addActor(table);
    }

    public void updateDisplay()
    {
        // The change listener fires only when the stored value differs from the slider's current
        // value.
        volumeSlider.setValue(music ? OptionsState.musicVolume : OptionsState.sfxVolume);
    }

    /**
     * Adds slider and button listeners
     * @param volumeBarFrames The number of frames
     * @param volumeSlider The volume slider
     * @param reduceVolume The decrease volume button
     * @param increaseVolume The increase volume button
     */
    private void addListeners(float volumeBarFrames, Slider volumeSlider, TintedImageButton reduceVolume, TintedImageButton increaseVolume)
    {
        volumeSlider.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor)
            {
                setFrame(volumeSlider.getValue());
                if (music)
                {
                    OptionsState.musicVolume = volumeSlider.getValue();
                    SoundController.getInstance().setMasterVolume(OptionsState.musicVolume);
                }
                else
                {
                    OptionsState.sfxVolume = volumeSlider.getValue();
                    SoundController.getInstance().setMasterVolumeSFX(OptionsState.sfxVolume);
                }
            }

            /**
             * Sets the bar frame matching the slider value
             * @param value The slider value, in range 0-1
             */
            public void setFrame(float value)
            {
                // Values at or below 1/32 show frame 0, and exactly full shows the last frame.
                // Values in between map to frames 1 through size-2 by rounding up; for example,
                // with 17 frames, 0.5 gives ceil(0.5 × 15) = 8.
                if (value <= 1 / 32f)
                {
                    volumeBarFilmstrip.setFrame(0);
                }
                else if (value >= 1)
                {
                    volumeBarFilmstrip.setFrame(volumeBarFilmstrip.getSize() - 1);
                }
                else
                {
                    // max(0, ...) keeps the multiplier from going negative for strips with fewer
                    // than two frames.
                    int frame = MathUtils.ceil(value * Math.max(0, volumeBarFilmstrip.getSize() - 2));
                    volumeBarFilmstrip.setFrame(frame);
                }

            }
        });
        reduceVolume.addListener(new ClickProducer()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                super.clicked(event, x, y);
                // Converts the value to a step count, subtracts one and converts back: 0.4 is 6
                // steps, so it becomes 5/15 ≈ 0.333. The slider clamps any result below 0.
                volumeSlider.setValue((volumeSlider.getValue() * volumeBarFrames - 1) / volumeBarFrames);
            }
        });
        increaseVolume.addListener(new ClickProducer()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                super.clicked(event, x, y);
                // The same conversion, adding one step; from 15/15 the result 16/15 is clamped
                // back to 1.
                volumeSlider.setValue((volumeSlider.getValue() * volumeBarFrames + 1) / volumeBarFrames);
            }
        });
    }
}
