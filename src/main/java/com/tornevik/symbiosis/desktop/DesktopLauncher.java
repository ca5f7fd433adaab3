package com.tornevik.symbiosis.desktop;

import com.tornevik.symbiosis.GDXRoot;
import com.tornevik.symbiosis.data.DataController;
import com.tornevik.symbiosis.ui.screens.LevelSelect;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.glutils.HdpiMode;

import org.lwjgl.glfw.GLFW;

/**
 * DesktopLauncher class. Responsible for launching the desktop version of the game.
 */
public class DesktopLauncher {
    /**
     * The main method, of the desktop launcher.
     * @param args The arguments; the first one, if given, is passed to quickload.
     */
    public static void main (String[] args) {
        // Only the first argument is used; any others are ignored.
        if (args.length > 0) {
            DataController.quickload(args[0]);
        }
        // Runs before the application starts, so LevelSelect sees the static flag already set.
        LevelSelect.locks = false;
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.disableAudio(true);
        config.setWindowedMode(960, 540);
        config.setForegroundFPS(60);
        config.setResizable(false);
        config.useVsync(false);
        // Sizes are measured in real pixels rather than logical units, so on HiDPI screens the
        // 960x540 window covers that many physical pixels.
        config.setHdpiMode(HdpiMode.Pixels);
        GLFW.glfwInit();
        new Lwjgl3Application(new GDXRoot(), config);
    }
}
