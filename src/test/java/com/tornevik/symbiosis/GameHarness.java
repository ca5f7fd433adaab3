package com.tornevik.symbiosis;

import com.tornevik.symbiosis.data.DataController;
import com.tornevik.symbiosis.desktop.DesktopLauncher;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWCursorPosCallback;
import org.lwjgl.glfw.GLFWKeyCallback;
import org.lwjgl.glfw.GLFWMouseButtonCallback;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.junit.Assert.fail;

/**
 * Runs the game as DesktopLauncher starts it, in a window under the test's display, and drives it
 * through GLFW's own input callbacks. One game runs per JVM: the build forks one per test class.
 */
public final class GameHarness {
    /** The thread running DesktopLauncher.main */
    private static Thread gameThread;
    /** What ended the game thread, if it threw */
    private static volatile Throwable crash;

    private GameHarness() {
    }

    /**
     * Starts the game with these launcher arguments and waits until its assets have loaded and
     * its first screen is shown.
     */
    public static GDXRoot start(String... args) {
        // launch returns as soon as the window exists; the wait below covers loading and the first
        // screen.
        launch(args);
        // The loading screen gets no input processor; the first screen after it does.
        waitFor(() -> Gdx.input.getInputProcessor() != null && Gdx.input.getInputProcessor() == root().getScreen(), 60);
        return root();
    }

    /** Starts the game with these launcher arguments and waits until its window exists. */
    public static void launch(String... args) {
        // DesktopLauncher.main blocks for the whole game, so the render thread is this thread and
        // not the test's.
        gameThread = new Thread(() -> DesktopLauncher.main(args), "game");
        // Recording the throwable lets checkAlive report the crash with its cause instead of a
        // timeout.
        gameThread.setUncaughtExceptionHandler((t, e) -> crash = e);
        gameThread.start();
        long end = System.currentTimeMillis() + 60000;
        // The backend sets these globals as it starts. Polling runs every 50 ms for at most 60
        // seconds.
        while (Gdx.app == null || Gdx.graphics == null) {
            checkAlive(end);
            sleep(50);
        }
    }

    /** The running game */
    public static GDXRoot root() {
        // The window's listener is the one the launcher passed in. The cast fails if it is not a
        // GDXRoot.
        return (GDXRoot) ((Lwjgl3Graphics) Gdx.graphics).getWindow().getListener();
    }

    /** The controller of the level that the shown GameMode plays, which GameMode keeps private. */
    public static GameplayController gameplay() {
        // Throws AssertionError when the shown screen has no such field.
        return field(root().getScreen(), "gameplayController");
    }

    /** Reads a field the game keeps private (it has no getter), on any thread. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        // getDeclaredField sees only one class's own fields, so superclasses are searched in turn.
        // The nearest class that declares the name wins.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("No field " + name);
    }

    /** The screen the game shows */
    public static com.badlogic.gdx.Screen screen() {
        return onRender(() -> root().getScreen());
    }

    /** Runs the task on the game's render thread between two frames and returns its result. */
    public static <T> T onRender(Callable<T> task) {
        CompletableFuture<T> result = new CompletableFuture<>();
        // The task runs on the render thread between frames. Anything it throws goes into the
        // future and comes back out of join on the test thread.
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(task.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        // checkAlive also ends the wait if the game crashes or quits, so a dead render thread does
        // not hang the test for the full 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        while (!result.isDone()) {
            checkAlive(end);
            sleep(5);
        }
        // join wraps an exception from the task in a CompletionException.
        return result.join();
    }

    /** Runs the action on the render thread and waits for it. */
    public static void run(Runnable action) {
        onRender(() -> {
            action.run();
            return null;
        });
    }

    /** Lets the game render this many frames. */
    public static void frames(int count) {
        for (int i = 0; i < count; i++) {
            // Each call returns only after the render loop has run its queued tasks, so count
            // calls wait through at least count frames.
            run(() -> { });
        }
    }

    /**
     * Checks the condition on the render thread after every frame from now on, and runs the task
     * right after the first frame in which it holds, before the game steps again.
     */
    public static <T> CompletableFuture<T> afterFirstFrame(BooleanSupplier condition, Callable<T> task) {
        CompletableFuture<T> result = new CompletableFuture<>();
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    // A runnable posted while runnables are executing runs on the next frame, so
                    // the condition is checked once per frame. The future never completes if the
                    // game stops first, so callers must bound their wait.
                    if (condition.getAsBoolean()) result.complete(task.call());
                    else Gdx.app.postRunnable(this);
                } catch (Throwable e) {
                    result.completeExceptionally(e);
                }
            }
        });
        return result;
    }

    /** Waits until the condition, read on the render thread, holds; fails after the timeout. */
    public static void waitFor(BooleanSupplier condition, int seconds) {
        // Multiplying by 1000L keeps large second counts from overflowing int. Each check is a
        // full trip to the render thread.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!onRender(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) fail("Timed out waiting for the game");
            sleep(10);
        }
    }

    /** Whether the game's main method has returned. */
    public static boolean hasQuit(int seconds) throws InterruptedException {
        // A value of 0 waits with no limit. The result is false when the game crashed, even if its
        // thread has ended.
        gameThread.join(seconds * 1000L);
        return !gameThread.isAlive() && crash == null;
    }

    /** Presses a key (a libGDX key code) through the window's key callback. */
    public static void press(int key) {
        key(key, GLFW.GLFW_PRESS);
    }

    /** Releases a key (a libGDX key code) through the window's key callback. */
    public static void release(int key) {
        key(key, GLFW.GLFW_RELEASE);
    }

    /** Holds a key for this many frames, then releases it and lets one frame pass. */
    public static void hold(int key, int frames) {
        // The press reaches the game before the frames pass, and the last frame lets the release
        // be handled.
        press(key);
        frames(frames);
        release(key);
        frames(1);
    }

    /** Clicks the middle of the actor with the left mouse button, as the window reports it. */
    public static void click(Actor actor) {
        run(() -> {
            // This is the actor's centre, taken to stage coordinates and then to screen
            // coordinates. Screen coordinates have y down, as the window's cursor does.
            Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
            actor.getStage().stageToScreenCoordinates(point);
            cursorTo(point.x, point.y);
            long window = window();
            // GLFW has no getter for a callback. Setting null returns the current callback, and it
            // is put back at once.
            GLFWMouseButtonCallback button = GLFW.glfwSetMouseButtonCallback(window, null);
            GLFW.glfwSetMouseButtonCallback(window, button);
            // The cursor move above comes first, so the press and release land on the actor.
            button.invoke(window, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS, 0);
            button.invoke(window, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE, 0);
        });
        // Two frames let the queued events reach the stage before the test goes on.
        frames(2);
    }

    /** Moves the mouse to this point, in window coordinates, as the window reports it. */
    public static void moveMouse(double x, double y) {
        run(() -> cursorTo(x, y));
    }

    /** Sends the cursor to this point through the window's cursor callback, on the render thread. */
    private static void cursorTo(double x, double y) {
        long window = window();
        GLFWCursorPosCallback move = GLFW.glfwSetCursorPosCallback(window, null);
        GLFW.glfwSetCursorPosCallback(window, move);
        move.invoke(window, x, y);
    }

    /** Returns the first visible actor of the type under the group that matches, or fails. */
    public static <T extends Actor> T find(Group group, Class<T> type, Predicate<T> test) {
        // The search runs on the render thread, where the actor tree changes.
        T found = onRender(() -> search(group, type, test));
        if (found == null) fail("No such " + type.getSimpleName() + " is shown");
        return found;
    }

    /** Returns the visible image button under the group whose image is the texture of this key. */
    public static ImageButton button(Group group, String textureKey) {
        Texture texture = onRender(() -> DataController.getInstance().getEntry(textureKey, Texture.class));
        // Matching is by texture instance, so any button drawn from that texture matches, even
        // through a sub-region. The first one found wins.
        return find(group, ImageButton.class, b -> b.getStyle().imageUp instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) b.getStyle().imageUp).getRegion().getTexture() == texture);
    }

    private static <T extends Actor> T search(Group group, Class<T> type, Predicate<T> test) {
        for (Actor child : group.getChildren()) {
            // A hidden actor hides everything under it, even children marked visible.
            if (!child.isVisible()) continue;
            // The search is depth-first in child order. A matching group is returned before its
            // children are searched.
            if (type.isInstance(child) && test.test(type.cast(child))) return type.cast(child);
            if (child instanceof Group) {
                T found = search((Group) child, type, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void key(int key, int action) {
        run(() -> {
            long window = window();
            DefaultLwjgl3Input input = (DefaultLwjgl3Input) Gdx.input;
            // This counts up from GLFW_KEY_SPACE to the GLFW key that libGDX maps to this code. A
            // code with no GLFW key keeps the loop going.
            int glfwKey = GLFW.GLFW_KEY_SPACE;
            while (input.getGdxKeyCode(glfwKey) != key) glfwKey++;
            GLFWKeyCallback callback = GLFW.glfwSetKeyCallback(window, null);
            GLFW.glfwSetKeyCallback(window, callback);
            // Scancode 0 and mods 0 mean no modifier keys are held.
            callback.invoke(window, glfwKey, 0, action, 0);
        });
    }

    private static long window() {
        return ((Lwjgl3Graphics) Gdx.graphics).getWindow().getWindowHandle();
    }

    private static void checkAlive(long end) {
        // The crash is checked before liveness, so a crashed game is reported with its cause
        // rather than as a quit.
        if (crash != null) throw new AssertionError("The game crashed", crash);
        if (!gameThread.isAlive()) fail("The game has quit");
        if (System.currentTimeMillis() > end) fail("Timed out waiting for the game");
    }

    private static void sleep(long millis) {
        try {
            TimeUnit.MILLISECONDS.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupted wait fails the test.
            throw new AssertionError(e);
        }
    }
}
