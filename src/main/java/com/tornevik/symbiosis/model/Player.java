/*
 * Models the player as one game object that owns four Box2D bodies, one for Aelyn and one for each
 * animal form. The inherited `body` field always points at whichever of them is active. The
 * constructor builds the solid fixtures and the sensors for each body and leaves only Aelyn's
 * active. Sensors are tagged with user-data strings so contact handling can tell them apart.
 * `changeForm` swaps the active body and carries over its position and velocity. `update` runs the
 * invulnerability timer, then the state machine, then the base update.
 */
package com.tornevik.symbiosis.model;

import com.tornevik.symbiosis.sound.SoundController;
import com.tornevik.symbiosis.states.PlayerState;
import com.tornevik.symbiosis.util.FilmStrip;
import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.ai.fsm.StateMachine;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

public class Player extends GameModel{
	/**
	 * Created in the constructor and ticked once per `update` call, before the base class update.
	 */
	public StateMachine<Player, PlayerState> stateMachine;
	public static final int STARTING_HEALTH = 8;
	private static final int DAMAGE = 3;
	private static final int DAMAGE_TIME = 12;
	/**
	 * Used both as the starting `invincibilityTimer` and as the limit that `damageCooldown` must
	 * exceed before `update` makes the player vulnerable again.
	 */
	private static final float INVULNERABILITY = 2f;

	/**
	 * Kept in step with the active body: `changeForm` assigns it only after the body swap, and
	 * `getBody` maps it back to a body.
	 */
	private Form form;
	private float aelynHeight;
	private float aelynWidth;
	private FilmStrip transformationAnimation;
	/**
	 * Holds Aelyn's feet circle, the first fixture `createFixture` makes for her body.
	 */
	private Fixture groundFixture;
	private Body aelyn;
	private Body frog;
	private Body squirrel;
	private Body hedgehog;

	private boolean isAttacking;
	private boolean isVulnerable;
	private boolean canTransform;
	private boolean canDeTransform;
	private boolean canPickup;
	private boolean isTransforming;
	private boolean didWin;
	private boolean didTeleport;

	/**
	 * Scratch vector that `respawn` reuses instead of allocating a new one on every call.
	 */
	private Vector2 temp = new Vector2();
	/**
	 * While this is non-null, `canPickup` returns false.
	 */
	private GameModel collectedAnimal;

	@Override
	public GameModel.Form getForm(){
		return form;
	}

	@Override
	public Body getBody(){
		// Any Form value not listed here reaches the exception. A null form would already throw
		// NullPointerException at the switch itself.
		switch(form){
			case AELYN:
				return aelyn;
			case SQUIRREL:
				return squirrel;
			case FROG:
				return frog;
			case HEDGEHOG:
				return hedgehog;
		}
		throw new RuntimeException("Aelyn must be a valid form");
	}

	/**
	 * Compares by identity against all four bodies, active or not.
	 */
	public boolean isPlayerBody(Body body){
		return body == aelyn || body == frog || body == hedgehog || body == squirrel;
	}

	/**
	 * Builds a new array on each call, always in the order aelyn, frog, hedgehog, squirrel.
	 */
	public Body[] getPlayerBodies(){
		return new Body[] {aelyn,frog,hedgehog,squirrel};
	}

	public float getAelynHeight(){
		return aelynHeight;
	}

	public float getAelynWidth(){
		return aelynWidth;
	}

	public GameModel getCollectedAnimal(){
		return collectedAnimal;
	}

	public void setCollectedAnimal(GameModel other){
		this.collectedAnimal = other;
	}

	public boolean isAttacking() {
		return isAttacking;	
	}

	public void setAttacking(boolean state){
		isAttacking = state;
	}

	public boolean isVulnerable() {
		return isVulnerable;	
	}

	public void setVulnerable(boolean state){
		isVulnerable = state;
	}

	public int getDamageTime() {
		return DAMAGE_TIME;
	}

	public int getDamage() {
		return DAMAGE;
	}
	
	public boolean canTransform() {
		// The flag alone is not enough; transforming is only offered while in Aelyn form.
		return canTransform && form == Form.AELYN;
	}

	public FilmStrip getTransformationAnimation()
	{
		return transformationAnimation;
	}
	
	public void setCanTransform(boolean state) {
		canTransform = state;	
	}

	public boolean canDeTransform() {
		// Only meaningful in an animal form; the constructor starts this flag as true.
		return canDeTransform && form != Form.AELYN;
	}

	public void setCanDeTransform(boolean state) {
		canDeTransform = state;	
	}

	
	public boolean canPickup() {
		// Three conditions must all hold: the flag is set, no animal is carried, and the player is
		// in Aelyn form.
		return canPickup && collectedAnimal == null && form == Form.AELYN;
	}

	public void setCanPickup(boolean state) {
		canPickup = state;	
	}

	public boolean isTransforming()
	{
		return isTransforming;
	}

	public void setIsTransforming(boolean state)
	{
		isTransforming = state;
	}

	public boolean getDidWin()
	{
		return didWin;
	}

	public void setDidWin(boolean state)
	{
		didWin = state;
	}

	public boolean didTeleport()
	{
		return didTeleport;
	}

	public void setDidTeleport(boolean state)
	{
		didTeleport = state;
	}

	public void updateRespawn(){
		// Copies the current position into the inherited `respawn` vector in place rather than
		// replacing the object.
		respawn.set(getPosition());
	}

	public Player(Vector2 position, World world) {
		super(Form.AELYN, position, STARTING_HEALTH, world);
		invincibilityTimer = INVULNERABILITY;

		form = Form.AELYN;
		mq = null;
		isVulnerable = true;
		canDeTransform = true;
		// These are Aelyn's idle-frame size in Box2D units, read once here.
		aelynHeight = pixelsToBox2dUnits(animations.AELYN_IDLE.getRegionHeight());
		aelynWidth = pixelsToBox2dUnits(animations.AELYN_IDLE.getRegionWidth());
		didWin = false;
		didTeleport = false;

		stateMachine = new DefaultStateMachine<Player, PlayerState>(this, PlayerState.START);
		// The DefaultStateMachine constructor only records START without entering it.
		// `changeState` runs the exit and enter hooks, so START's enter logic actually executes.
		stateMachine.changeState(PlayerState.START);

		// Fixtures are sized while specific animation frames are selected, then the frames are reset
		aelyn = activatePhysics(world); aelyn.setBullet(true);
			animations.AELYN_STANDING_FIGHTING.setFrame(5);
			createFixture(Form.AELYN,aelyn,animations.AELYN_IDLE.getRegionWidth(),animations.AELYN_IDLE.getRegionHeight());
			// Only Aelyn's body gets the transformation and attack sensors. `createAelynSensors`
			// writes to the `aelyn` field, so that field must be assigned first.
			createAelynSensors(animations.AELYN_IDLE.getRegionWidth(),animations.AELYN_IDLE.getRegionHeight(),animations.AELYN_STANDING_FIGHTING.getRegionWidth());
			createGroundSensor(aelyn,animations.AELYN_IDLE.getRegionWidth(),animations.AELYN_IDLE.getRegionHeight(),Form.AELYN);
			animations.AELYN_STANDING_FIGHTING.setFrame(0);

		frog = activatePhysics(world); frog.setBullet(true);
			animations.FROG_WALKING.setFrame(6);
				createFixture(Form.FROG,frog,animations.FROG_IDLE.getRegionWidth(),animations.FROG_IDLE.getRegionHeight());
				createGroundSensor(frog,animations.FROG_IDLE.getRegionWidth(),animations.FROG_IDLE.getRegionHeight(),Form.FROG);
			animations.FROG_WALKING.setFrame(0);
		
		squirrel = activatePhysics(world); squirrel.setBullet(true);
			// The same 0.9 width factor goes to both calls so the squirrel's ground sensors line
			// up with its narrowed shape.
			createFixture(Form.SQUIRREL,squirrel,animations.SQUIRREL_IDLE.getRegionWidth()*0.9f,animations.SQUIRREL_IDLE.getRegionHeight());
			createGroundSensor(squirrel,animations.SQUIRREL_IDLE.getRegionWidth()*0.9f,animations.SQUIRREL_IDLE.getRegionHeight(),Form.SQUIRREL);
		
		hedgehog = activatePhysics(world); hedgehog.setBullet(true);
			createFixture(Form.HEDGEHOG,hedgehog,animations.HEDGEHOG_IDLE.getRegionWidth(),animations.HEDGEHOG_IDLE.getRegionHeight());
			createGroundSensor(hedgehog,animations.HEDGEHOG_IDLE.getRegionWidth(),animations.HEDGEHOG_IDLE.getRegionHeight(),Form.HEDGEHOG);

		// Inactive bodies take no part in collisions or simulation, so only Aelyn exists in the
		// world at the start.
		aelyn.setActive(true);
		frog.setActive(false);
		squirrel.setActive(false);
		hedgehog.setActive(false);
		body = aelyn;

	}


	@Override
	public void setParamsBasedOnForm(Form form){

		// The base parameters are applied first and then overridden here. Aelyn keeps whatever the
		// base class set.
		super.setParamsBasedOnForm(form);
		switch(form){
			case AELYN:
				break;
			case FROG:
				setIdleAnimation(animations.PLAYER_FROG_IDLE);
				setWalkingAnimation(animations.PLAYER_FROG_WALKING);
				break;
			case HEDGEHOG:
				setIdleAnimation(animations.PLAYER_HEDGEHOG_IDLE);
				setWalkingAnimation(animations.PLAYER_HEDGEHOG_WALKING);
				break;
			case SQUIRREL:
				setIdleAnimation(animations.PLAYER_SQUIRREL_IDLE);
				setWalkingAnimation(animations.PLAYER_SQUIRREL_WALKING);
				break;
			default:
		}
	}


	/**
	 * All shapes are placed in body-local coordinates with the origin at the bottom-left, spanning
	 * x from 0 to width and y from 0 to height once converted to Box2D units. The friction of 0
	 * applies to every fixture made from this def, including the sensor and dialogue boxes at the
	 * end.
	 */
	public void createFixture(Form form,Body body,float width,float height){
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.friction = 0f;

		width = pixelsToBox2dUnits(width);
		height = pixelsToBox2dUnits(height);	

		switch(form){
			case AELYN:
				CircleShape feetShape = new CircleShape();
				PolygonShape bodyShape = new PolygonShape();
				CircleShape headShape = new CircleShape();

				float feetRadius = width/2f;
				feetShape.setRadius(feetRadius);
				headShape.setRadius(feetRadius);
				feetShape.setPosition(new Vector2(width/2f, feetRadius));
				// Together these form a capsule. With width 1 and height 3, the feet circle
				// (radius 0.5 at y 0.5) covers y 0 to 1, the box covers y 0.5 to 2.5, and the head
				// circle covers y 2 to 3. A height below the width would give a negative
				// half-height.
				bodyShape.setAsBox(width/2f, (height / 2f)-feetRadius, new Vector2(width/2f, height / 2f), 0);
				headShape.setPosition(new Vector2(width/2f, height-feetRadius));

				fixtureDef.friction = 0f;		
				// Only Aelyn's solid shapes include ENEMY in their mask; the animal forms below
				// leave it out.
				fixtureDef.filter.maskBits = CollisionGroup.TERRAIN | CollisionGroup.ENEMY | CollisionGroup.SENSOR | CollisionGroup.GOAL;
				fixtureDef.filter.categoryBits = CollisionGroup.PLAYER;
				
				fixtureDef.shape = feetShape;
				fixtureDef.isSensor = false;
				groundFixture = body.createFixture(fixtureDef);
				fixtureDef.shape = bodyShape;
				fixtureDef.isSensor = false;
				body.createFixture(fixtureDef);
				fixtureDef.shape = headShape;
				fixtureDef.isSensor = false;
				body.createFixture(fixtureDef);
				
			break;
			case FROG:
			case SQUIRREL:
				// The corner radius comes from the height before scaling. For frog height 1 it is
				// 0.25 and the height then becomes 2; for the squirrel it is 0.25 and the height
				// becomes 0.75.
				float cornerRadius = height/4f;
				// The frog's shape is taller and wider than its idle frame; the squirrel's is shorter
				if(form==Form.FROG){
					height *= 2f;
					width *= 1.25f;
				}else{
					height *= 0.75;
				}
				CircleShape leftCorner = new CircleShape();
				CircleShape rightCorner = new CircleShape();
				PolygonShape topBox = new PolygonShape();
				PolygonShape bottomBox = new PolygonShape();

				fixtureDef.filter.maskBits = CollisionGroup.TERRAIN | CollisionGroup.SENSOR | CollisionGroup.GOAL;
				fixtureDef.filter.categoryBits = CollisionGroup.PLAYER;

				// The top box runs the full height but is inset by the corner radius on each side.
				// The bottom box runs the full width but starts at y = cornerRadius. The two
				// circles fill the bottom corners, which rounds off the lower edge.
				topBox.setAsBox(width / 2f - cornerRadius, height / 2f, new Vector2(width / 2f, height / 2f), 0);
				bottomBox.setAsBox(width / 2f, (height - cornerRadius) / 2f, new Vector2(width / 2f, (height - cornerRadius) / 2f + cornerRadius),0);
				leftCorner.setPosition(new Vector2(cornerRadius, cornerRadius));
				leftCorner.setRadius(cornerRadius);
				rightCorner.setPosition(new Vector2(width - cornerRadius, cornerRadius));
				rightCorner.setRadius(cornerRadius);

				fixtureDef.shape = leftCorner;
				fixtureDef.isSensor = false;
				body.createFixture(fixtureDef);
				fixtureDef.shape = rightCorner;
				fixtureDef.isSensor = false;
				body.createFixture(fixtureDef);
				fixtureDef.shape = topBox;
				fixtureDef.isSensor = false;
				body.createFixture(fixtureDef);
				fixtureDef.shape = bottomBox;
				fixtureDef.isSensor = false;
				body.createFixture(fixtureDef);
				
			break;
			case HEDGEHOG:
				CircleShape cs = new CircleShape();
				// The radius follows the height only; the width just sets where the circle's
				// centre sits horizontally.
				float radius = height/2f;

				cs.setRadius(radius);
				cs.setPosition(new Vector2(width/2f,height/2f));

				fixtureDef.filter.maskBits = CollisionGroup.TERRAIN | CollisionGroup.SENSOR | CollisionGroup.GOAL;
				fixtureDef.filter.categoryBits = CollisionGroup.PLAYER;
				fixtureDef.shape = cs;
				fixtureDef.isSensor = false;
				body.createFixture(fixtureDef);
			
			break;
		}

		// Width and height here already include the frog or squirrel scaling. The frog box covers
		// 60% of each dimension, the squirrel box 90% of the width and 60% of the height, and the
		// other forms get the full rectangle.
		PolygonShape cs = new PolygonShape();

		if(form==Form.FROG){		
			Vector2 v = new Vector2(width/2f,height/2f);
			cs.setAsBox(width*0.3f, height*0.3f, v, 0);
		
		}else if(form==Form.SQUIRREL){
			Vector2 v = new Vector2(width/2f,height/2f);
			cs.setAsBox(width*0.45f, height*0.3f, v, 0);
		
		} else {
			Vector2 v = new Vector2(width/2f,height/2f);
			cs.setAsBox(width*0.5f, height*0.5f, v, 0);
		
		}

		// The hazard sensor only reports overlaps with hazards, and it tags itself as
		// "hazardSensorP" for contact handling.
		fixtureDef.shape = cs;
		fixtureDef.isSensor = true;
		fixtureDef.filter.maskBits = CollisionGroup.HAZARD;
		fixtureDef.filter.categoryBits = CollisionGroup.SENSOR;
		Fixture f = body.createFixture(fixtureDef);
		f.setUserData("hazardSensorP");

		// The same box is reused as a solid fixture that collides only with dialogue sensors. Its
		// own category is DIALOGUE_COL.
		fixtureDef.shape = cs;
		fixtureDef.isSensor = false;
		fixtureDef.filter.maskBits = CollisionGroup.DIALOGUE;
		fixtureDef.filter.categoryBits = CollisionGroup.DIALOGUE_COL;
		body.createFixture(fixtureDef);
		

	}

	/**
	 * Adds feet sensors that only detect terrain. Their user-data tag tells contact handling
	 * which form is grounded.
	 */
	public void createGroundSensor(Body body,float width, float height, Form form){
		width = pixelsToBox2dUnits(width);
		height = pixelsToBox2dUnits(height);

		// Ground Sensor fixtureDef
		FixtureDef fixtureDef = new FixtureDef();

		fixtureDef.filter.maskBits = CollisionGroup.TERRAIN;
		fixtureDef.filter.categoryBits = CollisionGroup.SENSOR;
		fixtureDef.isSensor = true;
		
		// The feet circles have radius 3/16 of the height and are centred 0.01 below that value,
		// so they dip just under the body's bottom edge. With height 1.6, the radius is 0.3, the
		// centre is at y 0.29, and the lowest point is at -0.01.
		float sensorHeight = height * 3f / 16f;

		if(form==Form.FROG){
			// The width is scaled by 1.25 to match the frog's shape, but the height is not
			// doubled, so the radius and the x inset of height/4 use the idle-frame height.
			width *= 1.25;
			CircleShape wsLeft = new CircleShape();
			wsLeft.setRadius(sensorHeight);
			wsLeft.setPosition(new Vector2(height/4f,sensorHeight - 0.01f));

			CircleShape wsRight = new CircleShape();
			wsRight.setRadius(sensorHeight);
			wsRight.setPosition(new Vector2(width-height/4f,sensorHeight - 0.01f));
			
			fixtureDef.shape = wsLeft;
			Fixture lf = body.createFixture(fixtureDef);
			fixtureDef.shape = wsRight;
			Fixture rf = body.createFixture(fixtureDef);

			lf.setUserData("groundSensorF");
			rf.setUserData("groundSensorF");

		}else if (form == Form.HEDGEHOG || form == Form.AELYN){
			CircleShape wsLeft = new CircleShape();
			wsLeft.setRadius(sensorHeight);
			wsLeft.setPosition(new Vector2(width/2f,sensorHeight - 0.01f));
			
			fixtureDef.shape = wsLeft;
			Fixture f = body.createFixture(fixtureDef);
			switch(form){
				case AELYN:
					f.setUserData("groundSensorA");
				break;					
				case HEDGEHOG:
					f.setUserData("groundSensorH");
				break;
			}
		}else{
			CircleShape wsLeft = new CircleShape();
			wsLeft.setRadius(sensorHeight);
			wsLeft.setPosition(new Vector2(height/4f,sensorHeight - 0.01f));

			CircleShape wsRight = new CircleShape();
			wsRight.setRadius(sensorHeight);
			wsRight.setPosition(new Vector2(width-height/4f,sensorHeight - 0.01f));
			
			fixtureDef.shape = wsLeft;
			Fixture lf = body.createFixture(fixtureDef);
			fixtureDef.shape = wsRight;
			Fixture rf = body.createFixture(fixtureDef);

			lf.setUserData("groundSensorS");
			rf.setUserData("groundSensorS");

		}	

		

	}

	public void createAelynSensors(float width, float height,float fightingWidth){
		width = pixelsToBox2dUnits(width);
		height = pixelsToBox2dUnits(height);

		//Transformation sensor fixtureDef
		Vector2 v = new Vector2(width/2f,height/8f);
		// The transformation sensor spans the bottom quarter of the body (y 0 to height/4) and 80%
		// of its width. It detects animals.
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.isSensor = true;
		PolygonShape cs = new PolygonShape();
		cs.setAsBox(width * 0.4f, height * 0.125f, v, 0);
		fixtureDef.shape = cs;
		fixtureDef.filter.maskBits = CollisionGroup.ANIMAL;
		fixtureDef.filter.categoryBits = CollisionGroup.SENSOR;
		Fixture fix = aelyn.createFixture(fixtureDef);
		fix.setUserData("transformationSensor");
		
		// Attack sensor fixtureDef

		v = new Vector2(0,height/2f);
		fixtureDef.isSensor = true;
		cs = new PolygonShape();
		// The half-width is 0.6 of the body width, centred on the left edge at mid-height. With
		// width 1 it spans x from -0.6 to 0.6, and its right-hand mirror spans 0.4 to 1.6, so the
		// two overlap between 0.4 and 0.6.
		cs.setAsBox(width * 0.6f, height * 0.25f, v, 0);
		fixtureDef.shape = cs;
		fixtureDef.filter.maskBits = CollisionGroup.ENEMY;
		fixtureDef.filter.categoryBits = CollisionGroup.SENSOR;
		fix = aelyn.createFixture(fixtureDef);
		fix.setUserData("attackSensorL");

		v = new Vector2(width,height/2f);
		fixtureDef.isSensor = true;
		cs = new PolygonShape();
		cs.setAsBox(width * 0.6f, height * 0.25f, v, 0);
		fixtureDef.shape = cs;
		fixtureDef.filter.maskBits = CollisionGroup.ENEMY;
		fixtureDef.filter.categoryBits = CollisionGroup.SENSOR;
		fix = aelyn.createFixture(fixtureDef);
		fix.setUserData("attackSensorR");

	}


	public void changeForm(Form form)
	{
		// Asking for the current form does nothing, so the transforming flag and the animation
		// stay unchanged.
		if(this.form != form)
		{
			setIsTransforming(true);
			setParamsBasedOnForm(form);
			
			// All four bodies are switched off first, so exactly one is active once the switch
			// below has run.
			aelyn.setActive(false);
			frog.setActive(false);
			squirrel.setActive(false);
			hedgehog.setActive(false);
			switch(form){
				case AELYN:
					aelyn.setActive(true);
					// `body` still refers to the old body at this point, so the position and
					// velocity are read from it before `body` is reassigned. The angle is reset to
					// 0.
					aelyn.setTransform(body.getPosition(), 0);
					aelyn.setLinearVelocity(body.getLinearVelocity());
					body = aelyn;
				break;
				case FROG:
					frog.setActive(true);
					frog.setTransform(body.getPosition(), 0);
					frog.setLinearVelocity(body.getLinearVelocity());
					// Returning to Aelyn leaves `transformationAnimation` holding the last
					// animal's animation.
					transformationAnimation = animations.FROG_TRANSFORM;
					body = frog;
				break;
				case HEDGEHOG:
					hedgehog.setActive(true);
					hedgehog.setTransform(body.getPosition(), 0);
					hedgehog.setLinearVelocity(body.getLinearVelocity());
					transformationAnimation = animations.HEDGEHOG_TRANSFORM;
					body = hedgehog;
				break;
				case SQUIRREL:
					squirrel.setTransform(body.getPosition(), 0);
					squirrel.setLinearVelocity(body.getLinearVelocity());
					transformationAnimation = animations.SQUIRREL_TRANSFORM;
					squirrel.setActive(true);
					body = squirrel;
				break;
			}
			this.form = form;
		}
	}

	public void update(float deltaTime){
		// While damage is being taken, vulnerability is switched off every frame, but
		// `damageCooldown` is not reset here.
		if (getTakingDamage())
		{
			setVulnerable(false);
		}

		if (!isVulnerable())
		{
			// With deltaTime 0.5 and the cooldown starting from 0, it reaches 0.5, 1.0, 1.5 and
			// then 2.0. At 2.0 it is not yet greater than 2, so it goes on to 2.5, and only the
			// next update resets it and restores vulnerability.
			if (damageCooldown > INVULNERABILITY)
			{
				damageCooldown = 0;
				setVulnerable(true);
			}
			else
			{
				damageCooldown += deltaTime;
			}
		}

		//run any activity for the current state
		stateMachine.update();

		// The base update runs last, after the state machine has acted this frame.
		super.update(deltaTime);
	}

	@Override
	public void decreaseHealth(int damage)
	{
		// Damage is ignored entirely while not vulnerable. Health can drop below zero, and any
		// value of 0 or less marks the player as dying.
		if (isVulnerable())
		{
			health -= damage;
			SoundController.getInstance().playSFX(.7f, true, "player_hurt");
			if (health <= 0)
			{
				isDying = true;
			}
		}
	}

	@Override
	public void respawn()
	{

		temp.set(respawn);
		// `temp` holds the respawn point minus the current position. If the respawn x is 10 and
		// the player x is 8, `temp.x` is 2 and the respawn point moves to 11. The shift builds up
		// over repeated calls because `respawn` itself is changed.
		temp.sub(getPosition());
		// Shift the respawn point one unit further in the direction away from the player
		if(temp.x>=0){
			respawn.add(1,0);
		}else{
			respawn.add(-1,0);
		}
		// Only the active body is moved. Its angle and velocity are reset so it arrives at rest.
		body.setTransform(respawn, 0);
		body.setLinearVelocity(0,0);
	}

	@Override
	public float getMaxRunSpeed(){
		// Java matches cases by value rather than by order, so `default` applies only to forms not
		// listed.
		switch(form){
			default:
				return super.getMaxRunSpeed();
			case AELYN:
				return AELYN_SPEED;
			case FROG:	
				return FROG_SPEED;
			case HEDGEHOG:
				return HEDGEHOG_SPEED;
			case SQUIRREL:
				return SQUIRREL_SPEED;
			}
	}

	@Override
	public float getJumpForce()
	{
		// Only the frog form gets a jump force; every other form returns 0.
		if(form == Form.FROG)
		{
			return FROG_JUMP_FORCE;
		}
		else
		{
			return 0f;
		}
	}

}
