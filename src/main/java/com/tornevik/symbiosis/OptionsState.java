package com.tornevik.symbiosis;

import com.badlogic.gdx.Gdx;

/**
 * High-level options and settings for the game, held as static fields.
 * 
 * Make sure to update the reset method in this class if new options are added.
 *
 */
public class OptionsState {
	/** Whether fullscreen is enabled. */
	public static boolean fullscreen = false;
	/** Whether fast-path graphics are enabled. */
	public static boolean fastGraphics = false;

	/** Current music volume */
	public static float musicVolume = 0.5f;
	/** Current sfx volume */
	public static float sfxVolume = 0.5f;

	/** Index in resolutions */
	public static int resolutionIndex;

	/** Reset all options to default setting. */
	public static void reset() {
		fullscreen = false;
		fastGraphics = false;

		musicVolume = 0.5f;
		sfxVolume = 0.5f;

		// One index step for every 960 pixels of display width, for example 1920 gives 1. Displays
		// narrower than 960 give -1.
		resolutionIndex = (Gdx.graphics.getDisplayMode().width/960) - 1;
	}
}
