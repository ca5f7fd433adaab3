/*
 * Starts the game once and keeps its SoundController for every test. Tests play, stop and fade
 * named tracks through the controller and check the result by reading its tracks, fading and
 * masterVolume fields by name. The last test bypasses the controller, building a Sound and
 * querying its OpenAL source directly.
 */
package com.tornevik.symbiosis.ui;

import com.tornevik.symbiosis.GameHarness;
import com.tornevik.symbiosis.data.DataController;
import com.tornevik.symbiosis.sound.Sound;
import com.tornevik.symbiosis.sound.SoundController;
import com.tornevik.symbiosis.ui.menus.OptionsMenu;
import com.tornevik.symbiosis.ui.screens.MainMenu;
import com.badlogic.gdx.scenes.scene2d.Actor;

import de.pottgames.tuningfork.Audio;
import de.pottgames.tuningfork.SoundBuffer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.openal.AL10;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;

import static com.tornevik.symbiosis.GameHarness.*;
import static com.tornevik.symbiosis.ui.MenuSteps.shown;
import static org.junit.Assert.*;

/**
 * Sound through OpenAL: the menu music plays on the main menu, button clicks play effects, tracks
 * play and fade at their share of the master volume, and a sound frees its own source.
 */
public class SoundTest {
    private static SoundController sound;

    @BeforeClass
    public static void startGame() {
        GameHarness.start();
        sound = onRender(SoundController::getInstance);
    }

    private static boolean playing(String track) {
        return onRender(() -> sound.isPlaying(track));
    }

    private static float volume(String track) {
        // A track never loaded into tracks gives null here, so only names the controller knows can
        // be passed.
        return onRender(() -> ((Map<String, Sound>) field(sound, "tracks")).get(track).getVolume());
    }

    /** Whether a fade thread holds the track, read on any thread */
    private static boolean fading(String track) {
        // Reads the map on the calling thread under the controller's lock, not through onRender,
        // so waitFor can poll it while a fade thread is running.
        synchronized (sound) {
            return ((Map<String, Thread>) field(sound, "fading")).containsKey(track);
        }
    }

    @Test
    public void menuMusicPlaysOnMainMenu() {
        assertTrue(screen() instanceof MainMenu);
        assertTrue(playing("menu"));
    }

    @Test
    public void clicksPlayForwardAndBackEffects() {
        // The effect must be silent before the click, so hearing it afterwards is caused by the
        // click.
        assertFalse(playing("click_forward"));
        clickAndHear(button(shown(), "Main_Menu_Options"), "click_forward");
        assertFalse(playing("click_back"));
        clickAndHear(button(find(shown(), OptionsMenu.class, m -> true), "Options_Back"), "click_back");
    }

    /** The effects last 0.2 s, so the track is looked for after every frame from the click on. */
    private static void clickAndHear(Actor button, String track) {
        CompletableFuture<Boolean> heard = afterFirstFrame(() -> SoundController.getInstance().isPlaying(track), () -> true);
        click(button);
        // Only completion is awaited, up to 5 seconds; the future completes only once the track
        // has been heard playing.
        waitFor(heard::isDone, 5);
    }

    @Test
    public void tracksKeepTheirShareOfTheMasterVolume() {
        // masterVolume is the raw field, display the value the getter reports. Halving display
        // must halve the raw value, so a track at master m ends at m / 2.
        float master = field(sound, "masterVolume");
        float display = onRender(sound::getMasterVolume);
        run(() -> {
            // storm_b plays at the default volume, storm_t at 0, and walk as an effect at 1.
            sound.play(true, "storm_b");
            sound.play(0f, true, "storm_t");
            sound.playSFX(1f, false, "walk");
        });
        // A track played without a volume takes the full master volume as its share.
        assertEquals(master, volume("storm_b"), 1e-6f);
        float effect = volume("walk");
        run(() -> sound.setMasterVolume(display / 2));
        assertEquals(master / 2, volume("storm_b"), 1e-6f);
        assertEquals("a silent layer stays silent", 0f, volume("storm_t"), 0f);
        assertEquals("effects keep their volume", effect, volume("walk"), 0f);
        // Restores the master and stops both layers, so later tests find them silent.
        run(() -> {
            sound.setMasterVolume(display);
            sound.stop("storm_b", "storm_t");
        });
    }

    @Test
    public void fadesEndOnTracksThatAreNotPlaying() {
        run(() -> {
            // cave_b is never started here, so the fade has to end without it playing.
            sound.setVolume(0f, "cave_b");
            sound.fadeIn(10, "cave_b");
        });
        waitFor(() -> !fading("cave_b"), 5);
        // A finished fade leaves the track at the full master volume, even though it never played.
        assertEquals((float) field(sound, "masterVolume"), volume("cave_b"), 1e-6f);

        // A playing track at 0.1 or quieter is stopped at once, not faded; the menu music is kept.
        run(() -> {
            sound.play(0.1f, true, "cave_t");
            sound.crossFadeInPlay(2000, true, "desert_b", "menu");
        });
        assertFalse(playing("cave_t"));
        assertFalse(fading("cave_t"));
        assertTrue(playing("menu"));
    }

    @Test
    public void clearingFadesWhileOneRunsRaisesNothing() throws InterruptedException {
        AtomicReference<Throwable> error = new AtomicReference<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Any exception thrown on the fade thread is captured here instead of being printed. The
        // old handler comes back in finally, so other tests keep it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> error.set(e));
        try {
            Thread fade = onRender(() -> {
                sound.setVolume(0f, "clouds_b");
                sound.fadeIn(50, "clouds_b");
                // The fade thread is taken from the map before resetFades, in the same onRender
                // call, so the reset certainly meets a fade that has already started.
                Thread running = ((Map<String, Thread>) field(sound, "fading")).get("clouds_b");
                sound.resetFades();
                return running;
            });
            fade.join(5000);
            // Waits up to 5 seconds for the thread; it must have ended and thrown nothing.
            assertFalse(fade.isAlive());
            assertNull(error.get());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void aSoundPlaysAtFullVolumeAndFreesItsOwnSource() {
        Sound fresh = onRender(() -> new Sound(DataController.getInstance().getEntry("teleport", SoundBuffer.class)));
        run(() -> fresh.play(Audio.get()));
        // The Sound's source field holds a BufferedSoundSource, and its id is the OpenAL source
        // name queried below.
        int source = field(field(fresh, "source"), "id");
        assertEquals(1f, onRender(() -> AL10.alGetSourcef(source, AL10.AL_GAIN)), 0f);
        run(() -> fresh.freeSource(Audio.get()));
        // alIsSource turns false once freeSource has deleted the OpenAL source.
        assertFalse(onRender(() -> AL10.alIsSource(source)));
    }
}
