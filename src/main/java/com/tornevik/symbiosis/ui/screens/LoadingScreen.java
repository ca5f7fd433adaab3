/*
 * Shows a loading screen whose bar and spinning frog follow a progress value supplied by the
 * caller. The constructor loads the screen's own assets synchronously and places the background,
 * the bar and the frog. setProgressFunction supplies the value, which render polls every frame and
 * passes to updateProgressBar. With no function set, the bar stays at zero. dispose releases these
 * assets along with the stage.
 */
package com.tornevik.symbiosis.ui.screens;

import com.tornevik.symbiosis.data.assets.AssetDirectory;
import com.tornevik.symbiosis.ui.components.Animation;
import com.tornevik.symbiosis.util.FilmStrip;
import com.tornevik.symbiosis.util.ScreenListener;
import com.tornevik.symbiosis.util.Time;
import com.tornevik.symbiosis.util.UIUtils;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.function.DoubleSupplier;

public class LoadingScreen extends Screen {
    Animation progressBar;
    Animation progressFrog;
    private DoubleSupplier progressFunction;
    /** The loading screen's own assets, released with the screen */
    private final AssetDirectory loadingDirectory;

    public LoadingScreen(Viewport viewport, ScreenListener screenListener) {
        super(viewport, screenListener);
        // Loading assets
        loadingDirectory = new AssetDirectory("loading.json");
        loadingDirectory.loadAssets();
        // finishLoading blocks until every asset is loaded, so the getEntry calls below can use
        // them at once.
        loadingDirectory.finishLoading();

        // Adding background
        Image background = new Image(loadingDirectory.getEntry("Loading_Screen_Background", Texture.class));
        background.setFillParent(true);
        addActor(background);

        /// Progress Bar
        progressBar = new Animation(loadingDirectory.getEntry("Loading_Screen_Bar", FilmStrip.class));
        Vector2 progressBarPosition = UIUtils.convertTLtoBLCoordinate(new Vector2(61, 127), progressBar);
        progressBar.setPosition(progressBarPosition.x, progressBarPosition.y);
        addActor(progressBar);
        progressFrog = new Animation(loadingDirectory.getEntry("Loading_Screen_Frog", FilmStrip.class));
        // The frog starts on top of the bar, overlapping it by 5 units. Only its y is kept later,
        // since updateProgressBar resets x every frame.
        progressFrog.setPosition(progressBarPosition.x, progressBarPosition.y + progressBar.getHeight() - 5);
        addActor(progressFrog);
    }

    /** Updates the progress bar's visual **/
    private void updateProgressBar(float progress) {
        // Progress bar frame
        progressBar.setFrame(progress);

        // Progress frog is always spinning
        float currentFrame = (Time.getSecondsSinceStart() * progressFrog.getFps()) % progressFrog.getSize();
        // The frame comes from total elapsed time, so it loops. At 10 fps with 8 frames, 2.35 s
        // gives 23.5 % 8 = 7.5, shown as frame 7.
        progressFrog.setFrame((int) currentFrame);

        // Move along the progress bar
        float xPos = progressBar.getX() + progress * (progressBar.getWidth() - progressFrog.getWidth());
        // Progress spans the bar width minus the frog width, so the frog stays on the bar. A bar
        // at x 100 with width 200, a frog of width 20 and progress 0.5 give 100 + 0.5 × 180 = 190.
        progressFrog.setPosition(xPos, progressFrog.getY());
    }

    public void setProgressFunction(DoubleSupplier progressFunction) {
        this.progressFunction = progressFunction;
    }

    @Override
    public void show() {

    }

    @Override
    public void dispose() {
        super.dispose();
        loadingDirectory.dispose();
    }

    @Override
    public void render(float delta) {
        ScreenUtils.clear(0, 0, 0, 0);

        Time.update(delta);
        act();
        // The bar is updated after drawing, so each frame shows the progress read on the previous
        // frame.
        draw();

        // Update the bar according to the function
        if (progressFunction != null) {
            // Calculate the current progress
            updateProgressBar((float) progressFunction.getAsDouble());
        } else { // no function provided :(
            updateProgressBar(0f);
        }
    }
}
