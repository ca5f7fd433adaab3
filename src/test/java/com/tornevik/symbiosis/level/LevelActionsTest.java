/*
 * Each test enters the Meadow anew through level select, drives her with simulated key presses and
 * reads her state on the render thread. Conditions that hold for only a frame or two, such as a
 * jump's rise, a short sound or the moment of a hit, are watched with afterFirstFrame futures.
 * These are set up before the keys are pressed and checked each frame rather than between polls.
 */
package com.tornevik.symbiosis.level;

import com.tornevik.symbiosis.data.DataController;
import com.tornevik.symbiosis.data.TextboxModel;
import com.tornevik.symbiosis.model.GameModel;
import com.tornevik.symbiosis.model.GameModel.Form;
import com.tornevik.symbiosis.model.Player;
import com.tornevik.symbiosis.states.PlayerState;
import com.tornevik.symbiosis.ui.menus.HUD;
import com.tornevik.symbiosis.util.FilmStrip;
import com.tornevik.symbiosis.util.Time;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;

import java.util.concurrent.CompletableFuture;

import static com.tornevik.symbiosis.GameHarness.*;
import static com.tornevik.symbiosis.level.InLevel.*;
import static org.junit.Assert.*;

/**
 * What Aelyn does in the Meadow level, driven by keys: walking past the hint sensor, turning into
 * the frog, hedgehog and squirrel and using their powers, carrying an animal, spikes and fighting
 * the corrupted frog. Also checks the HUD parts and the sound effect these actions drive.
 */
public class LevelActionsTest {

    @Test
    public void walkingShowsTheHintAndTheFrogJumpsAndTurnsBack() {
        // enter returns once she stands idle, so x() is her resting start.
        Player p = enter(MEADOW);
        float start = x();
        assertFalse(onRender(() -> hint().visible));
        // walkTo stops within 0.5 of start + 3, so she is at least 2.5 right of the start, which
        // passes the 2.4 check with a little slack.
        walkTo(start + 3);
        assertTrue("right arrow walks her right", x() > start + 2.4f);
        assertTrue("the dialogue sensor shows its text box", onRender(() -> hint().visible));

        // The first frog model that is not an enemy.
        becomeAnimalAt(model(Form.FROG, false));
        waitFor(() -> p.onGround() && p.stateMachine.isInState(PlayerState.IDLE), 5);
        float ground = y();
        // The ground height is read only once she is idle on the ground, so rising half a unit
        // above it counts as a jump.
        CompletableFuture<Boolean> jumped = afterFirstFrame(() -> p.getY() > ground + 0.5f, () -> true);
        hold(Keys.SPACE, 3);
        waitFor(jumped::isDone, 3);
        // She must land and stand idle again before D is pressed.
        waitFor(() -> p.onGround() && p.stateMachine.isInState(PlayerState.IDLE), 5);

        // The sound lasts 0.2 s, so it is looked for after every frame
        CompletableFuture<Boolean> back = afterFirstFrame(() -> playing("transform_in") && p.getForm() == Form.AELYN, () -> true);
        // In the frog's form, D must turn her back into Aelyn and play the transform sound.
        press(Keys.D);
        waitFor(back::isDone, 3);
        release(Keys.D);
    }

    @Test
    public void hedgehogRollsFasterThanItWalks() {
        Player p = enter(MEADOW);
        becomeAnimalAt(model(Form.HEDGEHOG, false));
        waitFor(() -> p.stateMachine.isInState(PlayerState.IDLE), 5);
        float start = x();
        press(Keys.RIGHT);
        // The speed is read after a full unit of walking, not while she is still starting off.
        waitFor(() -> p.getX() > start + 1, 5);
        // Walking speed stays at or below 2.1.
        assertTrue(onRender(() -> p.getVX()) <= 2.1f);
        press(Keys.SPACE);
        // With Space she rolls at more than 4, about twice her walking speed.
        waitFor(() -> p.stateMachine.isInState(PlayerState.ROLLING) && p.getVX() > 4, 5);
        release(Keys.SPACE);
        release(Keys.RIGHT);
    }

    @Test
    public void squirrelGlidesDownFromTheLedgeSlowerThanSheWouldFall() {
        Player p = enter(MEADOW);
        becomeAnimalAt(model(Form.SQUIRREL, false));
        waitFor(() -> p.stateMachine.isInState(PlayerState.IDLE), 5);
        float ledge = y();
        // The two futures take the game time when she is 0.5 and then 2.5 below the ledge, so they
        // mark the same 2 units of descent.
        CompletableFuture<Float> off = afterFirstFrame(() -> p.getY() < ledge - 0.5f, Time::getSecondsSinceLevelStart);
        CompletableFuture<Float> down = afterFirstFrame(() -> p.getY() < ledge - 2.5f, Time::getSecondsSinceLevelStart);
        press(Keys.SPACE);
        press(Keys.RIGHT);
        waitFor(down::isDone, 10);
        release(Keys.RIGHT);
        release(Keys.SPACE);
        // In game seconds, against a fall from rest over the same 2 units
        float glided = down.join() - off.join();
        World world = field(gc(), "world");
        // A fall from rest over h units takes sqrt(2h / g); with h = 2 and a gravity of -10 that
        // is about 0.63 s, so she must take over 1.26 s.
        float fall = (float) Math.sqrt(2 * 2 / -onRender(() -> world.getGravity().y));
        assertTrue("glides 2 units in " + glided + " s, a fall takes " + fall + " s", glided > 2 * fall);
    }

    @Test
    public void sheCarriesAnAnimalAndPutsItDown() {
        Player p = enter(MEADOW);
        GameModel frog = model(Form.FROG, false);
        // She walks onto the frog and waits until a pickup is possible.
        walkTo(onRender(frog::getX));
        waitFor(p::canPickup, 3);
        hold(Keys.SPACE, 2);
        assertSame(frog, onRender(p::getCollectedAnimal));
        // An animal that is carried is inactive.
        assertFalse(onRender(frog::isActive));
        indicator("HUD_Collection_frog");

        // Walking at least three units on means she puts it down away from where she picked it up.
        walkPast(x() + 3);
        // Both positions are captured in the frame her carried animal becomes null, before the
        // frog has moved.
        CompletableFuture<Vector2[]> drop = afterFirstFrame(() -> p.getCollectedAnimal() == null,
                () -> new Vector2[] {p.getPosition(), frog.getPosition()});
        hold(Keys.SPACE, 2);
        waitFor(drop::isDone, 5);
        assertEquals("put down where she stands", drop.join()[0], drop.join()[1]);
        assertTrue(onRender(frog::isActive));
        indicator("HUD_Collection_empty");
    }

    @Test
    public void spikesHurtHerAndSendHerOutOfThem() {
        Player p = enter(MEADOW);
        FilmStrip bar = onRender(() -> DataController.getInstance().getEntry("HUD_Healthbar", FilmStrip.class));
        // The bar's frame is size − 1 − health; for example, a 6-frame bar at health 3 shows frame
        // 2.
        assertEquals(bar.getSize() - 1 - Player.STARTING_HEALTH, (int) onRender(bar::getFrame));
        place(29);
        Vector2 clear = new Vector2();
        // Each frame before the hit stores her position in clear. On the first frame with lost
        // health, the future takes her x.
        CompletableFuture<Float> hit = afterFirstFrame(() -> {
            if (p.getHealth() < Player.STARTING_HEALTH) return true;
            clear.set(p.getPosition());
            return false;
        }, p::getX);
        // Taps right up to 100 times, stopping once her health drops.
        for (int i = 0; i < 100 && p.getHealth() == Player.STARTING_HEALTH; i++) {
            press(Keys.RIGHT);
            release(Keys.RIGHT);
        }
        waitFor(hit::isDone, 5);
        frames(5);
        assertEquals(Player.STARTING_HEALTH - 1, p.getHealth());
        // She must be sent exactly one unit from her last clear position.
        assertEquals("sent a unit from where she last stood clear of them", 1, Math.abs(hit.join() - clear.x), 1e-4f);
        assertTrue(onRender(p::onGround));
        assertEquals("the health bar follows", bar.getSize() - 1 - p.getHealth(), (int) onRender(bar::getFrame));
    }

    @Test
    public void fightingTheCorruptedFrogTurnsItBackIntoAFrog() {
        Player p = enter(MEADOW);
        GameModel enemy = model(Form.FROG, true);
        press(Keys.RIGHT);
        waitFor(() -> enemy.getX() - p.getX() < 3, 10);
        // Attack rounds of 30 frames, up to 10 of them, go on while the enemy is still among the
        // models.
        for (int i = 0; i < 10 && onRender(() -> gc().getModels().contains(enemy, true)); i++) {
            hold(Keys.F, 2);
            frames(28);
        }
        release(Keys.RIGHT);
        assertTrue(onRender(enemy::getHealth) <= 0);
        assertNull("no enemy is left", model(Form.FROG, true));
        // The two frogs are the level's own frog and the one the enemy became.
        assertEquals("it is a frog again", 2, (int) onRender(() -> {
            int frogs = 0;
            for (GameModel m : gc().getModels()) if (m != p && m.getForm() == Form.FROG) frogs++;
            return frogs;
        }));
    }

    /** Walks onto the animal and turns into it with D */
    private static void becomeAnimalAt(GameModel animal) {
        Player p = player();
        walkTo(onRender(animal::getX));
        // She must stand close enough to transform before D is held.
        waitFor(p::canTransform, 3);
        hold(Keys.D, 2);
        waitFor(() -> p.getForm() == animal.getForm(), 3);
    }

    private static TextboxModel hint() {
        // The controller's private text box list is read through the harness's field helper.
        Array<TextboxModel> boxes = field(gc(), "textboxes");
        for (TextboxModel box : boxes) if (box.name.equals("walk_hint")) return box;
        throw new AssertionError("no hint text box");
    }

    /** Fails unless the HUD's carried-animal indicator shows this texture */
    private static void indicator(String textureKey) {
        // Two frames let the HUD update after the pickup or drop.
        frames(2);
        Texture texture = onRender(() -> DataController.getInstance().getEntry(textureKey, Texture.class));
        find(overlay(HUD.class), Image.class, i -> i.getDrawable() instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) i.getDrawable()).getRegion().getTexture() == texture);
    }
}
