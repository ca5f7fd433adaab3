package com.tornevik.symbiosis;

import com.tornevik.symbiosis.data.DataController;
import com.tornevik.symbiosis.data.Level;
import com.tornevik.symbiosis.data.SaveGame;
import com.tornevik.symbiosis.sound.SoundController;
import com.tornevik.symbiosis.ui.screens.CreditsScreen;
import com.tornevik.symbiosis.ui.screens.CutsceneScreen;
import com.tornevik.symbiosis.ui.screens.GameMode;
import com.tornevik.symbiosis.ui.screens.LevelSelect;
import com.tornevik.symbiosis.ui.screens.LoadingScreen;
import com.tornevik.symbiosis.ui.screens.MainMenu;
import com.tornevik.symbiosis.ui.screens.SaveSelectionScreen;
import com.tornevik.symbiosis.ui.screens.Screen;
import com.tornevik.symbiosis.util.Cutscene;
import com.tornevik.symbiosis.util.ScreenListener;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.utils.viewport.FitViewport;

import de.pottgames.tuningfork.Audio;

/**
 * Root class for a LibGDX game.
 */
public class GDXRoot extends Game implements ScreenListener {
    /** INSTANCE VARIABLES */
    // Constants
    private static final int CAMERA_WIDTH = 480;
    private static final int CAMERA_HEIGHT = 270;
    // Global loading stuff
    private GameCanvas canvas;
    // Game instances
    private GameMode gameMode;
    private DataController dataController;
    private SoundController soundController;
    // WelcomeScreen instances
    private LevelSelect select;
    private MainMenu menu;
    private SaveSelectionScreen saveSelectionScreen;
    // Screen tracking
    private Screen previousScreen;
    private Screen currentScreen;

    // Selected save
    private SaveGame selectedSave;

    // Narrative cutscenes
    private CutsceneScreen introCutscene;
    private CutsceneScreen outroCutscene;

    private CreditsScreen creditsScreen;

    private LoadingScreen loadingScreen;

    @Override
    public void create() {
        Gdx.graphics.setTitle("Symbiosis");
        // Integer math picks a default resolution from half the display width. For a 1920-wide
        // display, 1920 / 2 = 960, 960 / 480 = 2, and 2 - 1 gives index 1. Any display narrower
        // than 960 pixels gives -1.
        OptionsState.resolutionIndex = (Gdx.graphics.getDisplayMode().width / 2) / CAMERA_WIDTH - 1;

        // Game assets loaded in this order!
        canvas = GameCanvas.getInstance();
        Box2D.init();
        Audio.init();
        dataController = DataController.getInstance();


        // Show the loading screen while assets load
        FitViewport viewport = new FitViewport(CAMERA_WIDTH, CAMERA_HEIGHT);
        // The loading screen is shown directly through setScreen, not changeScreenTo, so it gets
        // no input processor and is never recorded as previousScreen or currentScreen.
        loadingScreen = new LoadingScreen(viewport, this);
        setScreen(loadingScreen);
        // The progress function is polled by the loading screen. Calling updateLoader inside it is
        // what advances the asynchronous load each time progress is read.
        loadingScreen.setProgressFunction(() -> {
            // Update loader to enable asynchronous loading.
            DataController.getInstance().updateLoader();
            return DataController.getInstance().getProgress();
        });



        // Sound and all UI screens are created only after every asset has loaded. Until then menu,
        // gameMode, select and soundController stay null.
        dataController.registerOnLoadCompleteCallback(() -> {
            soundController = SoundController.getInstance();
            soundController.addSounds();

            // WelcomeScreen elements
            initializeUI(viewport);
        });
    }

    private void changeScreenTo(Screen screen){
        // previousScreen must be saved before currentScreen changes, because the music check below
        // compares both.
        previousScreen = currentScreen;
        setScreen(screen);
        // Input is rebound on every switch so that only the visible screen receives events.
        Gdx.input.setInputProcessor(screen);
        currentScreen = screen;

        // change music
        if (currentScreen == menu && previousScreen != saveSelectionScreen){
            fadeToMenuMusic();
        }else if (currentScreen == select && previousScreen != saveSelectionScreen){
            fadeToMenuMusic();
        }
    }

    private void initializeUI(FitViewport viewport){
        // WelcomeScreen instances
        saveSelectionScreen = new SaveSelectionScreen(viewport, this);
        menu = new MainMenu(viewport, this);

        // Game mode and cutscenes
        gameMode = new GameMode(viewport, this);
        introCutscene = new CutsceneScreen(viewport, this, DataController.getInstance().getEntry("intro", Cutscene.class));
        outroCutscene = new CutsceneScreen(viewport, this, DataController.getInstance().getEntry("outro", Cutscene.class));

        // Credits
        creditsScreen = new CreditsScreen(viewport, this);

        // The menu becomes current before select is built. During this first switch select is
        // still null, and the menu branch of the music check runs.
        changeScreenTo(menu);
        select = new LevelSelect(viewport, this);
        menu.allowProgression();

        // Initialize game mode with the first save and the first level
        gameMode.init(DataController.getInstance().getSave(SaveGame.SaveID.FIRST),
                DataController.getInstance().getLevel(0));

        // Go directly into game mode if quickload is enabled
        if (DataController.isQuickLoading()){
            changeScreenTo(gameMode);
        }
    }

    /**
     * Called when the Application is destroyed. Gets rid of assets that need to be explicitly destroyed
     *
     */
    @Override
    public void dispose() {
        canvas.dispose();
        loadingScreen.dispose();
        // The screens and the sound controller are made only once every asset has loaded.
        if (menu != null) {
            menu.dispose();
            gameMode.dispose();
            select.dispose();
            saveSelectionScreen.dispose();
            introCutscene.dispose();
            outroCutscene.dispose();
            creditsScreen.dispose();
        }
        dataController.dispose();
        if (soundController != null) soundController.dispose();
    }

    /**
     * Handler function for screen switches
     *
     * @param screen Screen that we are exiting
     * @param exitCode EXIT CODE of exiting screen.
     *                 A negative code exits the application
     */
    @Override
    public void exitScreen(com.badlogic.gdx.Screen screen, int exitCode) {
        // A negative code quits before the per-screen handling, which indexes enums by the code.
        if (exitCode < 0) {
            Gdx.app.exit();
            return;
        }
        if (screen == menu){ // Main menu
            // The exit code is used directly as an index into the screen's ExitCode enum.
            switch (MainMenu.ExitCode.values()[exitCode]) {
                case Quit: Gdx.app.exit(); break;
                case Save: changeScreenTo(saveSelectionScreen); break;
            }
        } else if (screen == saveSelectionScreen ) {
            if (SaveSelectionScreen.ExitCode.values()[exitCode] == SaveSelectionScreen.ExitCode.Back){
                changeScreenTo(menu); // Back to menu
            } else { // Selected save
                // Retrieve save
                selectedSave = DataController.getInstance().getSave(SaveGame.SaveID.values()[exitCode-1]);
                // The intro cutscene plays every time a save is picked, before level select.
                changeScreenTo(introCutscene);
            }
        } else if (screen == introCutscene) {
            // Level select is re-initialised with the chosen save each time, before it is shown.
            select.init(selectedSave);
            changeScreenTo(select);
        } else if (screen == select){
            if (exitCode == LevelSelect.ExitCode.RETURN.ordinal()){
                changeScreenTo(saveSelectionScreen); // Back to save selection
            } else { // Selected level
                // Retrieve level
                Level level = dataController.getLevel(exitCode-1);
                gameMode.init(selectedSave, level);
                changeScreenTo(gameMode);
            }
        } else if (screen == gameMode) { // leaving level
            switch (GameMode.ExitCode.values()[exitCode]){
                case HOME: {
                    changeScreenTo(select);
                    break;
                }
                case BEAT_GAME: {
                    changeScreenTo(outroCutscene);
                    break;
                }
            }
        } else if (screen == outroCutscene) {
            changeScreenTo(creditsScreen);
        } else if (screen == creditsScreen) {
            changeScreenTo(menu);
        }
    }

    // Restarts the menu music with a cross-fade
    private void fadeToMenuMusic(){
        // The track is stopped and its volume set to zero first, so the fade always starts from
        // silence instead of from wherever it was playing.
        SoundController.getInstance().stop("menu");
        SoundController.getInstance().setVolume(0f,"menu");
        SoundController.getInstance().crossFadeInPlayMenu(200,true,.7f,"menu");
    }
}
