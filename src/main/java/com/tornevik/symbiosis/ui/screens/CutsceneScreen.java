/*
 * Plays a Cutscene as a full-screen image whose texture region is swapped each frame to the
 * cutscene frame at the elapsed time. The cutscene's own track starts on show, and playback exits
 * with code 0 on Space or once the elapsed time passes the duration.
 */
package com.tornevik.symbiosis.ui.screens;

import com.tornevik.symbiosis.sound.SoundController;
import com.tornevik.symbiosis.util.Cutscene;
import com.tornevik.symbiosis.util.ScreenListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.Viewport;

public class CutsceneScreen extends Screen {

	private float showTime;

	private Cutscene cutscene;

	private TextureRegionDrawable drawable;

	public CutsceneScreen(Viewport viewport, ScreenListener screenListener) {
		super(viewport, screenListener);
	}

	public CutsceneScreen(Viewport viewport, ScreenListener screenListener, Cutscene cutscene) {
		this(viewport, screenListener);
		this.cutscene = cutscene;
		// Seeded with the frame at time 0 so the image has content before the first render.
		drawable = new TextureRegionDrawable(cutscene.getFrameAtTime(0));
		Image background = new Image(drawable);
		background.setFillParent(true);
		addActor(background);
	}

	@Override
	public void render(float delta) {
		ScreenUtils.clear(0, 0, 0, 0);
		// The region is picked before super.render draws and showTime advances only afterwards, so
		// the first drawn frame is the one at time 0.
		drawable.setRegion(cutscene.getFrameAtTime(showTime));
		super.render(delta);
		// Advance the presentation by the rendering time.
		showTime += delta;

		if (Gdx.input.isKeyJustPressed(Input.Keys.SPACE) || showTime > cutscene.duration())
			endCutscene();
	}

	/**
	 * Ends the cutscene by exiting this screen.
	 */
	private void endCutscene() {
		screenListener.exitScreen(screen, 0);
	}

	@Override
	public void show() {
		super.show();
		// Reset so each show replays from the start.
		showTime = 0;
		SoundController.getInstance().crossFadeInPlayCutscene(5.0f, true, cutscene.getTrackName());
	}
}
