/*
 * Shows a fixed background with four credit text images held in one group that scrolls upward at a
 * constant rate each frame, and leaves the screen with exit code 0 when Space is pressed. The
 * group is moved back to startPosition both at construction and in show, so each showing restarts
 * the scroll from the bottom.
 */
package com.tornevik.symbiosis.ui.screens;

import com.tornevik.symbiosis.data.DataController;
import com.tornevik.symbiosis.sound.SoundController;
import com.tornevik.symbiosis.util.ScreenListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.Viewport;

public class CreditsScreen extends Screen {

    /**
     * Starting offset of the scrolling group, restored on every show.
     */
    Vector2 startPosition = new Vector2(0f, -270f);
    /**
     * Units per second, scaled by delta in render; at 10 upward, the lowest image, whose bottom
     * starts at -270 + -405 = -675, needs 67.5 seconds to reach y = 0.
     */
    Vector2 moveSpeed = new Vector2(0, 10);

    Group scrollingGroup;

    public CreditsScreen(Viewport viewport, ScreenListener screenListener) {
        super(viewport, screenListener);

        Image background = new Image(DataController.getInstance().getEntry("Credits_Background", Texture.class));
        background.setFillParent(true);
        this.addActor(background);

        scrollingGroup = new Group();
        scrollingGroup.setPosition(startPosition.x, startPosition.y);

        Image credits_text_0 = new Image(DataController.getInstance().getEntry("Credits_Text_0", Texture.class));
        Image credits_text_1 = new Image(DataController.getInstance().getEntry("Credits_Text_1", Texture.class));
        Image credits_text_2 = new Image(DataController.getInstance().getEntry("Credits_Text_2", Texture.class));
        Image credits_text_3 = new Image(DataController.getInstance().getEntry("Credits_Text_3", Texture.class));

        credits_text_0.setSize(480, 270);
        credits_text_1.setSize(480, 270);
        credits_text_2.setSize(480, 270);
        credits_text_3.setSize(480, 270);

        credits_text_0.setPosition(0, 0);
        // Each image sits 135 units below the previous one, half of its 270 height.
        credits_text_1.setPosition(0, -135);
        credits_text_2.setPosition(0, -270);
        credits_text_3.setPosition(0, -405);

        scrollingGroup.addActor(credits_text_0);
        scrollingGroup.addActor(credits_text_1);
        scrollingGroup.addActor(credits_text_2);
        scrollingGroup.addActor(credits_text_3);

        this.addActor(scrollingGroup);

    }

    @Override
    public void show() {
        super.show();
        scrollingGroup.setPosition(startPosition.x, startPosition.y);
        SoundController.getInstance().crossFadeInPlayMenu(5.0f, true, 0.7f,"menu");

    }

    @Override
    public void render(float delta) {
        super.render(delta);
        // Moving by speed times delta keeps the scroll rate independent of frame rate; nothing
        // bounds the position, so the group keeps rising until the screen exits.
        scrollingGroup.setPosition(scrollingGroup.getX() + moveSpeed.x * delta, scrollingGroup.getY() + moveSpeed.y * delta);

        if (Gdx.input.isKeyJustPressed(Input.Keys.SPACE))
            screenListener.exitScreen(screen, 0);
    }
}
