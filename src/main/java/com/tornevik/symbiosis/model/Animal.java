package com.tornevik.symbiosis.model;

import com.tornevik.symbiosis.MovementQueue;
import com.tornevik.symbiosis.states.AnimalState;
import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.ai.fsm.StateMachine;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

/**
 * Represents a model class for an animal within the game world.
 */
public class Animal extends GameModel {

    /**
     * The starting health of the animal.
     */
    private static final int STARTING_HEALTH = 1;

    /**
     * The current form of the animal.
     */
    private Form form;

    /** The animal's state machine which handles the animal's state. */
    public StateMachine<Animal, AnimalState> stateMachine;

    /**
     * An animal model needs a MovementQueue. This constructor makes a new MovementQueue as well as creating a physics body.
     * @param animalForm The initial form of the animal.
     * @param position The initial position of the animal.
     * @param world The world it is in.
     * @param path The path passed to the animal's movement queue.
     */
    public Animal(Form animalForm, Vector2 position, World world, int path) {
        // The base class needs the form before this.form is set, so the form is passed in
        // directly.
        super(animalForm, position, STARTING_HEALTH, world);
        this.form = animalForm;
        mq = new MovementQueue(animalForm, false, path);
        // The body has to exist before setOnGround and createFixture, which use it.
        this.body = activatePhysics(world);
        setOnGround(true);
        createFixture(this.body);
        stateMachine = new DefaultStateMachine<>(this, AnimalState.IDLE);
    }

    /**
     * Makes a new animal, specifically choosing the position where it will respawn.
     * @param animalForm The form of the animal.
     * @param position The initial spawn position of the animal.
     * @param world The world in which the animal model belongs.
     * @param path The path passed to the animal's movement queue.
     * @param spawnPosition The position where the animal will respawn.
     */
    public Animal(Form animalForm, Vector2 position, World world, int path, Vector2 spawnPosition) {
        this(animalForm, position, world, path);
        this.respawn = spawnPosition;
    }

    /**
     * Creates the animal's solid collider and a sensor that detects hazards.
     */
    public void createFixture(Body body) {
        FixtureDef fixtureDef = new FixtureDef();
        // Size comes from the idle animation frame, which must be loaded by the time super
        // returns.
        this.width = super.pixelsToBox2dUnits(this.idleAnimation.getRegionWidth());
        this.height = super.pixelsToBox2dUnits(this.idleAnimation.getRegionHeight());
        PolygonShape terrainCollider = new PolygonShape();
        // The box is offset by half its size, so the body origin is at its lower-left corner and
        // not its centre.
        terrainCollider.setAsBox(this.width/2, this.height/2, new Vector2(this.width/2, this.height/2), 0);
        // The animal does not collide with players, enemies or hazards; hazards are caught by the
        // sensor further down.
        fixtureDef.filter.maskBits = CollisionGroup.TERRAIN | CollisionGroup.ANIMAL | CollisionGroup.SENSOR;
        fixtureDef.filter.categoryBits = CollisionGroup.ANIMAL;
        fixtureDef.shape = terrainCollider;
        fixtureDef.isSensor = false;
        body.createFixture(fixtureDef);
        // The fixtureDef is reused; every field that differs is set again before the second
        // createFixture.
        Vector2 sensorCenter = new Vector2(this.width/2, this.height/2);
        PolygonShape sensorShape = new PolygonShape();
        sensorShape.setAsBox(this.width*0.5f, this.height*0.5f, sensorCenter, 0f);
        fixtureDef.shape = sensorShape;
        fixtureDef.isSensor = true;
        fixtureDef.filter.maskBits = CollisionGroup.HAZARD;
        fixtureDef.filter.categoryBits = CollisionGroup.SENSOR;
        Fixture fixture = body.createFixture(fixtureDef);
        // Contact handling uses this tag to tell the hazard sensor apart from the solid collider.
        fixture.setUserData("hazardSensor");
    }

    /**
     * Does nothing for animals.
     * @param world The world the animal is in.
     */
    public void deactivatePhysics(World world) {

    }

    /**
     * Gets the animal form.
     * @return The form the animal takes.
     */
    @Override
    public Form getForm() {
        return this.form;
    }

    /**
     * Sets the form of the animal.
     * @param newForm The form.
     */
    public void setForm (Form newForm) {
        this.form = newForm;
    }

    /**
     * Updates the animal.
     * @param delta The time which has passed since the last render.
     */
    @Override
    public void update(float delta) {
        // The state machine runs before the dying check, so a death flagged this frame is acted on
        // in the same update.
        stateMachine.update();
        // A dying animal finishes dying by dropping its health below zero.
        if (isDying) {
            // The health goes below zero, not to zero.
            this.health = -1;
            isDying = false;
        }
        super.update(delta);
    }

    @Override
    public void respawn() {
        // Needs respawn to be set; the four-argument constructor leaves it unset.
        body.setTransform(respawn, 0);
        body.setLinearVelocity(0, 0);
        health = STARTING_HEALTH;
        setIsActive(true);
    }
}
