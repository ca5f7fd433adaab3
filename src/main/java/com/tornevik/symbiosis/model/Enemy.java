package com.tornevik.symbiosis.model;

import com.tornevik.symbiosis.MovementQueue;
import com.tornevik.symbiosis.states.EnemyState;
import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.ai.fsm.StateMachine;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

/**
 * Represents a model class for an enemy within the game world.
 */
public class Enemy extends GameModel {

    /** The starting health of the enemy if it is a Frog or Squirrel. */
    private static final int STARTING_HEALTH = 6;

    /** The starting health of the enemy if it is a Hedgehog. */
    private static final int HEDGEHOG_HEALTH = 2;

    /** The range an enemy can spot the player within. */
    private static final int AGGRO_RANGE = 10;

    /** The enemy's damage value when it collides with the player. */
    private static final int DAMAGE = 3;

    /** The enemy's frog right attack range. */
    private static final float FROG_ATTACK_RANGE_R = 1.5f;

    /** The enemy's frog left attack range. */
    private static final float FROG_ATTACK_RANGE_L = 4f;

    /** The enemy's squirrel right attack range. */
    private static final int SQUIRREL_ATTACK_RANGE_R = 2;

    /** The enemy's squirrel left attack range. */
    private static final float SQUIRREL_ATTACK_RANGE_L = 5.5f;

    /** The enemy's hedgehog attack range, the same is both directions. */
    private static final int HEDGEHOG_ATTACK_RANGE = 8;

    /** How long the enemy stays tinted after being hurt. */
    private static final float DAMAGE_TIME = 0.5f;

    /** The current form of the enemy. */
    private Form form;

    /** Whether the enemy is currently attacking. */
    private boolean isAttacking;

    /** Whether the attack is finished, but the enemy wants to make it again straight after. */
    private boolean willAttack;

    /**
     * The width of the enemy's solid collider.
     */
    private float enemyWidth;

    /** A kinematic copy of the body, whose solid collider only touches the player. */
    private Body shadowBody;

    /** The enemy's state machine which handles the enemy's state. */
    public StateMachine<Enemy, EnemyState> stateMachine;

    /* Getters and Setters */

    /**
     * Gets the form the enemy is currently in.
     * @return The current form of the enemy.
     */
    @Override
    public Form getForm() {
        return this.form;
    }

    /**
     * Sets the form of the enemy.
     * @param newForm The form.
     */
    public void setForm(Form newForm) {
        this.form = newForm;
    }

    /**
     * The initial enemy form constructor.
     * @param enemyForm The initial form of the enemy.
     * @param position The initial position of the enemy.
     * @param world The world it is in.
     * @param path The path passed to the enemy's movement queue.
     */
    public Enemy(Form enemyForm, Vector2 position, World world, int path) {
        // Hedgehogs start with 2 health and every other form with 6.
        super(enemyForm, position, (enemyForm == Form.HEDGEHOG) ? HEDGEHOG_HEALTH : STARTING_HEALTH, world);
        // Runs before this.form is set; it uses its parameter and not the field.
        setParamsBasedOnForm(enemyForm);
        this.form = enemyForm;
        mq = new MovementQueue(enemyForm, true, path);
        // -1 means not hurt; decreaseHealth sets it to 0 to start the tint timer.
        damageCooldown = -1;
        this.body = activatePhysics(world);
        // A second body at the same spot, made kinematic so the player pushing it cannot move it,
        // while its solid fixture collides only with the player.
        this.shadowBody = activatePhysics(world);
        this.shadowBody.setType(BodyDef.BodyType.KinematicBody);
        // Must come after this.form is set, because the fixture shapes depend on the form.
        createFixture(this.body);
        createShadowFixture(this.shadowBody);
        // Created last, so the first state's enter logic finds both bodies ready.
        stateMachine = new DefaultStateMachine<>(this, EnemyState.IDLE);
    }

    /**
     * Checks if the Enemy is currently attacking.
     * @return If the enemy is currently attacking.
     */
    public boolean isAttacking() {
        return this.isAttacking;
    }

    /**
     * Sets if the enemy is currently attacking.
     * @param value If the enemy is currently attacking.
     */
    public void setIsAttacking(boolean value) {
        this.isAttacking = value;
    }

    /**
     * Checks if the Enemy will attack again after finishing the attack.
     * @return If the enemy will attack again after finishing the attack.
     */
    public boolean willAttack() {
        return this.willAttack;
    }

    /**
     * Sets if the enemy will attack again after finishing the attack.
     * @param value If the enemy will attack again after finishing the attack.
     */
    public void setWillAttack(boolean value) {
        this.willAttack = value;
    }

    /**
     * Gets the distance the enemy can detect the player from.
     * @return The distance the enemy can detect the player from.
     */
    public static int getAggroRange() {
        return AGGRO_RANGE;
    }

    /**
     * Gets the damage the enemy will do to a player if the collider intersects with the player.
     * @return The damage the enemy does to a player if the collider intersects with the player.
     */
    public static int getDamage() {
        return DAMAGE;
    }

    /**
     * Gets the width of the enemy collider.
     * @return The width of the enemy collider.
     */
    public float getEnemyWidth() {
        return this.enemyWidth;
    }

    /**
     * Gets the range from its centre at which the enemy can attack.
     * @param enemyForm The enemy form of the enemy.
     * @param lookingRight If the enemy is facing right.
     * @return The range from its centre at which the enemy can attack.
     */
    public static float getAttackRange(Form enemyForm, boolean lookingRight) {
        // Left and right ranges differ for frog and squirrel; any form not listed gets 0, so it
        // never attacks.
        switch(enemyForm) {
            case FROG:
                return (lookingRight) ? FROG_ATTACK_RANGE_R : FROG_ATTACK_RANGE_L;
            case SQUIRREL:
                return (lookingRight) ? SQUIRREL_ATTACK_RANGE_R : SQUIRREL_ATTACK_RANGE_L;
            case HEDGEHOG:
                return HEDGEHOG_ATTACK_RANGE;
            default:
                return 0f;
        }
    }

    /**
     * Removes a defined amount of health from the model.
     * @param toRemove The amount of health to remove.
     */
    @Override
    public void decreaseHealth(int toRemove) {
        super.decreaseHealth(toRemove);
        // Each hit restarts the tint timer, including while a tint is already showing.
        damageCooldown = 0;
    }


    /**
     * This model is an enemy model.
     * @return True.
     */
    @Override
    public boolean isEnemy() {
        return true;
    }
    /**
     * Creates the enemy's hazard sensor, its solid collider and its attack sensor, shaped by the enemy's form.
     * @param body The Body on which we are creating the fixtures.
     */
    public void createFixture(Body body) {
        FixtureDef fixtureDef = new FixtureDef();
        // Also sets the shared width, height and enemyWidth fields, which createShadowFixture then
        // sets again to the same values.
        this.width = super.pixelsToBox2dUnits(this.idleAnimation.getRegionWidth());
        this.height = super.pixelsToBox2dUnits(this.idleAnimation.getRegionHeight());
        if (this.form == Form.SQUIRREL) {
            // Squirrels use half the sprite width for all their shapes.
            this.width = (float)(this.width * 0.5);
        }

        Vector2 sensorCenter = new Vector2(this.width/2, this.height/2);
        fixtureDef.isSensor = true;

        PolygonShape sensorshape = new PolygonShape();
        sensorshape.setAsBox(this.width*0.5f, this.height*0.5f, sensorCenter, 0f);
        fixtureDef.shape = sensorshape;
        fixtureDef.filter.maskBits = CollisionGroup.HAZARD;
        fixtureDef.filter.categoryBits = CollisionGroup.SENSOR;
        Fixture fixture = body.createFixture(fixtureDef);
        fixture.setUserData("hazardSensor");

        // The enemy collider never collides with the player; that contact comes from the shadow
        // body.
        if (this.form == Form.FROG) {
            PolygonShape terrainCollider = new PolygonShape();
            // Frog collider is 3/4 of the sprite width, centred; for example, a width of 2 units
            // gives a collider 1.5 units wide.
            this.enemyWidth = this.width*3/4;
            terrainCollider.setAsBox(this.enemyWidth/2, this.height/2, new Vector2(this.width/2, this.height/2), 0);
            // Collide with terrain, animals, other enemies and sensors
            fixtureDef.filter.maskBits = CollisionGroup.TERRAIN | CollisionGroup.ANIMAL | CollisionGroup.ENEMY | CollisionGroup.SENSOR;
            // Enemy group
            fixtureDef.filter.categoryBits = CollisionGroup.ENEMY;
            fixtureDef.shape = terrainCollider;
            fixtureDef.isSensor = false;
            body.createFixture(fixtureDef);

            PolygonShape attackSensorShape = new PolygonShape();
            // The sensor is a thin box across the upper part of the frog
            attackSensorShape.setAsBox(this.width, this.height/8, new Vector2(this.width/2, this.height*6/8), 0f);
            fixtureDef.shape = attackSensorShape;
            fixtureDef.isSensor = true;
            fixtureDef.filter.maskBits = CollisionGroup.PLAYER;
            fixtureDef.filter.categoryBits = CollisionGroup.SENSOR;
            Fixture sensorFixture = body.createFixture(fixtureDef);
            sensorFixture.setUserData("attackSensorE");
        } else if (this.form == Form.HEDGEHOG) {
            PolygonShape terrainCollider = new PolygonShape();
            this.enemyWidth = this.width*7/8;
            // Half-height 9/20 means a box 9/10 of the sprite height standing on the bottom edge.
            terrainCollider.setAsBox(this.enemyWidth/2, (this.height*9/20), new Vector2(this.width/2, (this.height*9/20)), 0);
            fixtureDef.filter.maskBits = CollisionGroup.TERRAIN | CollisionGroup.ANIMAL | CollisionGroup.ENEMY | CollisionGroup.SENSOR;
            fixtureDef.filter.categoryBits = CollisionGroup.ENEMY;
            fixtureDef.shape = terrainCollider;
            fixtureDef.isSensor = false;
            body.createFixture(fixtureDef);

            CircleShape attackSensorShape = new CircleShape();
            // A circle whose diameter is the sprite width, centred on the sprite.
            attackSensorShape.setRadius(this.width/2);
            attackSensorShape.setPosition(new Vector2(this.width/2, this.height/2));
            fixtureDef.shape = attackSensorShape;
            fixtureDef.isSensor = true;
            fixtureDef.filter.maskBits = CollisionGroup.PLAYER;
            fixtureDef.filter.categoryBits = CollisionGroup.SENSOR;
            Fixture sensorFixture = body.createFixture(fixtureDef);
            sensorFixture.setUserData("attackSensorE");
        } else if (this.form == Form.SQUIRREL) {
            PolygonShape terrainCollider = new PolygonShape();
            this.enemyWidth = this.width;
            terrainCollider.setAsBox(this.width/2, this.height/2, new Vector2(this.width/2, this.height/2), 0);
            fixtureDef.filter.maskBits = CollisionGroup.TERRAIN | CollisionGroup.ANIMAL | CollisionGroup.ENEMY | CollisionGroup.SENSOR;
            fixtureDef.filter.categoryBits = CollisionGroup.ENEMY;
            fixtureDef.shape = terrainCollider;
            fixtureDef.isSensor = false;
            body.createFixture(fixtureDef);

            PolygonShape attackSensorShape = new PolygonShape();
            // Half-width of 2.25 widths, so the box reaches 2.25 widths to each side of the
            // centre.
            attackSensorShape.setAsBox(this.width*2.25f, this.height/2, new Vector2(this.width/2, this.height/2), 0f);
            fixtureDef.shape = attackSensorShape;
            fixtureDef.isSensor = true;
            fixtureDef.filter.maskBits = CollisionGroup.PLAYER;
            fixtureDef.filter.categoryBits = CollisionGroup.SENSOR;
            Fixture sensorFixture = body.createFixture(fixtureDef);
            sensorFixture.setUserData("attackSensorE");
        }
    }

    /**
     * Creates the shadow body's hazard sensor and a solid collider that only touches the player.
     * @param body The Body on which we are creating the fixtures.
     */
    public void createShadowFixture(Body body) {
        // Mirrors createFixture, except that each solid collider masks only PLAYER.
        FixtureDef fixtureDef = new FixtureDef();
        this.width = super.pixelsToBox2dUnits(this.idleAnimation.getRegionWidth());
        this.height = super.pixelsToBox2dUnits(this.idleAnimation.getRegionHeight());
        if (this.form == Form.SQUIRREL) {
            this.width = (float)(this.width * 0.5);
        }

        Vector2 sensorCenter = new Vector2(this.width/2, this.height/2);
        // The shadow body also gets a hazard sensor tagged "hazardSensor", so hazard contacts can
        // be reported for both bodies.
        fixtureDef.isSensor = true;
        PolygonShape sensorshape = new PolygonShape();
        sensorshape.setAsBox(this.width*0.5f, this.height*0.5f, sensorCenter, 0f);
        fixtureDef.shape = sensorshape;
        fixtureDef.filter.maskBits = CollisionGroup.HAZARD;
        fixtureDef.filter.categoryBits = CollisionGroup.SENSOR;
        Fixture fixture = body.createFixture(fixtureDef);
        fixture.setUserData("hazardSensor");

        if (this.form == Form.FROG) {
            PolygonShape terrainCollider = new PolygonShape();
            this.enemyWidth = this.width*3/4;
            terrainCollider.setAsBox(this.enemyWidth/2, this.height/2, new Vector2(this.width/2, this.height/2), 0);
            fixtureDef.filter.maskBits = CollisionGroup.PLAYER;
            fixtureDef.filter.categoryBits = CollisionGroup.ENEMY;
            fixtureDef.shape = terrainCollider;
            fixtureDef.isSensor = false;
            body.createFixture(fixtureDef);
        } else if (this.form == Form.HEDGEHOG) {
            PolygonShape terrainCollider = new PolygonShape();
            this.enemyWidth = this.width*7/8;
            terrainCollider.setAsBox(this.enemyWidth/2, (this.height*9/20), new Vector2(this.width/2, (this.height*9/20)), 0);
            fixtureDef.filter.maskBits = CollisionGroup.PLAYER;
            fixtureDef.filter.categoryBits = CollisionGroup.ENEMY;
            fixtureDef.shape = terrainCollider;
            fixtureDef.isSensor = false;
            body.createFixture(fixtureDef);
        } else if (this.form == Form.SQUIRREL) {
            PolygonShape terrainCollider = new PolygonShape();
            this.enemyWidth = this.width;
            terrainCollider.setAsBox(this.width/2, this.height/2, new Vector2(this.width/2, this.height/2), 0);
            fixtureDef.filter.maskBits = CollisionGroup.PLAYER;
            fixtureDef.filter.categoryBits = CollisionGroup.ENEMY;
            fixtureDef.shape = terrainCollider;
            fixtureDef.isSensor = false;
            body.createFixture(fixtureDef);
        }
    }

    /**
     * Deactivates the physics on the model.
     */
    public void deactivatePhysics()  {
        body.setActive(false);
        shadowBody.setActive(false);
    }

    /**
     * Sets the movement speeds for the given enemy form.
     * @param form The form, to set the parametres for.
     */
    @Override
    public void setParamsBasedOnForm(Form form) {
        // The base class sets values first, and the form-specific speeds then overwrite them.
        super.setParamsBasedOnForm(form);
        switch (form) {
            case FROG:
                this.maxRunSpeed = ENEMY_FROG_WALK_SPEED;
                break;
            case SQUIRREL:
                this.maxRunSpeed = ENEMY_SQUIRREL_WALK_SPEED;
                break;
            case HEDGEHOG:
                // Hedgehogs keep the base maxRunSpeed and change only rollSpeed.
                this.rollSpeed = ENEMY_HEDGEHOG_ROLL_SPEED;
                break;
            default:
                break;
        }
    }

    /**
     * Tints the enemy animation if the enemy has been hurt, showing the enemy has been hurt.
     */
    @Override
    protected void tint() {
        if (damageCooldown <= 0) {
            tintColor[0] = 1;
            tintColor[1] = 1;
            tintColor[2] = 1;
            tintColor[3] = 1;
            // additive is only reset here, never set while the tint is active.
            additive = 0;
        } else {
            // The tint fades from the damage color back to white over DAMAGE_TIME. Since percent
            // is 1 - t/DAMAGE_TIME squared, the color is fully tinted at t=0 and at t=0.25 is 25%
            // of the way from white (percent 0.25).
            float percent = 1 - damageCooldown / DAMAGE_TIME;
            percent *= percent;
            tintColor[0] = MathUtils.lerp(1, initialDamageTint.r, percent);
            tintColor[1] = MathUtils.lerp(1, initialDamageTint.g, percent);
            tintColor[2] = MathUtils.lerp(1, initialDamageTint.b, percent);
            tintColor[3] = MathUtils.lerp(1, initialDamageTint.a, percent);
        }
    }

    /**
     * Updates the enemy.
     * @param delta The time which has passed since the last render.
     */
    @Override
    public void update(float delta) {
        // The shadow is synced before the state machine moves the body, so it runs one frame
        // behind.
        this.shadowBody.setTransform(this.body.getPosition(), this.body.getAngle());
        this.shadowBody.setAngularVelocity(this.body.getAngularVelocity());
        this.shadowBody.setLinearVelocity(this.body.getLinearVelocity());
        stateMachine.update();
        // A negative value means no cooldown is running.
        if (this.damageCooldown >= 0) {
            this.damageCooldown += delta;
        }
        // After 0.5 s, the tint ends and the cooldown goes back to idle.
        if (this.damageCooldown > DAMAGE_TIME) {
            this.damageCooldown = -1;
        }
        super.update(delta);
    }

    /**
     * Does nothing; enemies respawn as animals through {@link #respawn(World)}.
     */
    @Override
    public void respawn() {
    }

    /**
     * Deactivates the enemy's body and creates an animal of the same form at the respawn position.
     * @param world The world in which the animal is created.
     * @return The new animal.
     */
    public Animal respawn (World world) {
        body.setActive(false);
        // The animal spawns at the respawn point with path 0; the enemy body is switched off, but
        // the shadow body stays active.
        return new Animal(this.form, this.respawn, world, 0, this.respawn);
    }
}
