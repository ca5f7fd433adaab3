/*
 * Models a physics-driven creature whose behaviour depends on a Form. setParamsBasedOnForm loads
 * the speeds, jump force, drag, roll speed, animations and body size. applyForce turns the current
 * movement input and state flags into Box2D forces and impulses once per step, and update advances
 * the damage tint and the current film strip. Collision handlers drive the integer counters
 * through setCanJump, setCanGlide and setOnGround. getX, getY, getVX, isGliding and applyForce all
 * read the body field, so it must be assigned before they run; activatePhysics creates a body at
 * position but only returns it.
 */
package com.tornevik.symbiosis.model;

import com.tornevik.symbiosis.Animations;
import com.tornevik.symbiosis.GameCanvas;
import com.tornevik.symbiosis.MovementQueue;
import com.tornevik.symbiosis.util.FilmStrip;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;

/**
 * Immediate area-of-concern:
 *      - Frame of reference for all player forms
 *      - Cached physics body
 *      - Physics data
 *      - Animations
 *
 */

public abstract class GameModel {

    public enum Form {
        FROG, SQUIRREL, HEDGEHOG, AELYN
    }

    //------------------------------------------------------------------------------------------

    private final Vector2 forceCache = new Vector2();

    /**
     * Divisor of the flash progression in tint(); setDamageCooldown resets it to zero.
     */
    protected float invincibilityTimer = 0;
    protected float damageCooldown = 0;

    /**
     * RGBA multipliers that tint() rewrites in place; getTintColor returns this same array, not a
     * copy.
     */
    protected float[] tintColor = new float[4];
    protected float additive = 0f;

    //Duration that the initial damage flash lasts
    protected static float damageFlashDuration = 0.35f;

    //Which color the model flashes to initially
    protected static Color initialDamageTint = Color.PURPLE;

    //The frequency with which the model flashes to adjust its opacity (after initial flash)
    protected static float damageTintFrequency = 30f;

    /**
     * Static and not final, so every model shares these values and a change made through any
     * instance affects all models of that form.
     */
    protected static float
            AELYN_SPEED = 9f,
            FROG_SPEED = 5.0f,
            JUMP_SPEED = 5.0f,
            FROG_JUMP_FORCE = 6.7f,
            SQUIRREL_SPEED = 10f,
            SQUIRREL_DRAG = 60f,
            GLIDE_SPEED_X = 8f,
            GLIDE_SPEED_Y = -1.5f,
            HEDGEHOG_SPEED = 2.0f,
            HEDGEHOG_ROLL_SPEED = 25f,
            ENEMY_FROG_WALK_SPEED = 1f,
            ENEMY_SQUIRREL_WALK_SPEED = 7f,
            ENEMY_HEDGEHOG_ROLL_SPEED = 7f
    ;

    /**
     * Seeds the body's start point in activatePhysics; once a body exists getX and getY read the
     * body, so setX and setY change only this vector.
     */
    protected Vector2 position;
    protected Vector2 respawn;
    protected int health;
    protected  boolean isActive;
    protected Animations animations;
    protected FilmStrip idleAnimation,
                        walkingAnimation,
                        currentAnimation;
    protected float tick;
    protected int animationDirection;
    protected float
            maxRunSpeed, //to cache our initial speed
            jumpForce, //for player (UP) jumping
            drag,
            rollSpeed,
            movement //TO SET LEFT AND RIGHT MOVEMENT (aka -1 or 1)
            ;
    protected boolean facingRight;
    protected Body body;
    protected float
            damping,
            width,
            height
            ;
    /**
     * Starts at 5 in the constructor; applyForce multiplies it by movement to get the base
     * horizontal force.
     */
    protected float forceX; //TO SET SPEED OF LEFT AND RIGHT MOVEMENT

    protected MovementQueue mq;

    protected boolean
            isDying,
            takingDamage;
    /**
     * Both count overlapping contacts, with each begin-contact paired to one end-contact;
     * canJump() is true while any contact is open, but canGlide() needs the count back at zero.
     */
    protected int
            canJump,
            canGlide; //if this is >1 and a player is both on a platform and he hits an enemy, the player won't be able to
                      //jump b/c the player is technically still in midair

    protected boolean isJumping;

    protected boolean isRolling;

    /**
     * isGliding holds 0 or 1 through setGliding; onGround is a contact count like canJump.
     */
    protected int isGliding;
    protected int onGround; //ints allow us track collider enters and exits to handle curious edge cases

    /**
     * Order matters: animations must exist before setParamsBasedOnForm picks film strips from it,
     * and currentAnimation copies idleAnimation only after that call has set it.
     * setParamsBasedOnForm calls the overridable isEnemy, so a subclass override picks corrupted
     * or normal strips during construction.
     */
    public GameModel(Form form, Vector2 position, int health, World physicsWorld) {
        tintColor = new float[]{1f, 1f, 1f, 1f};
        this.position = position;
        this.animations = new Animations();
        this.respawn = position;
        this.health = health;
        this.isActive = true;
        forceX = 5f;
        canJump = 0;
        canGlide = 0;
        onGround = 0;
        isJumping = false;
        isRolling = false;
        setGliding(false);
        setFacingRight(true);
        setParamsBasedOnForm(form);
        currentAnimation = idleAnimation;
        animationDirection = 1;
        // movement is already 0 here, so setMovement sees no change and facing stays right.
        setMovement(0);
    }

    public float[] getTintColor(){
        return tintColor;
    }

    public float getAdditiveAmount(){
        return additive;
    }
    //All models record their position in Box2d body units
    public float getX(){
        return getBody().getPosition().x;
    }

    public void setX(float x){
        this.position.x = x;
    }

    //All models record their position in Box2d body units
    public float getY(){
        return getBody().getPosition().y;
    }

    public void setY(float y) {
        this.position.y = y;
    }

    public int getHealth(){
        return this.health;
    }

    public float getMaxRunSpeed(){
        return this.maxRunSpeed;
    }

    public float getHedgehogRollSpeed(){
        return HEDGEHOG_ROLL_SPEED;
    }

    public void setMaxRunSpeed(float speed) {
        this.maxRunSpeed = speed;
    }

    public Animations getAnimations() {
        return this.animations;
    }

    public float getJumpForce() {
        return this.jumpForce;
    }
    public void setJumpForce(float jumpForce) {
        this.jumpForce = jumpForce;
    }

    public float getDrag(){
        return this.drag;
    }

    public void setDrag(float drag){
        this.drag = drag;
    }

    public float getRollSpeed(){
        return this.rollSpeed;
    }

    public void setRollSpeed(float rollSpeed){
        this.rollSpeed = rollSpeed;
    }

    public int getAnimationDirection() {
        return this.animationDirection;
    }

    public void setAnimationDirection(int animationDirection) {
        this.animationDirection = animationDirection;
    }

    public float getMovement() {
        return movement;
    }

    /**
     * Facing changes only when the value actually changes and is nonzero, so releasing input keeps
     * the last facing; -1 then 0 leaves facingRight false.
     */
    public void setMovement(float movement) {
        if (this.movement != movement) {
            this.movement = movement;
            if (this.movement < 0) {
                setFacingRight(false);
            } else if (this.movement > 0) {
                setFacingRight(true);
            }
        }
    }

    public float getWidth(){
        return width;
    }

    public float getHeight(){
        return height;
    }

    public boolean getFacingRight() {
        return facingRight;
    }

    public void setFacingRight(boolean isFacingRight) {
        this.facingRight = isFacingRight;
    }

    public Body getBody() {
        return body;
    }

    public float getDamping(){
        return damping;
    }

    public abstract Form getForm();

    public boolean isEnemy() {
        return false;
    }

    public boolean isDying() {
        return isDying;
    }

    public void setIsDying(boolean action) {
        this.isDying = action;
    }

    /**
     * decreaseHealth sets isDying once health reaches 0, so this stays false until
     * setIsDying(false) is called; health 3 hit for 5 gives -2, dying but not yet dead.
     */
    public boolean isDead() {
        return (this.health <= 0 && !isDying);
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * Mirrors the flag into the Box2D body when one exists; applyForce returns early for an
     * inactive body.
     */
    public void setIsActive(boolean action) {
        this.isActive = action;
        if (this.body != null) {
            this.body.setActive(action);
        }
    }

    public float getForceX(){
        return this.forceX;
    }

    public void setForceX(float forceX){
        this.forceX = forceX;
    }

    public boolean getTakingDamage(){
        return this.takingDamage;
    }

    public void setTakingDamage(boolean action) {
        this.takingDamage = action;
    }

    public MovementQueue getMovementQueue() {
        return this.mq;
    }

    /**
     * Any nonzero count allows a jump; standing on two overlapping platforms gives 2, and leaving
     * one leaves 1, so jumping is still allowed.
     */
    public boolean canJump() {
        return canJump!=0;
    }

    //Increments or decrements based on collisions
    public void setCanJump(boolean action) {
        if (action) {
            canJump++;
        } else {
            canJump--;
        }
    }

    /**
     * Needs no open blocking contacts and nonzero drag; setParamsBasedOnForm gives drag only to
     * SQUIRREL, so other forms never glide.
     */
    public boolean canGlide() {
        return canGlide==0 && drag!=0;
    }

    public int canGlideInt() {return canGlide;}

    //It isn't just model.setGliding(true)
    //because canGlide might be greater than 1, meaning that
    //the player has technically entered one collider but not yet exited another
    //so action must take into account the ongoing collisions and add to/subtract from them
    public void setCanGlide(boolean action) {
        if (action) {
            canGlide++;
        } else {
            canGlide--;
        }
    }

    public boolean onGround() {
        return onGround!=0;
    }

    //Increments or decrements based on collisions
    public void setOnGround(boolean action) {
        if (action) {
            onGround++;
        }else {
            onGround--;
        }
    }

    public boolean isJumping() {
        return isJumping;
    }

    public void setJumping(boolean action) {
        isJumping = action;
    }

    /**
     * rollSpeed is nonzero only after HEDGEHOG params, so other forms ignore the rolling flag.
     */
    public boolean isRolling() {
        return isRolling && rollSpeed > 0;
    }

    public void setRolling(boolean action) {
        isRolling = action;
    }

    /**
     * Any vy below 1 counts: vy 0.7 floors to 0 and glides, while vy 1.2 floors to 1 and does not.
     */
    public boolean isGliding() {
        //Only counts as gliding while the rounded-down Y body velocity is not upward
        return isGliding == 1 && ((int) Math.floor(body.getLinearVelocity().y) <= 0);
    }

    public void setGliding(boolean action) {
        isGliding = action ? 1 : 0;
    }

    public FilmStrip getWalkingAnimation() {
        return this.walkingAnimation;
    }

    public void setWalkingAnimation(FilmStrip walkingAnimation) {
        this.walkingAnimation = walkingAnimation;
    }

    public FilmStrip getIdleAnimation() {
        return this.idleAnimation;
    }

    public void setIdleAnimation (FilmStrip idleAnimation) {
        this.idleAnimation = idleAnimation;
    }

    public FilmStrip getCurrentAnimation() {
        return this.currentAnimation;
    }

    public void setCurrentAnimation(FilmStrip currentAnimation) {
        this.currentAnimation = currentAnimation;
    }

    public float getInvincibilityTimer() { return invincibilityTimer; }

    public float getDamageCooldown() {
        return damageCooldown;
    }

    /**
     * Starting a cooldown also zeroes invincibilityTimer, the divisor that tint() uses.
     */
    public void setDamageCooldown(float damageCooldown) {
        this.damageCooldown = damageCooldown;
        this.invincibilityTimer = 0;
    }

    //Sets speeds, forces and animations for the given form
    public void setParamsBasedOnForm(Form form) {

        // Reset before the switch so a previous form's abilities do not carry over; turning a
        // squirrel into a frog clears its drag and with it the ability to glide.
        jumpForce = 0;
        drag = 0;
        damping = 15f;
        rollSpeed = 0;

        switch(form) {

            case FROG:
                maxRunSpeed = FROG_SPEED;
                jumpForce = FROG_JUMP_FORCE;
                if (isEnemy()) {
                    this.setIdleAnimation(animations.CORRUPTED_FROG_IDLE);
                    this.setWalkingAnimation(animations.CORRUPTED_FROG_WALKING);
                } else {
                    this.setIdleAnimation(animations.FROG_IDLE);
                    this.setWalkingAnimation(animations.FROG_WALKING);
                }
                break;

            case SQUIRREL:
                maxRunSpeed = SQUIRREL_SPEED;
                drag = SQUIRREL_DRAG;
                if (isEnemy()) {
                    this.setIdleAnimation(animations.CORRUPTED_SQUIRREL_IDLE);
                    this.setWalkingAnimation(animations.CORRUPTED_SQUIRREL_WALKING);
                } else {
                    this.setIdleAnimation(animations.SQUIRREL_IDLE);
                    this.setWalkingAnimation(animations.SQUIRREL_WALKING);
                }
                break;

            case HEDGEHOG:
                maxRunSpeed = HEDGEHOG_SPEED;
                rollSpeed = HEDGEHOG_ROLL_SPEED;
                if (isEnemy()) {
                    this.setIdleAnimation(animations.CORRUPTED_HEDGEHOG_IDLE);
                    this.setWalkingAnimation(animations.CORRUPTED_HEDGEHOG_WALKING);
                    // Enemy hedgehogs roll at 30% of the player value: 25 * 0.3 = 7.5.
                    rollSpeed *= 0.3f;
                } else {
                    this.setIdleAnimation(animations.HEDGEHOG_IDLE);
                    this.setWalkingAnimation(animations.HEDGEHOG_WALKING);
                }
                break;

            case AELYN:
                maxRunSpeed = AELYN_SPEED;
                this.setIdleAnimation(animations.AELYN_IDLE);
                this.setWalkingAnimation(animations.AELYN_WALKING);
                break;
        }

        // Body size comes from the idle frame's pixel size divided by GameCanvas.PIXELS_PER_UNIT,
        // so each form's size follows its art.
        width = pixelsToBox2dUnits(idleAnimation.getRegionWidth());
        height = pixelsToBox2dUnits(idleAnimation.getRegionHeight());
    }

    /**
     * Health has no lower bound and can go negative; reaching zero or below marks the model as
     * dying.
     */
    public void decreaseHealth(int dmg) {
        this.health -= dmg;
        if (health <= 0) {
            isDying = true;
        }
    }

    public boolean toggle(boolean b){
        return !b;
    }

    public float pixelsToBox2dUnits(float pixels) { return pixels / GameCanvas.PIXELS_PER_UNIT; }

    /**
     * Dynamic body placed at position with zero linear damping; no fixture is attached here and
     * the result is not stored in body.
     */
    public Body activatePhysics(World physicsWorld) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(this.position);
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.linearDamping = 0;
        bodyDef.active = true;
        return physicsWorld.createBody(bodyDef);
    }

    public float getVX() {
        return body.getLinearVelocity().x;
    }

    public Vector2 getPosition() {
        return new Vector2(getX(), getY());
    }

    /**
     * Runs once per physics step. Horizontal force is movement (-1, 0 or 1) times forceX, capped
     * by a per-state max speed. Vertical force is drag only while isGliding(). An inactive body
     * gets no force and no pending jump.
     */
    public void applyForce() {
        if (!body.isActive()) {
            return;
        }
        // The cache is preloaded with drag as the vertical component, so while gliding the upward
        // force equals drag, 60 for a squirrel, working against gravity.
        float x, y, max;
        forceCache.set(0, getDrag());
        x = getMovement() * getForceX();
        y = isGliding() ? forceCache.y : 0;
        max = getMaxRunSpeed();

        // Grounded with no input but still sliding: a rolling body brakes with force 2 opposite
        // its velocity (vx -3 gives x = +2); otherwise horizontal velocity is zeroed at once.
        if (onGround() && getMovement() == 0 && Math.abs(body.getLinearVelocity().x) > 0) {
            if (isRolling()) {
                x = -2 * (body.getLinearVelocity().x / Math.abs(body.getLinearVelocity().x));
            } else {
                body.setLinearVelocity(0,body.getLinearVelocity().y);
            }
        } else {

            // Per-state force and cap: rolling applies 10 per unit input capped at rollSpeed,
            // gliding applies 10 capped at GLIDE_SPEED_X (8), and an airborne frog applies 20
            // capped at JUMP_SPEED (5); otherwise movement * forceX and maxRunSpeed stand.
            if (isRolling()) {
                x = 10 * getMovement();
                max = getRollSpeed();
            } else if (isGliding()) {
                x = 10 * getMovement();
                max = GLIDE_SPEED_X;
            } else if (this.getForm() == Form.FROG) { //mechanics for FROG
                if (!onGround()) {
                    x = 20 * getMovement();
                    max = JUMP_SPEED;
                }
            }
            // At or over the cap while pushing the same way as the motion, the force is dropped
            // and speed is pinned to max * movement; a squirrel at vx 11 with movement 1 gets vx
            // 10. Pushing against the motion keeps the force, so turning is not blocked.
            if (Math.abs(body.getLinearVelocity().x) >= max &&
                    (Math.round(getMovement()) == Math.round(body.getLinearVelocity().x / Math.abs(body.getLinearVelocity().x)))) {
                x = 0;
                body.setLinearVelocity(max * getMovement(),body.getLinearVelocity().y);
            }
            // Airborne forms other than frog and hedgehog that are not gliding get horizontal
            // velocity set directly to 30% of the cap times input, for example 9 * 0.3 = 2.7 for
            // AELYN, and 0 with no input.
            if (!isGliding() && getForm() != Form.FROG && getForm() != Form.HEDGEHOG && !onGround()) {
                body.setLinearVelocity(0.3f * max * movement, body.getLinearVelocity().y);
            }
            // Glide fall limit: any vertical speed above -1.5 is clamped to -1.5 and the drag
            // force is dropped, so the glide descends at a steady rate.
            if (isGliding() && body.getLinearVelocity().y > GLIDE_SPEED_Y) {
                body.setLinearVelocity(body.getLinearVelocity().x, GLIDE_SPEED_Y);
                y = 0;
            }
        }
        forceCache.set(x,y);

        // Impulses change velocity at once, while forces act over the step. A non-frog, or a
        // grounded frog, with vertical velocity exactly 0 gets an impulse; any other case gets a
        // force.
        if (!isRolling() && !isGliding()) {
            if ((getForm() != Form.FROG || onGround()) && body.getLinearVelocity().y == 0) {
                body.applyLinearImpulse(forceCache, getPosition(), true);
            } else {
                body.applyForce(forceCache, getPosition(), true);
            }

        } else { //rolling or gliding
            body.applyForce(forceCache, getPosition(), true);
        }

        //JUMP
        if (isJumping()) {
            // A pending jump is consumed here as one impulse of jumpForce; forms with jumpForce 0
            // get a zero impulse, but the flag is still cleared.
            forceCache.set(0, getJumpForce());
            body.applyLinearImpulse(forceCache, getPosition(), true);
            setJumping(false);
        }
    }


    /**
     * tick counts calls, and the threshold is 60/fps; at fps 12 the threshold is 5, tick climbs
     * from 0 to 5, and the frame advances on the sixth call before tick resets, so one frame per
     * six updates.
     */
    public void update(float dt){

        tint();
        float animationThreshold = 60f/currentAnimation.getFps();
        if(this.tick >= animationThreshold) {
            animate(currentAnimation);
            this.tick = 0;
        } else {
            this.tick += 1;
        }
    }

    /**
     * With no cooldown left, the tint returns to white with no additive. Otherwise the ratio
     * damageCooldown / invincibilityTimer selects the phase, and up to half of damageFlashDuration
     * (0.175) the model shows solid initialDamageTint.
     */
    protected void tint(){
        if(damageCooldown <= 0){
            tintColor[0] = 1f; //r
            tintColor[1] = 1f; //g
            tintColor[2] = 1f; //b
            tintColor[3] = 1f; //color alpha
            additive = 0;
            return;
        }

        float flashProgression = damageCooldown / invincibilityTimer;
        if(flashProgression <= damageFlashDuration / 2){
            tintColor[0] = initialDamageTint.r;
            tintColor[1] = initialDamageTint.g;
            tintColor[2] = initialDamageTint.b;
            tintColor[3] = initialDamageTint.a;
            return;
        }

        // Past that point, a sine of the offset times damageTintFrequency drives a lerp from 2
        // toward 1; sin spans -1 to 1, so channels range from 1 to 3, and values above 1 brighten.
        // A ratio of 0.2 gives (0.2 - 0.175) * 30 = 0.75, sin ≈ 0.68, channel ≈ 1.32.
        float progression = MathUtils.sin((flashProgression - damageFlashDuration / 2) * damageTintFrequency);
        tintColor[0] = MathUtils.lerp(2f, 1f, progression);
        tintColor[1] = MathUtils.lerp(2f, 1f, progression);
        tintColor[2] = MathUtils.lerp(2f, 1f, progression);
        tintColor[3] = MathUtils.lerp(2f, 1f, progression);
    }

    public abstract void respawn();

    //allows the sprite to toggle between forward and backward animation
    public void animate(FilmStrip animation) {
        // Wraps instead of reversing: with 4 frames, forward runs 0,1,2,3,0 and backward runs
        // 3,2,1,0,3; any other direction value is added directly to the frame.
        if(this.animationDirection == 1 && animation.getFrame() == animation.getSize() - 1) { //animate forward
            animation.setFrame(0);
        } else if (this.animationDirection == -1 && animation.getFrame() == 0) {              //animate backward
            animation.setFrame(animation.getSize() - 1);
        } else {
            animation.setFrame(animation.getFrame() + animationDirection);
        }
    }
}
