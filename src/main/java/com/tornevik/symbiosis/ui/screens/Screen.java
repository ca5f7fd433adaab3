package com.tornevik.symbiosis.ui.screens;

import com.tornevik.symbiosis.InputController;
import com.tornevik.symbiosis.util.ScreenListener;
import com.tornevik.symbiosis.util.Time;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Base screen that is also its own Stage: render advances time, polls input, moves the emulated
 * cursor, then acts and draws.
 */
public abstract class Screen extends Stage implements com.badlogic.gdx.Screen {
    /** Reference to controller so that we can exit the screen **/
    protected ScreenListener screenListener;
    /** Reference to this screen for the inner classes **/
    protected Screen screen = this;
    /** Previous state of click **/
    protected boolean previousClick;

    public Screen(Viewport viewport, ScreenListener screenListener) {
        super(viewport);
        this.screenListener = screenListener;
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Render the screen.
     */
    @Override
    public void render(float delta) {
        Time.update(delta);

        // Input must be read before updateCursor so the cursor uses this frame's stick and button
        // state.
        InputController.getInstance().readInput();
        updateCursor();

        // act all the actors
        this.act();
        // draw all the actors
        this.draw();
    }

    /** Controller emulation of the mouse **/
    protected void updateCursor() {
        // After a click, the next frame skips cursor movement and clears previousClick, so one
        // held pick-up press cannot fire a click on consecutive frames.
        if (!previousClick && InputController.getInstance().isControllerConnected()) {
            // Grabbing input and current position
            Vector2 curPosition = new Vector2(Gdx.input.getX(), Gdx.input.getY());
            Vector2 cursorDelta = new Vector2(InputController.getInstance().getRightHorizontal(), InputController.getInstance().getRightVertical());

            // Move the cursor by the stick deflection
            int x = (int) (curPosition.x + cursorDelta.x * 10f);
            int y = (int) (curPosition.y + cursorDelta.y * 10f);
            Gdx.input.setCursorPosition(x, y);

            // Perform button interaction
            if (InputController.getInstance().didPickup()) { // Clicking button
                // The stage receives a touch down and up at the cursor's screen coordinates,
                // pointer 0 and the left button, to fake a left click.
                this.touchDown(x, y, 0, Input.Buttons.LEFT);
                this.touchUp(x, y, 0, Input.Buttons.LEFT);
                previousClick = true;
            }
        }
        else {
            previousClick = false;
        }
    }

    /**
     * Resize the screen.
     * <p>
     * Resizes the stage based on the client's resolution.
     *
     * @param width  The new width in pixels
     * @param height The new height in pixels
     */
    @Override
    public void resize(int width, int height) {
        // The width and height passed in are ignored; the viewport uses the current window size
        // and recentres the camera.
        this.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
    }
}
