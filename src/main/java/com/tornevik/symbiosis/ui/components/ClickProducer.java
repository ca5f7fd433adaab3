/*
 * Plays a click sound at the current effects volume each time the listener sees a click;
 * subclasses override clicked and call super first so the sound still plays.
 */
package com.tornevik.symbiosis.ui.components;

import com.tornevik.symbiosis.OptionsState;
import com.tornevik.symbiosis.sound.SoundController;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * A ClickListener that plays sound when it is clicked
 */
public class ClickProducer extends ClickListener
{
    boolean back;

    public ClickProducer()
    {
        this(false);
    }

    public ClickProducer(boolean back)
    {
        this.back = back;
    }

    @Override
    public void clicked(InputEvent event, float x, float y)
    {
        super.clicked(event, x, y);
        // The flag is fixed at construction: true picks the back sound, while false (the
        // no-argument default) picks the forward sound.
        if (back)
        {
            SoundController.getInstance().playSFX(OptionsState.sfxVolume, false, "click_back");
        }
        else
        {
            SoundController.getInstance().playSFX(OptionsState.sfxVolume, false, "click_forward");
        }
    }
}
