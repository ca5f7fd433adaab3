package com.tornevik.symbiosis;

import com.tornevik.symbiosis.util.Controllers;
import com.tornevik.symbiosis.util.XBoxController;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.function.BooleanSupplier;

/**
 * Class for reading player input. Supports a keyboard, an X-Box
 * controller and other gamepads.
 */
public class InputController {
	/** The singleton instance of the input controller */
	private static InputController theController = null;

	/** The current gamepad */
	Controller gamepad;

	/** The x-boxcontroller, if any */
	XBoxController xbox;

	public static enum InputName {
		Action, Fight, Transform, Pickup, Reset, Next, Previous, Debug, Exit, Pause, Left, Right
	}

	// Try to prevent the user from doing multiple actions with one click
	private boolean resetPrevious;
	private boolean nextPrevious;
	private boolean prevPrevious;
	private boolean debugPrevious;
	private boolean exitPrevious;
	private boolean pausePrevious;
	private boolean fightPrevious;
	private boolean transformPrevious;
	private boolean pickupPrevious;

	// Actual code for the key codes
	private int action = Keys.SPACE;
	private int fight = Keys.F;
	private int transform = Keys.D;
	private int pickup = Keys.SPACE;
	private int reset = Keys.R;
	private int next = Keys.E;
	private int previous = Keys.W;
	private int debug = Keys.Q;
	private int exit = Keys.ESCAPE;
	private int pause = Keys.T;
	private int left = Keys.LEFT;
	private int right = Keys.RIGHT;

	/** How much the crosshair speeds up each frame the gamepad stick is held */
	private static final float GP_ACCELERATE = 1.0f;
	/** The maximum the crosshair can move with long presses */
	private static final float GP_MAX_SPEED = GP_ACCELERATE * 10;
	/** The amount a crosshair movement must exceed to register */
	private static final float GP_THRESHOLD = 0.01f;

	// A bunch of different "functions" to poll the current state of whatever
	// we're using, be it a keyboard or a controller or some mix of the two
	BooleanSupplier resetPressedFunction, exitPressedFunction, nextPressedFunction, prevPressedFunction;
	BooleanSupplier debugPressedFunction, pausePressedFunction, pickupPressedFunction, actionPressedFunction;
	BooleanSupplier transformPressedFunction, fightPressedFunction;

	/** Whether the reset button is pressed. */
	private boolean resetPressed;
	/** Whether the next button is pressed. */
	private boolean nextPressed;
	/** Whether the previous button is pressed. */
	private boolean prevPressed;

	/**
	 * Whether the debug toggle was pressed.
	 *
	 * We allow the player to toggle debug mode.
	 */
	private boolean debugPressed;
	/**
	 * Whether the exit button was pressed.
	 *
	 * We allow players to quit the game
	 */
	private boolean exitPressed;
	/**
	 * Whether the pause button was pressed.
	 *
	 * We allow players to pause the game
	 */
	private boolean pausePressed;
	/** Whether the active action button was pressed. */
	private boolean actionPressed;
	/** Whether the fight button is pressed */
	private boolean fightPressed;
	/** Whether the transform button is pressed */
	private boolean transformPressed;
	/** Whether the pick up button is pressed */
	private boolean pickupPressed;

	/** How much we are moving horizontally. */
	private float horizontal;
	/** How much we are moving vertically. */
	private float vertical;

	/** How much we are looking horizontally. */
	private float rhorizontal;
	/** How much we are looking vertically. */
	private float rvertical;

	/** The crosshair position */
	private Vector2 crosshair;

	/** For tracking fast we are holding down the crosshair movement */
	private float momentum;

	/** A cache for clamping the cursor movement with the controller */
	private Vector2 crosscache;

	/** Whether or not a gamepad is currently connected. */
	public boolean isGamePadConnected() {
		return gamepad != null && gamepad.isConnected();
	}

	/** Whether or not a controller is currently connected. */
	public boolean isControllerConnected() {
		return isGamePadConnected() || isXboxControllerConnected();
	}

	/** Whether or not an xbox controller is currently connected. */
	public boolean isXboxControllerConnected() {
		return xbox != null && xbox.isConnected();
	}

	/**
	 * Lazily creates one shared instance on first call; this is not synchronized, so it assumes
	 * calls come from a single thread.
	 */
	public static InputController getInstance() {
		if (theController == null) {
			theController = new InputController();
		}
		return theController;
	}

	/**
	 * Binds to the first XBox controller if one exists, otherwise to the first other controller.
	 * With neither, the press suppliers stay null, so readGamepad must never run in that case.
	 */
	public InputController() {
		Array<XBoxController> xboxes = Controllers.get().getXBoxControllers();
		Array<Controller> otherControllers = Controllers.get().getControllers();
		if (xboxes.size > 0) {
			xbox = xboxes.get(0);

			resetPressedFunction = xbox::getDPadUp;
			exitPressedFunction = xbox::getBack;
			nextPressedFunction = xbox::getDPadRight;
			prevPressedFunction = xbox::getDPadLeft;
			debugPressedFunction = xbox::getY;
			pausePressedFunction = xbox::getStart;
			pickupPressedFunction = xbox::getA;
			actionPressedFunction = xbox::getA;
			transformPressedFunction = xbox::getX;
			fightPressedFunction = xbox::getB;
		} else if (otherControllers.size > 0) {
			gamepad = otherControllers.get(0);
			// Buttons 0 to 7 and axes 6 and 7 are indices on the generic controller; axis 7 below
			// zero means reset and axis 6 means next or previous depending on its sign.
			resetPressedFunction = () -> gamepad.getAxis(7) < 0;
			exitPressedFunction = () -> gamepad.getButton(6);
			nextPressedFunction = () -> gamepad.getAxis(6) > 0;
			prevPressedFunction = () -> gamepad.getAxis(6) < 0;
			debugPressedFunction = () -> gamepad.getButton(3);
			pausePressedFunction = () -> gamepad.getButton(7);
			// Pickup and action read the same button, so one press sets both.
			pickupPressedFunction = () -> gamepad.getButton(0);
			actionPressedFunction = () -> gamepad.getButton(0);
			transformPressedFunction = () -> gamepad.getButton(2);
			fightPressedFunction = () -> gamepad.getButton(1);
		} else {
			xbox = null;
			gamepad = null;
		}

		this.crosshair = new Vector2();
		this.crosscache = new Vector2();
	}

	public float getHorizontal() {
		return horizontal;
	}

	public float getRightHorizontal() {
		return rhorizontal;
	}
	public float getRightVertical() {
		return rvertical;
	}

	public float getVertical() {
		return vertical;
	}

	/**
	 * Returns the shared crosscache vector, so the value is overwritten by the next readGamepad or
	 * getCrossHair call; copy it to keep it.
	 */
	public Vector2 getCrossHair() {
		return crosscache.set(crosshair);
	}

	/**
	 * Returns true if the player is trying to take some sort of action
	 * (generic input).
	 * 
	 * This is a current frame check, not a difference check.
	 *
	 * @return true if the player is taking some sort of action
	 */
	public boolean didAction() {
		// Unlike the other did* methods, this returns true on every frame the button is held.
		return actionPressed;
	}

	/**
	 * Returns true if the player wants to use the pickup power
	 *
	 * @return true if the player wants to use the pickup power.
	 */
	public boolean didPickup() {
		// Edge check: true only on the first frame of a press, because readInput copies the last
		// frame's state into pickupPrevious before reading.
		return pickupPressed && !pickupPrevious;
	}

	/**
	 * Returns true if the player wants to use their fighting power
	 *
	 * @return true if the player wants to use their fighting power.
	 */
	public boolean didFight() {
		return fightPressed && !fightPrevious;
	}

	/**
	 * Returns true if the player wants to use their transformation power
	 *
	 * @return true if the player wants to use their transformation power.
	 */
	public boolean didTransform() {
		return transformPressed && !transformPrevious;
	}

	/**
	 * Returns true if we should reset the game.
	 *
	 * @return true if we should reset the game.
	 */
	public boolean didReset() {
		return resetPressed && !resetPrevious;
	}

	/**
	 * Returns true if the player wants to go to the next level
	 *
	 * @return true if the player wants to go to the next level
	 */
	public boolean didNext() {
		return nextPressed && !nextPrevious;
	}

	/**
	 * Returns true if the player wants to go to the previous level
	 *
	 * @return true if the player wants to go to the previous level
	 */
	public boolean didPrevious() {
		return prevPressed && !prevPrevious;
	}

	/**
	 * Returns true if we should toggle debug mode.
	 *
	 * @return true if we should toggle debug mode.
	 */
	public boolean didDebug() {
		return debugPressed && !debugPrevious;
	}

	/**
	 * Returns true if the player wants to exit the game.
	 *
	 * @return true if the player wants to exit the game.
	 */
	public boolean didExit() {
		return exitPressed && !exitPrevious;
	}

	/**
	 * Returns true if the player wants to pause the game.
	 *
	 * @return true if the player wants to pause the game.
	 */
	public boolean didPause() {
		return pausePressed && !pausePrevious;
	}

	/**
	 * Reads the input for the player.
	 *
	 * This centralizes all input in a single method. The gamepad is read
	 * first when one is connected, and the keyboard is always read.
	 *
	 * @param bounds The game bounds in world coordinates
	 * @param scale  The drawing scale
	 */
	public void readInput(Rectangle bounds, Vector2 scale) {
		// Copy state from last animation frame
		// Helps us ignore buttons that are held down
		resetPrevious = resetPressed;
		// The previous flags must be copied before either read method runs, or the edge checks in
		// the did* methods would compare against this frame.
		debugPrevious = debugPressed;
		exitPrevious = exitPressed;
		nextPrevious = nextPressed;
		prevPrevious = prevPressed;
		pausePrevious = pausePressed;
		fightPrevious = fightPressed;
		transformPrevious = transformPressed;
		pickupPrevious = pickupPressed;

		// Only read the gamepad if one is connected
		if ((xbox != null && xbox.isConnected()) || gamepad != null && gamepad.isConnected()) {
			readGamepad(bounds, scale);
			readKeyboard(bounds, scale, true);
		} else {
			readKeyboard(bounds, scale, false);
		}
	}

	public void readInput() {
		GameCanvas canvas = GameCanvas.getInstance();
		// The scale is the window's pixels per world unit, so the crosshair is in world units
		// inside the view's bounds.
		readInput(new Rectangle(0, 0, canvas.getWidth(), canvas.getHeight()),
				new Vector2(Gdx.graphics.getWidth() / canvas.getWidth(), Gdx.graphics.getHeight() / canvas.getHeight()));
	}

	/**
	 * Reads input from a controller connected to this computer.
	 *
	 * @param bounds The game bounds in world coordinates
	 * @param scale  The drawing scale
	 */
	private void readGamepad(Rectangle bounds, Vector2 scale) {
		this.resetPressed = resetPressedFunction.getAsBoolean();
		this.exitPressed = exitPressedFunction.getAsBoolean();
		this.nextPressed = nextPressedFunction.getAsBoolean();
		this.prevPressed = prevPressedFunction.getAsBoolean();
		this.debugPressed = debugPressedFunction.getAsBoolean();
		this.pausePressed = pausePressedFunction.getAsBoolean();
		this.pickupPressed = pickupPressedFunction.getAsBoolean();
		this.actionPressed = actionPressedFunction.getAsBoolean();
		this.transformPressed = transformPressedFunction.getAsBoolean();
		this.fightPressed = fightPressedFunction.getAsBoolean();

		// Stick values are copied before the dead zone is applied, so the crosshair movement below
		// uses the raw stick values.
		float x = xbox == null ? gamepad.getAxis(0) : xbox.getLeftX();
		float y = xbox == null ? gamepad.getAxis(1) : xbox.getLeftY();
		this.horizontal = x;
		this.vertical = y;

		// Only the XBox controller supplies a right stick; a generic gamepad always reports zero
		// look input.
		this.rhorizontal = xbox == null ? 0 : xbox.getRightX();
		this.rvertical = xbox == null ? 0 : xbox.getRightY();
		// Ignore input within the dead zone
		if ((horizontal < .5 && horizontal > 0) || (horizontal > -.5 && horizontal < 0)) {
			horizontal = 0;
		}

		if ((vertical < .5 && vertical > 0) || (vertical > -.5 && vertical < 0)) {
			vertical = 0;
		}
		if ((rhorizontal < .5 && rhorizontal > 0) || (rhorizontal > -.5 && rhorizontal < 0)) {
			rhorizontal = 0;
		}

		// Ignore input within the dead zone
		if ((rvertical < .5 && rvertical > 0) || (rvertical > -.5 && rvertical < 0)) {
			rvertical = 0;
		}

		// Move the crosshair with growing momentum, capped at the maximum speed
		crosscache.set(x, y);
		// Momentum grows by 1 each frame the stick is held, up to 10, and resets when it is
		// released. For example, stick (0.5, 0) on frame 3 moves the crosshair by 1.5 / scale.x.
		if (crosscache.len2() > GP_THRESHOLD) {
			momentum += GP_ACCELERATE;
			momentum = Math.min(momentum, GP_MAX_SPEED);

			crosscache.scl(momentum);
			crosscache.scl(1 / scale.x, 1 / scale.y);
			crosshair.add(crosscache);
		} else {
			momentum = 0;
		}

		clampPosition(bounds);
	}

	/**
	 * Reads input from the keyboard.
	 *
	 * This controller reads input from the keyboard, regardless of whether
	 * or not a gamepad is connected.
	 *
	 * @param bounds The game bounds in world coordinates
	 * @param scale  The drawing scale
	 * @param secondary True if the keyboard adds to the gamepad input already read.
	 */
	private void readKeyboard(Rectangle bounds, Vector2 scale, boolean secondary) {
		this.resetPressed = (secondary && resetPressed) || Gdx.input.isKeyPressed(this.reset);
		this.debugPressed = (secondary && debugPressed) || Gdx.input.isKeyPressed(this.debug);
		this.prevPressed = (secondary && prevPressed) || Gdx.input.isKeyPressed(this.previous);
		this.nextPressed = (secondary && nextPressed) || Gdx.input.isKeyPressed(this.next);
		this.exitPressed = (secondary && exitPressed) || Gdx.input.isKeyPressed(this.exit);
		this.pausePressed = (secondary && pausePressed) || Gdx.input.isKeyPressed(this.pause);
		this.actionPressed = (secondary && actionPressed) || Gdx.input.isKeyPressed(this.action);
		this.pickupPressed = (secondary && pickupPressed) || Gdx.input.isKeyPressed(this.pickup);
		this.transformPressed = (secondary && transformPressed) || Gdx.input.isKeyPressed(this.transform);
		this.fightPressed = (secondary && fightPressed) || Gdx.input.isKeyPressed(this.fight);
		// As the secondary device, the keyboard adds to the stick value, so the result can reach
		// ±2. Holding left and right together cancels out.
		horizontal = secondary ? horizontal : 0.0f;
		if (Gdx.input.isKeyPressed(right)) {
			horizontal += 1.0f;
		}

		if (Gdx.input.isKeyPressed(left)) {
			horizontal -= 1.0f;
		}

		// The mouse always overwrites the crosshair, including any gamepad movement from this
		// frame. Screen y points down, so it is negated and shifted up by bounds.height.
		crosshair.set(Gdx.input.getX(), Gdx.input.getY());
		crosshair.scl(1 / scale.x, -1 / scale.y);
		crosshair.y += bounds.height;

		clampPosition(bounds);
	}

	/**
	 * Clamp the cursor position so that it does not go outside the window
	 *
	 * While this is not usually a problem with mouse control, this is critical the
	 * with the gamepad. It prevents the cursor from going off the screen. If it
	 * goes off the screen, then the cursor is invisible until it is moved back
	 * onto the screen.
	 * 
	 * @param bounds Given window bounds
	 */
	private void clampPosition(Rectangle bounds) {
		// Keeps the crosshair inside [x, x+width] and [y, y+height], both ends included.
		crosshair.x = Math.max(bounds.x, Math.min(bounds.x + bounds.width, crosshair.x));
		crosshair.y = Math.max(bounds.y, Math.min(bounds.y + bounds.height, crosshair.y));
	}

	public void resetControlsToDefault(){
		action = Keys.SPACE;
		fight = Keys.F;
		transform = Keys.D;
		pickup = Keys.SPACE;
		reset = Keys.R;
		next = Keys.E;
		previous = Keys.W;
		debug = Keys.Q;
		exit = Keys.ESCAPE;
		pause = Keys.T;
		left = Keys.LEFT;
		right = Keys.RIGHT;
	}

	/**
	 * Keys are compared by their printed names; unbound entries print as Keys.UNKNOWN's name.
	 */
	public String getBindingValue(InputName input){
		switch (input){
			case Action: return Keys.toString(action);
			case Fight: return Keys.toString(fight);
			case Transform: return Keys.toString(transform);
			case Pickup: return Keys.toString(pickup);
			case Reset: return Keys.toString(reset);
			case Next: return Keys.toString(next);
			case Previous:	return Keys.toString(previous);
			case Debug:	return Keys.toString(debug);
			case Exit: return Keys.toString(exit);
			case Pause:	return Keys.toString(pause);
			case Left:	return Keys.toString(left);
			case Right: return Keys.toString(right);
			default: return "Unknown";
		}
	}


	/**
	 * Returns the input currently bound to the given key, or null if none is.
	 *
	 * @param key The key code to look up
	 */
	private InputName inputWithKey(int key){
		for(InputName input : InputName.values()){
			// Returns the first input in enum order. Action and Pickup both default to SPACE, so
			// only Action is found for that key.
			if(getBindingValue(input).equals(Keys.toString(key))){
				return input;
			}
		}
		return null;
	}

	/**
	 * Rebinding is allowed only when no controller was found at construction. Any input already
	 * using the key is set to UNKNOWN first, so a key is bound to one input at a time.
	 */
	public boolean attemptBind(InputName input, int key){
		if(xbox == null && gamepad == null) {
			InputName inputToReplace = inputWithKey(key);
			if (inputToReplace != null) {
				assignBinding(inputToReplace, Keys.UNKNOWN);
			}
			assignBinding(input, key);
			return true;
		}
		return false;
	}

	private void assignBinding(InputName input, int key){
		switch (input){
			case Action:
				action = key;
				break;
			case Fight:
				fight = key;
				break;
			case Transform:
				transform = key;
				break;
			case Pickup:
				pickup = key;
				break;
			case Reset:
				reset = key;
				break;
			case Next:
				next = key;
				break;
			case Previous:
				previous = key;
				break;
			case Debug:
				debug = key;
				break;
			case Exit:
				exit = key;
				break;
			case Pause:
				pause = key;
				break;
			case Left:
				left = key;
				break;
			case Right:
				right = key;
				break;
		}
	}

}
