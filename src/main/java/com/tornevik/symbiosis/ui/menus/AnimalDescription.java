package com.tornevik.symbiosis.ui.menus;

import com.tornevik.symbiosis.data.DataController;
import com.tornevik.symbiosis.ui.components.ClickProducer;
import com.tornevik.symbiosis.ui.components.TintedImageButton;
import com.tornevik.symbiosis.util.UIUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

/**
 * A class that represents a single small description of an animal. It defines
 * the bounds of the description area, and the image and text that is shown
 * there.
 */
public class AnimalDescription extends Group {

    private static final Label.LabelStyle headerStyle = UIUtils.getLabelStyle(0.8F, 0.8F);
    static {
        headerStyle.fontColor = Color.valueOf("#91755D");
    }

    private static final Label.LabelStyle descStyle = new Label.LabelStyle();
    static {
        descStyle.font = UIUtils.getROGFont(13, 0);
    }

    /**
     * Creates a description area using the specified key for the image, and the
     * specified header and description text.
     * 
     * @param imageKey
     *            the key of the image's texture
     * @param header
     *            the text to be used for the header of the description
     * @param description
     *            the text describing the animal
     */
    public AnimalDescription(String imageKey, String header, String description) {
        // Copies the shared static styles so that each description gets its own style object, but
        // the font field still refers to the same BitmapFont as the static styles.
        final Label.LabelStyle hStyle = new Label.LabelStyle();
        hStyle.font = headerStyle.font;
        hStyle.fontColor = headerStyle.fontColor;

        final Label.LabelStyle bStyle = new Label.LabelStyle();
        bStyle.font = descStyle.font;
        bStyle.fontColor = descStyle.fontColor;

        Image background = new Image(DataController.getInstance().getEntry("Black_Overlay", Texture.class));
        addActor(background);

        Image menu = new Image(DataController.getInstance().getEntry("Codex_Animal_Description_Menu", Texture.class));
        menu.setOrigin(Align.center);
        menu.setPosition(240f - menu.getOriginX(), 135f - menu.getOriginY());
        menu.setScale(0.5f);
        addActor(menu);

        Image image = new Image(DataController.getInstance().getEntry(imageKey, Texture.class));
        // Offsetting by a quarter of the width, with a factor of 2 passed in, keeps the image
        // centred on x = 240, the same centre the menu and labels use.
        UIUtils.positionActorTLtoBL(240f - image.getWidth()/4, 100f, image, 2f);
        addActor(image);

        TintedImageButton exitButton = new TintedImageButton("Codex_Exit_Description_Button");
        exitButton.addListener(new ClickProducer(true) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Only hides this description. The menu behind it is not changed.
                setVisible(false);
            }
        });
        Container<TintedImageButton> exitButtonContainer = new Container<>(exitButton);
        UIUtils.positionContainerTLtoBL(340f, 60f, exitButtonContainer, 2f);
        addActor(exitButtonContainer);

        // Shrink the header font until the header fits
        GlyphLayout layout = new GlyphLayout(hStyle.font, header);
        float headerScaleX = hStyle.font.getData().scaleX;
        float headerScaleY = hStyle.font.getData().scaleY;
        // The loop shrinks the scale on the shared header font by 0.05 per pass until the header
        // is no wider than 140. The label keeps the reduced scale, and the shared font gets its
        // own back, so later descriptions start again from it.
        while (layout.width > 140F) {
            // No lower bound is applied here, so a header that never gets narrow enough would keep
            // lowering the scale toward zero and then below it.
            hStyle.font.getData().setScale(hStyle.font.getData().scaleX - 0.05f, hStyle.font.getData().scaleY - 0.05f);
            layout.setText(hStyle.font, header);
        }

        Label headerLabel = new Label(header, hStyle);
        headerLabel.setFontScale(hStyle.font.getData().scaleX, hStyle.font.getData().scaleY);
        hStyle.font.getData().setScale(headerScaleX, headerScaleY);
        headerLabel.setAlignment(Align.center);
        headerLabel.setPosition(240f - headerLabel.getWidth() / 2, 180f);
        addActor(headerLabel);

        // Shrink the description font until the wrapped text fits
        float descScaleX = bStyle.font.getScaleX();
        float descScaleY = bStyle.font.getScaleY();
        layout.setText(bStyle.font, description, 0 ,description.length(),
                bStyle.font.getColor(), 200f, Align.left, true, null);
        // Wraps the text to a width of 200 and lowers the scale by 0.05 until the height is no
        // more than 100. As with the header, the label keeps the smaller scale and the font shared
        // with descStyle gets its own back.
        while (layout.height > 100f) {
            bStyle.font.getData().setScale(bStyle.font.getScaleX() - 0.05f, bStyle.font.getScaleY() - 0.05f);
            layout.setText(bStyle.font, description, 0, description.length(),
                    bStyle.font.getColor(), 200f, Align.left, true, null);
        }

        Label descriptionArea = new Label(description, bStyle);
        descriptionArea.setFontScale(bStyle.font.getScaleX(), bStyle.font.getScaleY());
        bStyle.font.getData().setScale(descScaleX, descScaleY);
        descriptionArea.setWidth(200f);
        descriptionArea.setWrap(true);
        descriptionArea.setAlignment(Align.topLeft);
        // Places the description 10 units below the bottom of the image, so it depends on the
        // position set for the image above.
        descriptionArea.setPosition(240f - descriptionArea.getWidth() / 2, image.getY() - descriptionArea.getHeight() - 10f);
        addActor(descriptionArea);

        // Descriptions start hidden and are shown by whatever holds a reference to them.
        setVisible(false);
    }
}
