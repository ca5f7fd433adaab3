/*
 * Runs one level of play: it waits over several frames for a LevelInitializer to build the level,
 * then each frame turns input into player actions, runs enemy and animal movement queues, steps
 * the Box2D world and resolves damage, pickups, transforms and deaths. It is also the world's
 * contact listener, so beginContact and endContact set and clear shared fields such as
 * closeAnimal, leftEnemy, rightAttacker and inSpikes, which update reads on later frames. modelMap
 * links every body back to its model so contacts can be resolved. setLevel starts a level, and
 * update must then run until initialization finishes before the play branch takes over.
 */
package com.tornevik.symbiosis;

import com.tornevik.symbiosis.data.Level;
import com.tornevik.symbiosis.data.LevelInitializer;
import com.tornevik.symbiosis.data.SaveGame;
import com.tornevik.symbiosis.data.TextboxModel;
import com.tornevik.symbiosis.data.layers.DialogueSensor;
import com.tornevik.symbiosis.model.Animal;
import com.tornevik.symbiosis.model.CollisionGroup;
import com.tornevik.symbiosis.model.Enemy;
import com.tornevik.symbiosis.model.GameModel;
import com.tornevik.symbiosis.model.Player;
import com.tornevik.symbiosis.sound.SoundController;
import com.tornevik.symbiosis.states.PlayerState;
import com.tornevik.symbiosis.util.Time;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ScreenUtils;

/**
 * Handles updating, rendering, and collision checks for the game world
 */

public class GameplayController implements ContactListener {
    /** Number of iterations for velocity/position resolution */
    private static final int VEL_ITER = 6;
    /**
     * Passed to world.step together with VEL_ITER.
     */
    private static final int POS_ITER = 2;
    
    /**
     * attackTimer counts update calls, not seconds: a fight press sets it to ATTACK_DELAY, the hit
     * lands when it reaches 0, and it keeps falling to -ATTACK_COOLDOWN, where the next attack is
     * allowed. Traced through update, a press on frame f hits on frame f+10 and the next attack
     * can start on frame f+24.
     */
    private static final int ATTACK_DELAY = 10;
    /**
     * Frames after the hit before another attack is accepted; 14 here.
     */
    private static final int ATTACK_COOLDOWN = 14;

    private Level currLevel;
    private LevelInitializer initializer;
    private SaveGame currSave;

    /**
     * Every model in the level, the player included; enemies that die are swapped for a new Animal
     * in this array during update.
     */
    private Array<GameModel> models;
    private Array<TextboxModel> textboxes;
    /**
     * Maps each Box2D body to its model; the player owns several bodies and each one maps to the
     * same Player.
     */
    private ObjectMap<Body, GameModel> modelMap;
    /**
     * Prefix of the two music tracks; "_b" and "_t" are appended to it.
     */
    private String levelTheme;

    private Player player;
    
    private World world;
    private Box2DDebugRenderer renderer;
    private InputController inputController;
    private SoundController soundController;

    /**
     * Nearest animal whose transformationSensor contact is active, with closeIshAnimal as the
     * second nearest; at most two are tracked and both are maintained by the contact callbacks.
     */
    private GameModel closeAnimal;
    private GameModel closeIshAnimal;
    /**
     * leftEnemy and rightEnemy are set by the player's side attack sensors and are the targets of
     * the player's hit.
     */
    private Enemy leftEnemy;
    private Enemy rightEnemy;
    /**
     * leftAttacker and rightAttacker are enemies whose attackSensorE touches the player, split by
     * which side of the player they stand on.
     */
    private Enemy leftAttacker;
    private Enemy rightAttacker;
    /**
     * Count of active hazardSensorP contacts; a counter rather than a flag so leaving one of two
     * overlapping spike areas does not end the damage.
     */
    private int inSpikes = 0;
    /**
     * Scratch vector reused for distance math in the contact callbacks, so no Vector2 is allocated
     * per contact.
     */
    private Vector2 temp;
    private int attackTimer = -ATTACK_COOLDOWN;

    /**
     * True from setLevel until the initializer reports completion; update and draw branch on it.
     */
    private boolean initializingLevel;
    private boolean levelComplete;
    /**
     * Cleared at the start of every play frame in update; draw only renders colliders when it is
     * true.
     */
    private boolean debugMode;
    private boolean playerDead;

    /**
     * Volume used for the enemy_hurt effect.
     */
    private final float HURT_VOL = 0.75f;

    public Player getPlayer() {
        return player;
    }

    public boolean getPlayerDead() { return playerDead; }

    public Level getCurrLevel() {
        return currLevel;
    }

    public boolean getLevelComplete() {
        return levelComplete;
    }

    public SaveGame getSave() {
        return currSave;
    }

    public Array<GameModel> getModels() { return models; }

    /** Creates a new GameplayController */
    public GameplayController(SaveGame saveGame) {
        inputController = InputController.getInstance();
        soundController = SoundController.getInstance();
        currSave = saveGame;
        // Debug renderer for Box2D shapes.
        renderer = new Box2DDebugRenderer();
        temp = new Vector2();
        modelMap = new ObjectMap<Body, GameModel>();
    }

    /**
     * Disposes the previous level and world before replacing them, then builds a new
     * LevelInitializer; models, player and world are only swapped in later by update once the
     * initializer completes.
     */
    public void setLevel(Level level) {
        if (currLevel != null) {
            currLevel.dispose();
        }

        if (world != null) {
            world.dispose();
        }

        currLevel = level;
        initializer = new LevelInitializer(level);
        initializer.initialize();

        levelComplete = false;
        initializingLevel = true;
        playerDead = false;
    }

    /** Adds model bodies to the look-up table */
    private void initializeBodyTable(Array<GameModel> models) {
        // Empties the table and sizes it for the new model count before refilling.
        modelMap.clear(models.size);

        for (GameModel m : models) {
            // The player is skipped here because it owns several bodies, all of which are mapped
            // below.
            if (m == player) {
                continue;
            }

            modelMap.put(m.getBody(), m);
        }

        Body[] playerBodies = player.getPlayerBodies();
        for (Body b : playerBodies) {
            modelMap.put(b, player);
        }
    }

    /** Initializes the movement queues for enemy models */
    private void initializeTheMovementQueue() {
        for (GameModel m : models) {
            if (m.isEnemy()) {
                Enemy e = (Enemy)m;
                // Each enemy's queue needs both the player's Aelyn width and its own width.
                e.getMovementQueue().setWidths(player.getAelynWidth(), e.getEnemyWidth());
            }
        }
    }

    /** Resets various state variables */
    private void resetStateVariables() {
        // Clears everything the contact callbacks build up, so no target, attacker or spike count
        // carries over from a previous level.
        inSpikes = 0;
        leftAttacker = null;
        leftEnemy = null;
        rightAttacker = null;
        rightEnemy = null;
        closeAnimal = null;
        closeIshAnimal = null;
        // -ATTACK_COOLDOWN means an attack is allowed at once.
        attackTimer = -ATTACK_COOLDOWN;
        playerDead = false;
        levelComplete = false;
    }

    /** Updates the game state per frame */
    public void update(float delta) {
        // Initialization phase: initializer.update is called once per frame until getCompletion
        // returns true, which hands off to the play branch on the following call.
        if (initializer != null && initializingLevel) {
            initializer.update();
            initializingLevel = !initializer.getCompletion();

            if (!initializingLevel) {
                // Models and player must be assigned before initializeBodyTable, and the contact
                // listener is attached only after the state reset so the first world step starts
                // from clean fields.
                models = initializer.getModels();

                player = initializer.getPlayer();

                world = initializer.getWorld();
                textboxes = initializer.getTextboxes();
                initializeBodyTable(models);
                initializeTheMovementQueue();
                resetStateVariables();
                world.setContactListener(this);

                currLevel = initializer.getLevel();

                GameCanvas.getInstance().setWorldCameraPosition(player.getX(), player.getY(), currLevel.getWidth(), currLevel.getHeight());

                //sound
                levelTheme = currLevel.getTheme();

                soundController.resetFades();
                // Music is restarted only when the two theme tracks are not already playing; the
                // base track is cross-faded in and the "_t" track is started here, then faded in
                // or out every frame by the form check below.
                if (!soundController.isPlaying(levelTheme + "_b", levelTheme + "_t")){
                    soundController.stop(levelTheme+"_b", levelTheme+"_t");
                    soundController.crossFadeInPlay(250,true, levelTheme+"_b");
                    soundController.play(0,true,levelTheme+"_t");
                }
            }
        }
        else {
            Time.update(delta);

            GameModel.Form curForm = player.getForm();

            // Per-frame flags are cleared first so they stay true only if something sets them
            // again during this frame.
            debugMode = false;
            player.setTakingDamage(false);
            player.setGliding(false);
            player.setRolling(false);

            // The action button depends on form: a frog jumps if allowed, a hedgehog rolls, a
            // squirrel glides if allowed, and Aelyn gets nothing here.
            if (inputController.didAction()) {
                if (curForm == GameModel.Form.FROG) {
                    if (player.canJump()) {
                        //play sound
                        SoundController.getInstance().playSFX(1f,true,"frog_jump");

                        player.setJumping(true);
                    }
                }
                else if (curForm == GameModel.Form.HEDGEHOG) {
                    player.setRolling(true);
                }
                else if (curForm == GameModel.Form.SQUIRREL) {
                    if (player.canGlide()) {
                        player.setGliding(true);
                    }
                }
            }

            // An attack can start only in Aelyn form and only once attackTimer has fallen all the
            // way to -ATTACK_COOLDOWN.
            if (inputController.didFight() && attackTimer == -ATTACK_COOLDOWN && player.getForm() == GameModel.Form.AELYN) {
                player.setAttacking(true);
                attackTimer = ATTACK_DELAY;
            }
            else {
                player.setAttacking(false);
            }

            // The hit goes to rightEnemy when facing right and one is present; otherwise leftEnemy
            // is hit if present, which also covers facing right with no enemy on the right.
            if (attackTimer == 0 && player.getForm() == GameModel.Form.AELYN) {
                if (player.getFacingRight() && rightEnemy != null) {
                    SoundController.getInstance().playSFX(HURT_VOL,true,"enemy_hurt");
                    rightEnemy.decreaseHealth(player.getDamage());
                }
                else if (leftEnemy != null) {
                    SoundController.getInstance().playSFX(HURT_VOL,true,"enemy_hurt");
                    leftEnemy.decreaseHealth(player.getDamage());
                }
            }

            // The countdown stops at -ATTACK_COOLDOWN, the value that allows the next attack.
            if (attackTimer > -ATTACK_COOLDOWN) {
                attackTimer--;
            }


            // if is aelyn form, mute music
            if (player.getForm() == GameModel.Form.AELYN){
                // The "_t" music layer fades out in Aelyn form and back in for any animal form.
                soundController.fadeOut(500,levelTheme+"_t");
            }
            else {
                soundController.fadeIn(500,levelTheme+"_t");
            }



            // Horizontal input is ignored while dying, after winning, or while the state machine
            // is in START.
            if (player.isDying() || player.getDidWin() || player.stateMachine.isInState(PlayerState.START)) {
                player.setMovement(0);
            }
            else {
                player.setMovement(inputController.getHorizontal());
            }

            for (GameModel m : models) {
                // Models without a movement queue are skipped here.
                if (m.getMovementQueue() == null) {
                    continue;
                }

                // The queue decides from the model's and player's positions, and its outputs are
                // copied onto the model before forces are applied.
                m.getMovementQueue().think(m.getPosition(), player.getPosition());
                m.setMovement(m.getMovementQueue().getMovement());
                m.setFacingRight(m.getMovementQueue().isFacingRight());

                if (m.isEnemy()) {
                    Enemy e = (Enemy)m;
                    // An enemy jumps only when its queue asks for it and it is able to jump.
                    e.setJumping(e.getMovementQueue().isJumping() && e.canJump());
                    e.setRolling(e.getMovementQueue().isRolling());
                    e.setIsAttacking(e.getMovementQueue().isAttacking());
                    e.setWillAttack(e.getMovementQueue().willFight());
                    // An enemy counts as grounded only when its vertical velocity is exactly zero.
                    e.setOnGround(e.getBody().getLinearVelocity().y == 0);
                }

                m.applyForce();
            }

            for (TextboxModel textbox : textboxes) {
                textbox.update(delta);
            }

            player.applyForce();
            if (!player.getDidWin() && !player.isDying()) {
                // Physics is frozen once the player has won or is dying, though forces are still
                // applied above.
                world.step(delta, VEL_ITER, POS_ITER);
            }

            // canDeTransform is reset to true each frame and checkTransformOut may clear it before
            // the transform input is read.
            player.setCanDeTransform(true);
            checkTransformOut();

            // A transform press first turns the player into closeAnimal's form if allowed;
            // otherwise it turns back into Aelyn if space allows, or plays cant_transform when
            // still in an animal form.
            if (player.canTransform() && closeAnimal != null && inputController.didTransform()) {
                player.changeForm(closeAnimal.getForm());
            } else if (inputController.didTransform()) {
                if (player.canDeTransform()) {
                    player.changeForm(GameModel.Form.AELYN);
                } else if (player.getForm() != GameModel.Form.AELYN) {
                    soundController.playSFX(.6f, true, "cant_transform");
                }
            }

            // Each attacking enemy on either side deals damage on every frame it stays attacking,
            // so both sides can hurt the player in the same frame.
            if (leftAttacker != null && leftAttacker.isAttacking()) {
                player.setTakingDamage(true);
                player.decreaseHealth(Enemy.getDamage());
            }

            if (rightAttacker != null && rightAttacker.isAttacking()) {
                player.setTakingDamage(true);
                player.decreaseHealth(Enemy.getDamage());
            }

            // If I'm a human and carrying an animal and I want to put it down
            if (player.getCollectedAnimal() != null && player.getForm() == GameModel.Form.AELYN
                    && inputController.didPickup()) {
                // Dropping places the carried animal at the player's position, stops its queue and
                // reactivates it.
                GameModel animalToDrop = player.getCollectedAnimal();
                animalToDrop.getBody().setTransform(player.getX(), player.getY(), 0f);
                animalToDrop.getMovementQueue().stopMoving();

                animalToDrop.setIsActive(true);
                player.setCollectedAnimal(null);
                SoundController.getInstance().playSFX(1f,true,"putdown");
            }
            // If the player can pickup and wants to
            else if (player.canPickup() && closeAnimal != null && inputController.didPickup()) {
                // Picking up deactivates the nearest animal and records it as carried.
                player.setCollectedAnimal(closeAnimal);
                closeAnimal.setIsActive(false);
                SoundController.getInstance().playSFX(1f,true,"pickup");
            }

            // The respawn point is updated only while grounded and clear of spikes; in spikes the
            // player loses 1 health per frame and is sent back to that point unless dying.
            if (player.onGround() && inSpikes == 0) {
                player.updateRespawn();
            }
            else if (inSpikes != 0) {
                player.decreaseHealth(1);
                player.setTakingDamage(true);

                if (!player.isDying()) {
                    player.respawn();
                }
            }

            // An index loop is used because dead enemies are removed from and appended to models
            // during the loop.
            for (int i = 0; i < models.size; i++) {
                GameModel m = models.get(i);

                // Falling below y = -2 deals 100 damage to any model, and for the player also sets
                // playerDead directly.
                if (m.getPosition().y < -2) {
                    m.decreaseHealth(100);
                }

                if (m == player && m.getPosition().y < -2) {
                    playerDead = true;
                }

                if (m == player && player.isDead()) {
                    playerDead = true;
                }
                else if (m != player && m.isDead()) {
                    if (m.isEnemy()) {
                        SoundController.getInstance().playSFX(.8f, true, "enemy_die");
                        Enemy enemy = (Enemy)m;
                        // A dead enemy is replaced by the Animal its respawn returns; the new one
                        // is appended at the end, so this same loop reaches and updates it later
                        // in the frame.
                        Animal n = enemy.respawn(world);
                        models.add(n);
                        models.removeValue(m, true);
                        // The removal shifts the next model into this index, so it is visited next.
                        i--;
                        // The new animal's body must be in the table so contacts with it can be
                        // resolved.
                        modelMap.put(n.getBody(), n);
                    }
                    else {
                        // Other dead models, animals among them, respawn in place rather than
                        // being removed.
                        m.respawn();
                    }
                }

                m.update(delta);
            }
        }
    }

    /** Renders the game world */
    public void draw(float delta, GameCanvas canvas) {
        if (!initializingLevel) {
            // The viewport is recentered on the player, with the level size passed along.
            canvas.updateViewportPosition(player.getX(), player.getY(), currLevel.getWidth(), currLevel.getHeight());
            canvas.render(currLevel, models, textboxes, closeAnimal);

            if (debugMode) {
                canvas.drawColliders(world);
            }
        }
        else {
            // While a level is still initializing only the screen is cleared.
            ScreenUtils.clear(Color.BLACK);
        }
    }


    @Override
    public void beginContact(Contact contact) {
        Fixture fix1 = contact.getFixtureA();
        Fixture fix2 = contact.getFixtureB();

        Body body1 = fix1.getBody();
        Body body2 = fix2.getBody();

        Object fd1 = fix1.getUserData();
        Object fd2 = fix2.getUserData();

        // Contacts where neither body belongs to a model are ignored.
        GameModel mod1 = modelMap.get(body1);
        GameModel mod2 = modelMap.get(body2);

        if (mod1 == null && null == mod2) {
            return;
        }

        GameModel model;
        Enemy enemyModel;

        // When body A is a player body the other model is taken from B; otherwise it is taken from
        // A, which the sensor branches below rely on.
        boolean playerBodyA = player.isPlayerBody(body1);
        boolean playerBodyB = player.isPlayerBody(body2);
        boolean involvesPlayer = playerBodyA || playerBodyB;

        // Touching a goal fixture ends the level and marks the player as winner.
        if ("goal".equals(fd1) || "goal".equals(fd2)) {
            levelComplete = true;
            player.setDidWin(true);
        }

        if ("transformationSensor".equals(fd1) || "transformationSensor".equals(fd2)) {
            // The animal is the non-player side; its distance to the player decides whether it
            // becomes closeAnimal, closeIshAnimal or neither.
            GameModel animalModel = playerBodyA ? mod2 : mod1;

            player.setCanPickup(true);
            player.setCanTransform(true);

            if (closeAnimal == null) {
                closeAnimal = animalModel;
            }
            else if (closeIshAnimal == null) {
                // Second animal: the nearer of the two becomes closeAnimal. For example, with
                // closeAnimal 3 units away and the new one 2 away, the new one becomes closeAnimal
                // and the old moves to closeIshAnimal.
                temp.set(animalModel.getPosition());
                temp.sub(player.getPosition());
                float dist1 = Math.abs(temp.len());

                temp.set(closeAnimal.getPosition());
                temp.sub(player.getPosition());
                float dist2 = Math.abs(temp.len());

                if (dist1 < dist2) {
                    closeIshAnimal = closeAnimal;
                    closeAnimal = animalModel;
                }
                else {
                    closeIshAnimal = animalModel;
                }
            }
            else {
                // Both slots full: with closeAnimal at 2, closeIshAnimal at 4 and a new animal at
                // 3, only the second test passes and the new one replaces closeIshAnimal; a new
                // animal at 1 shifts closeAnimal down instead, and the animal that was at 4 stops
                // being tracked.
                temp.set(animalModel.getPosition());
                temp.sub(player.getPosition());
                float dist1 = Math.abs(temp.len());

                temp.set(closeAnimal.getPosition());
                temp.sub(player.getPosition());
                float dist2 = Math.abs(temp.len());

                if (dist1 < dist2) {
                    closeIshAnimal = closeAnimal;
                    closeAnimal = animalModel;
                }

                temp.set(closeIshAnimal.getPosition());
                temp.sub(player.getPosition());
                float dist3 = Math.abs(temp.len());

                if (dist1 < dist3 && dist1 >= dist2) {
                    closeIshAnimal = animalModel;
                }
            }
        }

        if ("attackSensorL".equals(fd1) || "attackSensorL".equals(fd2)) {
            // The player's left and right attack sensors record which enemy is in reach on each
            // side; the other model is cast to Enemy.
            enemyModel = playerBodyA ? (Enemy)mod2 : (Enemy)mod1;
            leftEnemy = enemyModel;
        }

        if ("attackSensorR".equals(fd1) || "attackSensorR".equals(fd2)) {
            enemyModel = playerBodyA ? (Enemy)mod2 : (Enemy)mod1;
            rightEnemy = enemyModel;
        }

        if ("attackSensorE".equals(fd1) || "attackSensorE".equals(fd2)) {
            // An enemy's own attack sensor marks it as an attacker on the side it stands; an enemy
            // exactly level with the player on x counts as right.
            enemyModel = playerBodyA ? (Enemy)mod2 : (Enemy)mod1;

            temp.set(enemyModel.getPosition());
            temp.sub(player.getPosition());

            if (temp.x >= 0) {
                rightAttacker = enemyModel;
            }
            else if (temp.x < 0) {
                leftAttacker = enemyModel;
            }
        }

        if ("hazardSensor".equals(fd1) || "hazardSensor".equals(fd2)) {
            // A hazard deals 100 damage to the model involved, taking body A's model when it has
            // one.
            model = (mod1 != null ? mod1 : mod2);
            model.decreaseHealth(100);
        }

        if ("hazardSensorP".equals(fd1) || "hazardSensorP".equals(fd2)) {
            inSpikes++;
        }

        // Ground sensors are named per form and only the first match in this chain is handled: the
        // frog may jump, the squirrel loses its glide while grounded, and all forms become
        // grounded.
        if ("groundSensorF".equals(fd1) || "groundSensorF".equals(fd2)) {
            player.setCanJump(true);
            player.setOnGround(true);
        }
        else if ("groundSensorS".equals(fd1) || "groundSensorS".equals(fd2)) {
            player.setCanGlide(false);
            player.setOnGround(true);
        }
        else if ("groundSensorA".equals(fd1) || "groundSensorA".equals(fd2)) {
            player.setOnGround(true);
        }
        else if ("groundSensorH".equals(fd1) || "groundSensorH".equals(fd2)) {
            player.setOnGround(true);
        }

        // Dialogue fixtures carry a DialogueSensor as user data; on player contact the textbox
        // with the same name is shown and every other textbox is hidden.
        if (involvesPlayer) {
            DialogueSensor dialogueSensor = null;

            if (fd1 instanceof DialogueSensor) {
                dialogueSensor = (DialogueSensor)fd1;
            }
            else if (fd2 instanceof DialogueSensor) {
                dialogueSensor = (DialogueSensor)fd2;
            }

            for (int i = 0; dialogueSensor != null && i < textboxes.size; i++) {
                if (textboxes.get(i).name.equals(dialogueSensor.name)) {
                    textboxes.get(i).show();
                }
                else {
                    textboxes.get(i).hide();
                }
            }

        }
    }

    @Override
    public void endContact(Contact contact) {
        Fixture fix1 = contact.getFixtureA();
        Fixture fix2 = contact.getFixtureB();

        Body body1 = fix1.getBody();
        Body body2 = fix2.getBody();

        Object fd1 = fix1.getUserData();
        Object fd2 = fix2.getUserData();

        GameModel mod1 = modelMap.get(body1);
        GameModel mod2 = modelMap.get(body2);

        if (mod1 == null && null == mod2) {
            return;
        }

        Enemy enemyModel;

        boolean playerBodyA = player.isPlayerBody(body1);

        // When the closest animal leaves, the second one is promoted; once none is left,
        // transforming and picking up are disabled.
        if ("transformationSensor".equals(fd1) || "transformationSensor".equals(fd2)) {
            GameModel animalModel = playerBodyA ? mod2 : mod1;

            if (animalModel == closeAnimal) {
                closeAnimal = closeIshAnimal;
                closeIshAnimal = null;
            }
            else if (animalModel == closeIshAnimal) {
                closeIshAnimal = null;
            }

            if (closeAnimal == null) {
                player.setCanTransform(false);
                player.setCanPickup(false);
            }
        }

        if ("attackSensorL".equals(fd1) || "attackSensorL".equals(fd2)) {
            enemyModel = playerBodyA ? (Enemy)mod2 : (Enemy)mod1;

            // Cleared only if it is the same enemy, so leaving one enemy does not forget another
            // that entered range later.
            if (leftEnemy == enemyModel) {
                leftEnemy = null;
            }
        }

        if ("attackSensorR".equals(fd1) || "attackSensorR".equals(fd2)) {
            enemyModel = playerBodyA ? (Enemy)mod2 : (Enemy)mod1;

            if (rightEnemy == enemyModel) {
                rightEnemy = null;
            }
        }

        if ("attackSensorE".equals(fd1) || "attackSensorE".equals(fd2)) {
            enemyModel = playerBodyA ? (Enemy)mod2 : (Enemy)mod1;

            // Attackers are cleared by identity, whichever side they were stored on.
            if (enemyModel == rightAttacker) {
                rightAttacker = null;
            }
            else if (enemyModel == leftAttacker) {
                leftAttacker = null;
            }
        }

        // Leaving ground mirrors beginContact: the frog loses its jump, the squirrel may glide
        // again, and the player is no longer grounded.
        if ("groundSensorF".equals(fd1) || "groundSensorF".equals(fd2)) {
            player.setCanJump(false);
            player.setOnGround(false);
        }
        else if ("groundSensorS".equals(fd1) || "groundSensorS".equals(fd2)) {
            player.setCanGlide(true);
            player.setOnGround(false);
        }
        else if ("groundSensorA".equals(fd1) || "groundSensorA".equals(fd2)) {
            player.setOnGround(false);
        }
        else if ("groundSensorH".equals(fd1) || "groundSensorH".equals(fd2)) {
            player.setOnGround(false);
        }

        // Decrements the spike counter increased in beginContact.
        if ("hazardSensorP".equals(fd1) || "hazardSensorP".equals(fd2)) {
            inSpikes--;
        }
    }

    /**
     * preSolve and postSolve do nothing; they exist because ContactListener requires them.
     */
    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {}

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {}

    /** Blocks turning back into Aelyn when solid terrain or an enemy occupies her space */
    private void checkTransformOut() {
        // The first query covers half of Aelyn's width, starting 0.1 above the player's y so the
        // base strip is excluded; any fixture that is neither dialogue nor a model body blocks
        // turning back, and returning false ends the query early.
        world.QueryAABB(
                fixture -> {
                    if (fixture.getFilterData().categoryBits != CollisionGroup.DIALOGUE
                            && !modelMap.containsKey(fixture.getBody())) {
                        player.setCanDeTransform(false);
                        return false;
                    }

                    return true;
                }, player.getX(), player.getY() + .1f, player.getX() + player.getAelynWidth() / 2f,
                player.getY() + player.getAelynHeight());

        // The second query covers Aelyn's full box, but only hazard fixtures block here; every
        // other fixture returns true so the search continues.
        world.QueryAABB(
                fixture -> {
                    if (fixture.getFilterData().categoryBits != CollisionGroup.DIALOGUE
                            && !modelMap.containsKey(fixture.getBody())) {
                        if (fixture.getFilterData().categoryBits == CollisionGroup.HAZARD) {
                            player.setCanDeTransform(false);
                            return false;
                        }
                        return true;
                    }

                    return true;
                }, player.getX(), player.getY(), player.getX() + player.getAelynWidth(),
                player.getY() + player.getAelynHeight());
    }
}
