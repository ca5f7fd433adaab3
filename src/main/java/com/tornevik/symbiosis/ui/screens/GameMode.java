package com.tornevik.symbiosis.ui.screens;

import com.tornevik.symbiosis.GameCanvas;
import com.tornevik.symbiosis.GameplayController;
import com.tornevik.symbiosis.InputController;
import com.tornevik.symbiosis.data.DataController;
import com.tornevik.symbiosis.data.Level;
import com.tornevik.symbiosis.data.SaveGame;
import com.tornevik.symbiosis.ui.menus.CodexMenu;
import com.tornevik.symbiosis.ui.menus.HUD;
import com.tornevik.symbiosis.ui.menus.LoseMenu;
import com.tornevik.symbiosis.ui.menus.OptionsMenu;
import com.tornevik.symbiosis.ui.menus.PauseMenu;
import com.tornevik.symbiosis.ui.menus.WinMenu;
import com.tornevik.symbiosis.util.ScreenListener;
import com.badlogic.gdx.graphics.glutils.HdpiUtils;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Gameplay screen: runs the controller, draws it in a 16:9 letterboxed area and manages the HUD,
 * pause, win, lose, options and codex overlays.
 */
public class GameMode extends Screen {

	/**
	 * Seconds to count down after the level is complete.
	 */
	private final float WIN_SCREEN_DELAY = 2.5f;

	public enum ExitCode {
		/** Exit code for returning to the home screen */
		HOME,
		/** Exit code for beating the whole game */
		BEAT_GAME;
	}

	/* End of the Level screen UI */
	LoseMenu loseMenu;
	WinMenu winMenu;
	CodexMenu codexMenu;
	/* Pause screen */
	PauseMenu pauseMenu;

	// Reference to the current save
	private SaveGame savegame;

	/** Reference to the whole game logic */
	private GameplayController gameplayController;

	/* Letterboxed viewport placement and size */
	int xPos;
	int yPos;
	/**
	 * Default letterbox size, replaced on the first resize.
	 */
	int w = 960;
	int h = 540;

	/** Is the game paused? */
	private boolean paused;

	private HUD hud;

	/** Reference to the options menu actor */
	private OptionsMenu options;

	private float tick = WIN_SCREEN_DELAY;

	public GameMode(Viewport viewport, ScreenListener listener) {
		super(viewport, listener);
		//Create ui elements
		initializeUI();
		setKeyboardFocus(hud);
	}

	/**
	 * Must be called before render, which dereferences gameplayController without a null check.
	 */
	public void init(SaveGame savegame, Level level) {
		this.savegame = savegame;
		gameplayController = new GameplayController(savegame);
		gameplayController.setLevel(level);
	}

	@Override
	public void render(float delta) {
		ScreenUtils.clear(0, 0, 0, 0);
		// Read InputController
		InputController.getInstance().readInput();
		// Update game (gameplayController) model unless paused
		if (gameplayController.getCurrLevel() == null) {
			screenListener.exitScreen(this, ExitCode.HOME.ordinal());
		} else {
			update(delta);
			// Draw the gameplayController to the gamecanvas
			gameplayController.draw(delta, GameCanvas.getInstance());
		}

		if (gameplayController.getPlayer() != null) {
			// Update the health bar
			hud.updateHealthbar(gameplayController.getPlayer().getHealth());
			hud.updateCollectionIndicator(gameplayController.getPlayer());

			if (!gameplayController.getPlayerDead() && InputController.getInstance().didExit()) {
				// Exit first closes an open options or codex menu; only when neither is visible
				// does it toggle the pause menu.
				if (InputController.getInstance().didExit() && (options.isVisible() || codexMenu.isVisible())) {
					closeOptions();
					closeCodex();
				} else {
					togglePauseMenu();
				}
			}
		}


		// Draw the Actors
		updateCursor();
		// The GL viewport is set to the letterboxed rectangle just before the stage draws, so the
		// UI shares the same area as the game.
		HdpiUtils.glViewport(xPos, yPos, w, h);
		act();
		draw();
	}

	/**
	 * The core update loop of the game.
	 * <p>
	 * Updates the menus, handles level completion and resets, shows the game
	 * over screen when the player is dead and advances the gameplay unless paused.
	 *
	 * @param delta The number of seconds since the last frame
	 */
	protected void update(float delta) {
		// make sure the options menu updates correctly
		options.update();
		codexMenu.update();

		// Checked before reset and death so that a level completed on this frame shows the win
		// screen.
		checkLevelComplete(delta);

		if (InputController.getInstance().didReset()) {
			gameplayController.setLevel(gameplayController.getCurrLevel());
		}

		if (gameplayController.getPlayerDead()) {
			showGameOverScreen();
		}

		// to pause the game we simply won't update the gameplayController
		if (!paused) {
			gameplayController.update(delta);
		}
	}

	protected void advanceLevel() {
		Level currentLevel = gameplayController.getCurrLevel();
		gameplayController.getSave().setLevelCompletion(currentLevel.getName(), true);
		// The modulo wraps back to 0 after the last level, which is taken to mean the whole game
		// was beaten.
		int nextLevel = (DataController.getInstance().getLevelIndex(currentLevel)
				+ 1)
				% DataController.getInstance().getLevelCount();
		// exitScreen is not followed by a return, so level 0 is still loaded and show runs
		// afterwards.
		if (nextLevel == 0) {
			screenListener.exitScreen(screen, ExitCode.BEAT_GAME.ordinal());
		}
		gameplayController.setLevel(DataController.getInstance().getLevel(nextLevel));
		show();
	}

	protected void checkLevelComplete(float delta) {
		if (gameplayController.getLevelComplete()) {
			// The win screen waits for the teleport; until then tick counts down, and its value is
			// not read anywhere in this class.
			if (gameplayController.getPlayer().didTeleport()) {
				showWinScreen();
				tick = WIN_SCREEN_DELAY;
			} else {
				tick -= delta;
			}
		}
	}

	/**
	 * Actors are added in this order, so later ones draw on top: HUD above the end menus, and
	 * options and codex above the HUD.
	 */
	private void initializeUI() {
		/* Initialize the end of the Level UI */
		loseMenu = new LoseMenu(this::returnToHomeScreen, this::restartLevel);
		winMenu = new WinMenu(this::restartLevel, this::advanceLevel);
		pauseMenu = new PauseMenu(this::returnToHomeScreen, this::restartLevel, this::resumeGame);
		options = new OptionsMenu(this::closeOptions);
		codexMenu = new CodexMenu(this::closeCodex);

		loseMenu.setVisible(false);
		winMenu.setVisible(false);
		pauseMenu.setVisible(false);

		options.setVisible(false);
		codexMenu.setVisible(false);

		// and the hud above them
		hud = new HUD(this::showCodexScreen, this::showOptionsScreen, this::showPauseScreen);

		// add components to GameMode
		addActor(loseMenu);
		addActor(winMenu);
		addActor(pauseMenu);
		addActor(hud);
		addActor(options);
		addActor(codexMenu);
	}

	private void closeOptions() {
		paused = false;
		options.setVisible(false);
		hud.setVisible(true);
	}

	private void closeCodex() {
		paused = false;
		codexMenu.close();
		hud.setVisible(true);
	}

	private void showOptionsScreen() {
		paused = true;
		hud.setVisible(false);
		options.show();
	}

	private void showCodexScreen() {
		paused = true;
		codexMenu.setVisible(true);
		hud.setVisible(false);
	}

	/* Lose Screen Callbacks */
	void returnToHomeScreen() {
		screenListener.exitScreen(screen, ExitCode.HOME.ordinal());
	}

	void restartLevel() {
		// hide then show clears every overlay and unpauses once the level is reloaded.
		hide();
		gameplayController.setLevel(gameplayController.getCurrLevel());
		show();
	}

	void resumeGame() {
		winMenu.setVisible(false);
		loseMenu.setVisible(false);
		pauseMenu.setVisible(false);
		hud.setVisible(true);
		paused = false;
	}

	public void showGameOverScreen() {
		winMenu.setVisible(false);
		loseMenu.setVisible(true);
		pauseMenu.setVisible(false);
		hud.setVisible(false);
		paused = true;
	}

	public void showPauseScreen() {
		winMenu.setVisible(false);
		loseMenu.setVisible(false);
		pauseMenu.setVisible(true);
		hud.setVisible(false);
		paused = true;
	}

	public void showWinScreen() {
		winMenu.setVisible(true);
		loseMenu.setVisible(false);
		pauseMenu.setVisible(false);
		hud.setVisible(false);
		paused = true;
	}

	private void togglePauseMenu() {
		winMenu.setVisible(false);
		loseMenu.setVisible(false);
		// HUD visibility follows the new pause-menu state, so the two are never shown together.
		pauseMenu.setVisible(!pauseMenu.isVisible());
		hud.setVisible(!pauseMenu.isVisible());
		// Paused is flipped rather than set, so it stays in step with the menu only while they
		// already agreed.
		paused = !paused;
	}

	@Override
	public void show() {
		winMenu.setVisible(false);
		loseMenu.setVisible(false);
		pauseMenu.setVisible(false);
		hud.setVisible(true);
		paused = false;
	}

	@Override
	public void hide() {
		winMenu.setVisible(false);
		loseMenu.setVisible(false);
		pauseMenu.setVisible(false);
		paused = true;
	}

	@Override
	public void resize(int width, int height) {
		GameCanvas.getInstance().resize(width, height);
		w = GameCanvas.getInstance().getScreenWidth();
		h = GameCanvas.getInstance().getScreenHeight();
		// A window narrower than 16:9 keeps full width and reduces height. Example: 1000x1000
		// gives h=562 and yPos=219.
		if ((float) width / height < 16f / 9f) {
			h = (int) ((float) GameCanvas.getInstance().getScreenWidth() * 9 / 16);
		} else {
			// A wider window keeps full height and reduces width. Example: 2000x900 gives w=1600
			// and xPos=200.
			w = (int) ((float) GameCanvas.getInstance().getScreenHeight() * (16f / 9f));
		}
		xPos = (GameCanvas.getInstance().getScreenWidth() - w) / 2;
		yPos = (GameCanvas.getInstance().getScreenHeight() - h) / 2;
		super.resize(width, height);
	}
}
