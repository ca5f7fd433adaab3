/*
 * Gathers the game's animation strips into one object of public fields, so other code can read a
 * strip by field name instead of querying the data store itself. The constructor fills each field
 * once. For each field it asks the DataController singleton for a FilmStrip stored under a key
 * spelled exactly like the field name. Nothing in this class reassigns a field after that, so an
 * entry changed in the data store later is only picked up by building a new Animations.
 */
package com.tornevik.symbiosis;

import com.tornevik.symbiosis.data.DataController;
import com.tornevik.symbiosis.util.FilmStrip;

/**
 * The fields are public and not final, and there are no getters, so holders read them directly and
 * could also overwrite them.
 */
public class Animations {

    /** Aelyn animations */
    public FilmStrip AELYN_WALKING;
    public FilmStrip AELYN_IDLE;
    public FilmStrip AELYN_IDLE_FROG;
    public FilmStrip AELYN_WALKING_FROG;
    public FilmStrip AELYN_IDLE_SQUIRREL;
    public FilmStrip AELYN_WALKING_SQUIRREL;
    public FilmStrip AELYN_IDLE_HEDGEHOG;
    public FilmStrip AELYN_WALKING_HEDGEHOG;
    public FilmStrip AELYN_FALLING;
    public FilmStrip AELYN_STANDING_FIGHTING;
    public FilmStrip AELYN_WALKING_FIGHTING;
    public FilmStrip AELYN_DAMAGE;
    public FilmStrip AELYN_DEATH;
    public FilmStrip AELYN_TELEPORT;

    /** Frog player animations */
    public FilmStrip PLAYER_FROG_IDLE;
    public FilmStrip PLAYER_FROG_WALKING;
    public FilmStrip PLAYER_FROG_JUMPING;

    /** Hedgehog player animations */
    public FilmStrip PLAYER_HEDGEHOG_IDLE;
    public FilmStrip PLAYER_HEDGEHOG_WALKING;
    public FilmStrip PLAYER_HEDGEHOG_BALL;

    /** Squirrel player animations */
    public FilmStrip PLAYER_SQUIRREL_IDLE;
    public FilmStrip PLAYER_SQUIRREL_WALKING;
    public FilmStrip PLAYER_SQUIRREL_GLIDING;

    /** Aelyn -> animal transformation animations */
    public FilmStrip SQUIRREL_TRANSFORM;
    public FilmStrip FROG_TRANSFORM;
    public FilmStrip HEDGEHOG_TRANSFORM;

    /** Friendly enemy animations */
    // Frog
    public FilmStrip FROG_IDLE;
    public FilmStrip FROG_WALKING;
    // Hedgehog
    public FilmStrip HEDGEHOG_IDLE;
    public FilmStrip HEDGEHOG_WALKING;
    public FilmStrip HEDGEHOG_BALL;
    public FilmStrip HEDGEHOG_ROLL;
    // Squirrel
    public FilmStrip SQUIRREL_IDLE;
    public FilmStrip SQUIRREL_WALKING;
    public FilmStrip SQUIRREL_GLIDING;

    /** Enemy animations */
    // Frog
    public FilmStrip CORRUPTED_FROG_IDLE;
    public FilmStrip CORRUPTED_FROG_WALKING;
    public FilmStrip CORRUPTED_FROG_ATTACKING;
    // Squirrel
    public FilmStrip CORRUPTED_SQUIRREL_IDLE;
    public FilmStrip CORRUPTED_SQUIRREL_WALKING;
    public FilmStrip CORRUPTED_SQUIRREL_ATTACKING;
    // Hedgehog
    public FilmStrip CORRUPTED_HEDGEHOG_IDLE;
    public FilmStrip CORRUPTED_HEDGEHOG_WALKING;
    public FilmStrip CORRUPTED_HEDGEHOG_INTO_BALL;
    public FilmStrip CORRUPTED_HEDGEHOG_ROLL;

    // Decorruption animations
    public FilmStrip DECORRUPT_ENEMY;

    /**
     * Constructor
     */
    public Animations(){
        // The constructor is the only caller of the loader, so each new instance runs every lookup
        // again against the data store as it stands at that moment.
        initializeAnimations();
    }

    /**
     * Every line follows the same pattern: getInstance().getEntry(key, FilmStrip.class). A new
     * strip needs both a declared field and a matching line here, or the field keeps its default
     * null. The lookups do not depend on each other, so their order does not have to follow the
     * declarations; AELYN_IDLE is fetched before AELYN_WALKING, although it is declared after it.
     */
    private void initializeAnimations(){
        // Aelyn animations
        AELYN_IDLE = DataController.getInstance().getEntry("AELYN_IDLE", FilmStrip.class);
        // The extra space after the equals sign has no effect; this is the same lookup as its
        // neighbours.
        AELYN_WALKING =  DataController.getInstance().getEntry("AELYN_WALKING", FilmStrip.class);
        AELYN_IDLE_FROG = DataController.getInstance().getEntry("AELYN_IDLE_FROG", FilmStrip.class);
        AELYN_WALKING_FROG = DataController.getInstance().getEntry("AELYN_WALKING_FROG", FilmStrip.class);
        AELYN_IDLE_SQUIRREL = DataController.getInstance().getEntry("AELYN_IDLE_SQUIRREL", FilmStrip.class);
        AELYN_WALKING_SQUIRREL = DataController.getInstance().getEntry("AELYN_WALKING_SQUIRREL", FilmStrip.class);
        AELYN_IDLE_HEDGEHOG = DataController.getInstance().getEntry("AELYN_IDLE_HEDGEHOG", FilmStrip.class);
        AELYN_WALKING_HEDGEHOG = DataController.getInstance().getEntry("AELYN_WALKING_HEDGEHOG", FilmStrip.class);

        // Unlike the idle and walking pairs above, these keys have no frog, squirrel or hedgehog
        // suffix, so each one names a single strip rather than one per form.
        AELYN_FALLING = DataController.getInstance().getEntry("AELYN_FALLING", FilmStrip.class);
        AELYN_STANDING_FIGHTING = DataController.getInstance().getEntry("AELYN_STANDING_FIGHTING", FilmStrip.class);
        AELYN_WALKING_FIGHTING = DataController.getInstance().getEntry("AELYN_WALKING_FIGHTING", FilmStrip.class);
        AELYN_DAMAGE = DataController.getInstance().getEntry("AELYN_DAMAGE", FilmStrip.class);
        AELYN_DEATH = DataController.getInstance().getEntry("AELYN_DEATH", FilmStrip.class);
        AELYN_TELEPORT = DataController.getInstance().getEntry("AELYN_TELEPORT", FilmStrip.class);

        // animal player animations
        PLAYER_FROG_IDLE = DataController.getInstance().getEntry("PLAYER_FROG_IDLE", FilmStrip.class);
        // Each player animal has three strips. The third one differs by animal, for example
        // JUMPING for the frog, BALL for the hedgehog and GLIDING for the squirrel.
        PLAYER_FROG_WALKING = DataController.getInstance().getEntry("PLAYER_FROG_WALKING", FilmStrip.class);
        PLAYER_FROG_JUMPING = DataController.getInstance().getEntry("PLAYER_FROG_JUMPING", FilmStrip.class);

        PLAYER_HEDGEHOG_IDLE = DataController.getInstance().getEntry("PLAYER_HEDGEHOG_IDLE", FilmStrip.class);
        PLAYER_HEDGEHOG_WALKING = DataController.getInstance().getEntry("PLAYER_HEDGEHOG_WALKING", FilmStrip.class);
        PLAYER_HEDGEHOG_BALL = DataController.getInstance().getEntry("PLAYER_HEDGEHOG_BALL", FilmStrip.class);

        PLAYER_SQUIRREL_IDLE = DataController.getInstance().getEntry("PLAYER_SQUIRREL_IDLE", FilmStrip.class);
        PLAYER_SQUIRREL_WALKING = DataController.getInstance().getEntry("PLAYER_SQUIRREL_WALKING", FilmStrip.class);
        PLAYER_SQUIRREL_GLIDING = DataController.getInstance().getEntry("PLAYER_SQUIRREL_GLIDING", FilmStrip.class);

        // Aelyn -> animal transformation animations
        SQUIRREL_TRANSFORM = DataController.getInstance().getEntry("SQUIRREL_TRANSFORM", FilmStrip.class);
        // Transformation keys put the animal first and TRANSFORM last, the reverse of the AELYN_
        // keys, so a new transformation has to follow this order to match its field.
        FROG_TRANSFORM = DataController.getInstance().getEntry("FROG_TRANSFORM", FilmStrip.class);
        HEDGEHOG_TRANSFORM = DataController.getInstance().getEntry("HEDGEHOG_TRANSFORM", FilmStrip.class);

        // Friendly enemy animations
        FROG_IDLE = DataController.getInstance().getEntry("FROG_IDLE", FilmStrip.class);
        // Friendly animal keys are the bare animal names. They are separate from the PLAYER_ keys
        // above, so the same motion such as walking has its own entry in each group.
        FROG_WALKING = DataController.getInstance().getEntry("FROG_WALKING", FilmStrip.class);
        HEDGEHOG_IDLE = DataController.getInstance().getEntry("HEDGEHOG_IDLE", FilmStrip.class);

        HEDGEHOG_WALKING = DataController.getInstance().getEntry("HEDGEHOG_WALKING", FilmStrip.class);
        HEDGEHOG_BALL = DataController.getInstance().getEntry("HEDGEHOG_BALL", FilmStrip.class);

        HEDGEHOG_ROLL = DataController.getInstance().getEntry("HEDGEHOG_ROLL", FilmStrip.class);
        SQUIRREL_IDLE = DataController.getInstance().getEntry("SQUIRREL_IDLE", FilmStrip.class);
        SQUIRREL_WALKING = DataController.getInstance().getEntry("SQUIRREL_WALKING", FilmStrip.class);
        SQUIRREL_GLIDING = DataController.getInstance().getEntry("SQUIRREL_GLIDING", FilmStrip.class);

        // Corrupted keys repeat the animal names with a CORRUPTED_ prefix, and each one is fetched
        // separately from the friendly FROG_, HEDGEHOG_ and SQUIRREL_ entries.
        CORRUPTED_FROG_IDLE = DataController.getInstance().getEntry("CORRUPTED_FROG_IDLE", FilmStrip.class);
        CORRUPTED_FROG_WALKING = DataController.getInstance().getEntry("CORRUPTED_FROG_WALKING", FilmStrip.class);
        CORRUPTED_FROG_ATTACKING = DataController.getInstance().getEntry("CORRUPTED_FROG_ATTACKING", FilmStrip.class);

        CORRUPTED_SQUIRREL_IDLE = DataController.getInstance().getEntry("CORRUPTED_SQUIRREL_IDLE", FilmStrip.class);
        CORRUPTED_SQUIRREL_WALKING = DataController.getInstance().getEntry("CORRUPTED_SQUIRREL_WALKING", FilmStrip.class);
        CORRUPTED_SQUIRREL_ATTACKING = DataController.getInstance().getEntry("CORRUPTED_SQUIRREL_ATTACKING", FilmStrip.class);

        CORRUPTED_HEDGEHOG_IDLE = DataController.getInstance().getEntry("CORRUPTED_HEDGEHOG_IDLE", FilmStrip.class);
        CORRUPTED_HEDGEHOG_WALKING = DataController.getInstance().getEntry("CORRUPTED_HEDGEHOG_WALKING", FilmStrip.class);
        // The corrupted hedgehog has four strips, going into a ball and then rolling, where the
        // corrupted frog and squirrel have three each.
        CORRUPTED_HEDGEHOG_INTO_BALL = DataController.getInstance().getEntry("CORRUPTED_HEDGEHOG_INTO_BALL", FilmStrip.class);
        CORRUPTED_HEDGEHOG_ROLL = DataController.getInstance().getEntry("CORRUPTED_HEDGEHOG_ROLL", FilmStrip.class);

        // One strip is stored under one key, not split by animal like the groups above.
        DECORRUPT_ENEMY = DataController.getInstance().getEntry("DECORRUPT_ENEMY", FilmStrip.class);
    }
}
