package com.tornevik.symbiosis;

import com.tornevik.symbiosis.model.Enemy;
import com.tornevik.symbiosis.model.GameModel;
import com.tornevik.symbiosis.util.RandomController;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ArrayMap;

/**
 * AI movement queue for controlling enemies.
 * <p>
 * Enemies react using a state machine. Enemies have two states: attack and
 * non-attack In the attack state, the enemies move toward and attack the
 * player. In the non-attack state, enemies
 * <p>
 * run in a pre-programmed pattern
 *
 */
public class MovementQueue {
	/** Stored movement plans for non-attack */
	private static ArrayMap<Integer, Float[]> plans = new ArrayMap<>(false, 10);
	/** Temporary cache for any vector math we need */
	private static Vector2 temp = new Vector2();

	/** Frames between the frog deciding to attack and the attack itself */
	private static final int FROG_ATTACK_DELAY = 19;
	/**
	 * Wait frames used once the target is in range but not yet attackable; the cooldown must drop
	 * below the negative of this value before a new attack roll.
	 */
	private static final int FROG_ATTACK_COOLDOWN = 100;
	private static final int SQUIRREL_ATTACK_DELAY = 22;

	private static final int SQUIRREL_ATTACK_COOLDOWN = 40;
	/** The starting cooldown of a new enemy */
	private static final int MAX_COOLDOWN = 200;

	/** The current frames till the next attack */
	private int attackCooldown;
	/** Current index within the movement plan */
	private int index;
	/** Current path being followed (index for plans) */
	private int path;

	/** Clamped direction for movement (-1.0, 0.0, 1.0) */
	private float movement;
	/** Whether we facing right */
	private boolean facingRight;
	/** Whether we are jumping */
	private boolean isJumping;
	/** Whether we are attacking */
	private boolean isAttacking;
	/** Whether we are rolling */
	private boolean isRolling;
	/** If we will fight the player */
	private boolean willFight;

	/** What kind of Enemy */
	private GameModel.Form form;
	/** If this queue controls an enemy */
	private boolean isEnemy;

	/** Width of the enemy */
	private float width;
	/** Width of the player */
	private float playerWidth;

	public MovementQueue(GameModel.Form form, boolean isEnemy, int path) {
		this.form = form;
		this.isEnemy = isEnemy;
		this.path = path;
		this.index = 0;
		// A new enemy starts at -200, below both attack thresholds, so it may roll for an attack
		// at once. The two-argument constructor leaves the cooldown at 0.
		this.attackCooldown = -MAX_COOLDOWN;
	}

	public MovementQueue(GameModel.Form form, boolean isEnemy) {
		this.form = form;
		this.isEnemy = isEnemy;
		this.path = 0;
		this.index = 0;
	}

	public void stopMoving() {
		path = 0;
		index = 0;
	}

	public void setWidths(float playerwidth, float width) {
		this.playerWidth = playerwidth;
		this.width = width;
	}

	/**
	 * Sets movement, facing and attack flags for one frame and always returns true. Aggro applies
	 * only when the target is within 1 unit vertically; otherwise the enemy follows its saved
	 * plan, which must exist for path.
	 */
	public boolean think(Vector2 cur, Vector2 target) {
		temp.set(target);
		temp.sub(cur);
		float len = lengthAdjustment(temp.x);
		len = Math.abs(len);
		len = len < 0.01 ? 0.0f : len;

		if (Math.abs(temp.y) > 1.0f){
			len = 0.0f;
		}

		isJumping = false;

		// If the target is on the same level and within aggro range
		if (isEnemy && len != 0 && (int) len <= Enemy.getAggroRange()) {
			facingRight = temp.x > 0;
			movement = 0;
			isAttacking = false;
			willFight = false;
			isRolling = false;
			switch (form) {
				case HEDGEHOG:
					// Only move in the x-direction
					// Try to get to point
					movement = temp.clamp(-1.0f, 1.0f).x;
					if ((int) len <= Enemy.getAttackRange(GameModel.Form.HEDGEHOG, facingRight)) {
						isAttacking = true;
						willFight = true;
						isRolling = true;
					} else {
						isAttacking = false;
						willFight = false;
						isRolling = false;
					}
					break;
				case SQUIRREL:
					// Attack when in range, otherwise wait out the cooldown
					// before moving toward the target
					if ((int) len <= Enemy.getAttackRange(GameModel.Form.SQUIRREL, facingRight)) {
						short action = squirrelThink();

						isAttacking = (action & 0x01) != 0;
						willFight = (action & 0x02) != 0;
					} else if (attackCooldown >= -SQUIRREL_ATTACK_COOLDOWN) {
						attackCooldown--;
						movement = 0;
					} else {
						movement = temp.x >= 0 ? 1f : -1f;
					}
					break;
				case FROG:
					// Attack when in range, otherwise wait out the cooldown
					// before moving toward the target
					if ((int) len <= Enemy.getAttackRange(GameModel.Form.FROG, facingRight)) {
						short action = frogThink();

						isAttacking = (action & 0x01) != 0;
						willFight = (action & 0x02) != 0;
					} else if (attackCooldown >= -FROG_ATTACK_COOLDOWN) {
						attackCooldown--;
						movement = 0;
					} else {
						movement = temp.x >= 0 ? 1f : -1f;
					}
					break;
				default:
					throw new RuntimeException("Enemies must have a valid type");
			}
		} else {
			// Adjust movement and facing to match movement
			movement = plans.get(path)[index];
			index++;
			if (index >= plans.get(path).length) {
				index = 0;
			}

			isAttacking = false;
			isRolling = false;
			willFight = false;
			// Plan values are only -1, 0 or 1; at 0 the previous facing is kept.
			switch (Math.round(movement)) {
				case -1:
					facingRight = false;
					break;
				case 1:
					facingRight = true;
					break;
			}
		}
		return true;
	}

	private short frogThink() {
		short bits = 0;
		if (attackCooldown < -FROG_ATTACK_COOLDOWN) {
			// The roll gets easier the longer the enemy waits. For example, at cooldown -300 a
			// roll of 51 or more gives chance > 350. A hit sets the delay, and the attack bit
			// fires when the countdown reaches 0.
			int chance = RandomController.rollInt(0, 100) - attackCooldown;
			if (chance > 350) {
				bits |= 0x02;
				attackCooldown = FROG_ATTACK_DELAY;
			}
		}
		if (attackCooldown == 0) {
			bits |= 0x01;
		}
		attackCooldown--;
		return bits;
	}

	private short squirrelThink() {
		short bits = 0;
		if (attackCooldown < -SQUIRREL_ATTACK_COOLDOWN) {
			int chance = RandomController.rollInt(0, 100) - attackCooldown;
			if (chance > 200) {
				bits |= 0x02;
				attackCooldown = SQUIRREL_ATTACK_DELAY;
			}
		}
		if (attackCooldown == 0) {
			bits |= 0x01;
		}
		attackCooldown--;
		return bits;
	}

	/**
	 * Takes the enemy width off a gap to the right and the player width off a gap to the left, so
	 * the gap is measured between edges. The caller takes the absolute value.
	 */
	private float lengthAdjustment(float length) {
		// Need to account for edge differences
		if (length >= 0) {
			// To the Right
			return length - width;
		} else {
			// To the left
			return length + playerWidth;
		}
	}

	public float getMovement() {
		return movement;
	}

	public boolean isAttacking() {
		return isAttacking;
	}

	public boolean isJumping() {
		return isJumping;
	}

	public boolean isRolling() {
		return isRolling;
	}

	public boolean isFacingRight() {
		return facingRight;
	}

	public boolean willFight() {
		return willFight;
	}

	// Must measure length and time in INT FRAMES
	private static Float[] createPlan(int lmov, int lhold, int rmov, int rhold, boolean movleft) {
		Float[] plan = new Float[lmov + lhold + rmov + rhold];
		Float[] left = new Float[lmov + lhold];
		Float[] right = new Float[rmov + rhold];
		int i;
		// Add left movement
		for (i = 0; i < lmov; i++) {
			left[i] = -1.0f;
		}
		// Add left hold
		for (; i < lmov + lhold; i++) {
			left[i] = 0.0f;
		}
		// Add right movement
		for (i = 0; i < rmov; i++) {
			right[i] = 1.0f;
		}
		// Add right hold
		for (; i < rmov + rhold; i++) {
			right[i] = 0.0f;
		}
		// Stich left and right depending on order
		if (movleft) {
			for (i = 0; i < left.length; i++) {
				plan[i] = left[i];
			}
			for (int j = 0; j < right.length; j++) {
				plan[i] = right[j];
				i++;
			}
		} else {
			for (i = 0; i < right.length; i++) {
				plan[i] = right[i];
			}
			for (int j = 0; j < left.length; j++) {
				plan[i] = left[j];
				i++;
			}
		}

		return plan;
	}

	public static void savePlan(int id, int lmov, int lhold, int rmov, int rhold, boolean movleft) {
		// Saving an id that already exists replaces the earlier plan.
		plans.ensureCapacity(1);
		plans.put(id, createPlan(lmov, lhold, rmov, rhold, movleft));
	}
}
