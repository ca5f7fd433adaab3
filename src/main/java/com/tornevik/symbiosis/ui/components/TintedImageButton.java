/*
 * An ImageButton whose constructors take either a ready-made style or a texture name, which is
 * looked up and turned into a style through UIUtils; one constructor also attaches a listener.
 */
package com.tornevik.symbiosis.ui.components;

import com.tornevik.symbiosis.data.DataController;
import com.tornevik.symbiosis.util.UIUtils;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * A button with an image drawable and that darkens when pressed
 */
public class TintedImageButton extends ImageButton
{
    public TintedImageButton(ImageButtonStyle style)
    {
        super(style);
    }

    public TintedImageButton(String baseImageName)
    {
        super(UIUtils.getTintedImageButton(DataController.getInstance().getEntry(baseImageName, Texture.class)));
    }

    public TintedImageButton(String baseImageName, ClickListener listener)
    {
        // Delegates to the name constructor first, so the button is fully built before the
        // listener is attached.
        this(baseImageName);
        addListener(listener);
    }
}
