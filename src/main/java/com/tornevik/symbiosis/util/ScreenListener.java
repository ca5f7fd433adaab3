package com.tornevik.symbiosis.util;

import com.badlogic.gdx.Screen;

/**
 * Interface for an object that is a "screen listener".
 *
 * This is used to decouple screens from whatever object decides which screen is active
 * next. The screen does not know what object will be made active; the listener will know.
 */
public interface ScreenListener {
    /**
     * Called when the screen wants to exit and requests that the game switch
     *
     * @param screen The screen requesting to exit
     * @param exitCode The state of the screen on exit
     */
    public void exitScreen(Screen screen, int exitCode);
}
