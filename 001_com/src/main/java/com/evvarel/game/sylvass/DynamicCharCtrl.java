/*
 * Moves the local player's rigid body each physics step from touchpad and camera input and reports
 * the result to the server. preStep casts a short ray down from the body, skipping the body itself
 * through ClosestNotMe, and keeps the hit fraction. playerStepTDV or playerStepFPS then reads that
 * fraction to set onGround, turns the pad into a heading and velocity, updates the character state
 * number and animation, writes the transform back to the body and the player object, and may jump.
 * setup must run before any step, and preStep before each step so the ground fraction is fresh.
 * Both step methods fill one shared CharacterInput and queue it on the UDP queue, at most once per
 * 50 ms and only when something changed.
 */
package com.evvarel.game.sylvass;

import com.evvarel.game.sylvass.gameobjects.CharacterObject;
import com.evvarel.game.sylvass.gameobjects.OwnPlayerObject;
import com.evvarel.game.sylvass.netcode.Network;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.collision.ClosestRayResultCallback;
import com.badlogic.gdx.physics.bullet.collision.Collision;
import com.badlogic.gdx.physics.bullet.collision.LocalRayResult;
import com.badlogic.gdx.physics.bullet.collision.btCollisionDispatcher;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;
import com.badlogic.gdx.physics.bullet.collision.btCollisionWorld;
import com.badlogic.gdx.physics.bullet.collision.btOverlappingPairCache;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;

public class DynamicCharCtrl {
	Vector3 vx = new Vector3();
	Vector3 vy = new Vector3();
	Vector3 vz = new Vector3();
	Matrix4 m = new Matrix4();
	/**
	 * The one message instance every send fills and queues; its fields also hold the last values
	 * sent, which the change test compares against.
	 */
	private Network.CharacterInput msg;
	
	private SylvassGame game;

	// minimum time in ms between two input messages sent to the server
	private static final long MIN_UPDATE_TIME = 50;

	/**
	 * Scratch transform: each step fills it from the body, edits it and writes it back to the body
	 * and the player object.
	 */
	private Matrix4 worldTrans;
	/**
	 * Set to 0.5 in setup; it lifts the ground ray's source and sets the ray's length.
	 */
	protected float radius;
	protected btRigidBody rigidBody;
	
	private ClosestNotMe rayCallback;
	
	protected Vector3 raySource = new Vector3();
	protected Vector3 rayTarget = new Vector3();
	
	/**
	 * Fraction along the ground ray where the closest hit lies, 1 meaning no hit; below 1 means on
	 * ground.
	 */
	protected float rayFractionDown = 1f;
	protected float rayFractionForward = 1f;
	protected Vector3 rayNormal = new Vector3();

	protected float turnAngle;
	protected float maxLinearVelocity;
	public float height;
	public float width;
	public float stepHeight;

	/**
	 * Velocity read from the body at step start; its horizontal part is rewritten, then it is set
	 * back on the body unless the animation is locked.
	 */
	private Vector3 linearVelocity;

	/**
	 * Position at the end of the last step; the change test compares it with the last sent
	 * position.
	 */
	private Vector3 prevPos;

	private Vector3 walkDirection;

	private Vector3 position = new Vector3();
	
	private Vector3 down = new Vector3();
	private Vector3 forward = new Vector3();

	/**
	 * Vertical velocity at step start, put back after the horizontal velocity is rewritten so
	 * falls and jumps are not cancelled.
	 */
	private float prevVelocityY;
	private boolean onGround = false;
	private Vector3 tmpVec3 = new Vector3();
	/**
	 * Cleared whenever the pad moves the character or a locked animation faces the target; sent to
	 * the server with each message.
	 */
	public boolean autoMoveToPoint = false;

	public DynamicCharCtrl(SylvassGame game) {
		this.game = game;
		msg = new Network.CharacterInput();
		turnAngle = 0f;
		prevPos = new Vector3();
		worldTrans = new Matrix4();
		walkDirection = new Vector3();
		// Stays null until setup, so a step method called earlier fails on the body.
		rigidBody = null;
	}

	public void dispose() {
		if (rigidBody != null) {
			rigidBody.dispose();
		}
		if (rayCallback != null) {
			rayCallback.dispose();
			// Nulled so a later setup or dispose does not dispose the same callback twice.
			rayCallback = null;
		}
	}

	/**
	 * Only stepHeight of the size arguments is kept, and radius is fixed at 0.5. The cast fails if
	 * the entity's body is not a rigid body.
	 */
	public void setup(BulletEntity entity, float width, float height,
			float stepHeight) {
		this.stepHeight = stepHeight;
		radius = 0.5f;
		prevVelocityY = 0f;
		rigidBody = (btRigidBody) entity.body;
		// Keeps the body awake so stepping keeps moving it when it is at rest.
		rigidBody.setActivationState(Collision.DISABLE_DEACTIVATION);
		// Any earlier callback is freed before one tied to the new body is made.
		if (rayCallback != null) rayCallback.dispose();
		rayCallback = new ClosestNotMe(this.rigidBody);
	}

	public void destroy() {
	}

	public void reset() {
	}

	public void registerPairCacheAndDispatcher(btOverlappingPairCache pairCache,
			btCollisionDispatcher dispatcher) {
	}

	public btCollisionObject getCollisionObject() {
		return rigidBody;
	}

	/**
	 * Ray callback that drops hits on its own body and keeps the closest other hit.
	 */
	public class ClosestNotMe extends ClosestRayResultCallback {
		protected btRigidBody m_me;

		public ClosestNotMe(btRigidBody me) {
			// The ray ends given here are placeholders; preStep passes the real ends to rayTest.
			super(Globals.ORIGO, Globals.ORIGO);
			m_me = me;
		}

		@Override
		public float addSingleResult(LocalRayResult rayResult,
				boolean normalInWorldSpace) {
			// Returning 1 leaves the closest hit fraction unchanged, so the ray goes on to find
			// other objects.
			if (rayResult.getCollisionObject() == m_me)
				return 1.0f;

			return super.addSingleResult(rayResult, normalInWorldSpace);
		}

	}

	public void preStep(btCollisionWorld collisionWorld) {
		rigidBody.getWorldTransform(worldTrans); // Retrieves a copy
		// down is the negated local Y column of the transform and forward is the local Z column.
		down.set(-worldTrans.val[Matrix4.M01], -worldTrans.val[Matrix4.M11],
				-worldTrans.val[Matrix4.M21]);
		forward.set(worldTrans.val[Matrix4.M02], worldTrans.val[Matrix4.M12],
				worldTrans.val[Matrix4.M22]);
		down.nor();
		forward.nor();

		// cast a short ray downwards to detect the ground
		worldTrans.getTranslation(raySource);
		// Example with radius 0.5 and down along -Y: the source sits 0.5 above the body origin and
		// the target 0.55 below the source, so ground up to 0.05 below the origin counts as a hit;
		// ground exactly at the origin gives a fraction of 0.5/0.55, about 0.91.
		raySource.y += radius;

		rayTarget.set(raySource);
		// scl changes down in place, so after preStep it has length radius*1.1 and is no longer
		// unit length.
		rayTarget.add(down.scl(radius * 1.1f));

		// Clears the last result so a hit from the previous step cannot carry over.
		rayCallback.setCollisionObject(null);
		rayCallback.setClosestHitFraction(1f);
		collisionWorld.rayTest(raySource, rayTarget, rayCallback);

		if (rayCallback.hasHit()) {
			rayFractionDown = rayCallback.getClosestHitFraction();
		} else {
			rayFractionDown = 1f;
		}

	}

	private boolean oldAnimationLock = false;
	private float jumpTimer = 0f;
	/**
	 * Moves the body relative to the camera: pushing the pad up walks along the camera's view
	 * flattened onto the ground.
	 */
	public void playerStepTDV(btCollisionWorld collisionWorld, boolean jump, boolean skill, boolean run, float delta) {

		// The jump cooldown counts down even on steps that return early.
		jumpTimer -= delta;
		
		if(game.gameWorldScreen.ownPlayer == null) return;
		padX = game.gameWorldScreen.uiHUD.touchpad.getKnobPercentX();
		padY = game.gameWorldScreen.uiHUD.touchpad.getKnobPercentY();

		rigidBody.getWorldTransform(worldTrans); // Retrieves a copy

		linearVelocity = rigidBody.getLinearVelocity();
		prevVelocityY = linearVelocity.y;
		rigidBody.activate(true);

		// get direction relative to the camera
		tmpVec3.set(game.gameWorldScreen.camera.direction);
		tmpVec3.nor();
		// Camera direction flattened onto the XZ plane is the heading for a pad pushed straight
		// up.
		walkDirection.set(tmpVec3.x,0f, tmpVec3.z).nor();
		tmpVec3.set(padX, 0f, padY).nor();
		float angle = 0f;
		// The angle between the pad vector and +Z, signed by padX. Example: pad fully right (1,0)
		// gives a dot of 0, acos of π/2, and an angle of −π/2, a quarter turn clockwise about Y.
		// Pad straight up (0,1) gives 0. With the pad centred the angle is π/2, but walkDirection
		// then goes unused.
		if(padX <= 0f) angle = (float) Math.acos(tmpVec3.dot(0f,0f,1f));
		else angle = -1f * (float) Math.acos(tmpVec3.dot(0f,0f,1f));
		walkDirection.rotateRad(Vector3.Y, angle);
		
		if(padY == 0f && padX == 0f) {
			pForward = false;
			pBack = false;
			// Camera mode 3 is never changed here; otherwise mode 1 is chosen when idle with
			// autoFocus on and the pad untouched, and mode 2 while moving.
			if(game.gameWorldScreen.cameraCtrl.cameraMode != 3 && game.settings.autoFocus && !game.gameWorldScreen.uiHUD.touchpad.isTouched()) game.gameWorldScreen.cameraCtrl.cameraMode = 1;
		}
		else {
			//Cancel move to point!
			autoMoveToPoint = false;
			pForward = true;
			pBack = false;
			if(game.gameWorldScreen.cameraCtrl.cameraMode != 3) game.gameWorldScreen.cameraCtrl.cameraMode = 2;
		}
		
		// run is cleared during a skill, in state 6, when not requested or when canRun fails; the
		// cleared value is the one sent. Otherwise run() switches to state 2.
		if(skill || ((CharacterObject)game.gameWorldScreen.ownPlayer).characterState.state == 6 
				|| !run || !canRun()) run = false;
		else
			run();

		
		// With no input, x and z keep the body's own velocity; states 1 and 2 fall back to state 0
		// with animation 0.
		if (padX == 0f && padY == 0f) {
			// keep jump or fall velocity
			linearVelocity.y = prevVelocityY;
			
			if(((CharacterObject)game.gameWorldScreen.ownPlayer).characterState.state == 1 
			|| ((CharacterObject)game.gameWorldScreen.ownPlayer).characterState.state == 2){
				((CharacterObject)game.gameWorldScreen.ownPlayer).animationCtrl.animate(Globals.ANIMATIONS[0], -1, null, 0.3f);
				((CharacterObject)game.gameWorldScreen.ownPlayer).characterState.state = 0;		
			}
			
			
		} else if(!((CharacterObject)game.gameWorldScreen.ownPlayer).animationLock) {
			// setToRotation discards translation, so the position is read first and put back with
			// trn.
			worldTrans.getTranslation(position);
			tmpVec3.set(walkDirection);
			worldTrans.setToRotation(Vector3.Z, tmpVec3);
			worldTrans.trn(position);
			linearVelocity.set(walkDirection).scl(((CharacterObject)game.gameWorldScreen.ownPlayer).speed);
			
			linearVelocity.y = prevVelocityY;

			// Enters the walking state 1 from idle, or from running once run is off.
			if(((CharacterObject)game.gameWorldScreen.ownPlayer).characterState.state == 0 || (((CharacterObject)game.gameWorldScreen.ownPlayer).characterState.state == 2 && !run)){
				((CharacterObject)game.gameWorldScreen.ownPlayer).animationCtrl.animate(Globals.ANIMATIONS[1], -1, null, 0.3f);
				((CharacterObject)game.gameWorldScreen.ownPlayer).characterState.state = 1;		
			}
		}
		
		worldTrans.getTranslation(position);
		// Friction 1 on ground and 0 in the air, chosen from preStep's ray fraction.
		if (rayFractionDown < 1f) { // on ground
			setOnGround(true);
			rigidBody.setFriction(1f);
		} else {
			setOnGround(false);
			rigidBody.setFriction(0f);
		}
		
		//Facing target and lock
		if(((OwnPlayerObject)game.gameWorldScreen.ownPlayer).currentSkillIndex > 0 && ((OwnPlayerObject)game.gameWorldScreen.ownPlayer).animationLock && ((OwnPlayerObject)game.gameWorldScreen.ownPlayer).activeSkills.get(((OwnPlayerObject)game.gameWorldScreen.ownPlayer).currentSkillIndex).skillInfo.homing){
			//rotation
			tmpVec3.set(((OwnPlayerObject)game.gameWorldScreen.ownPlayer).targetPin.getTargetPosistion());
			// Y is zeroed so the body turns only about the vertical axis toward the target pin.
			tmpVec3.sub(position);
			tmpVec3.y = 0f;
			tmpVec3.nor();
			worldTrans.setToRotation(Vector3.Z, tmpVec3);
			worldTrans.trn(position);
		}
		
		rigidBody.setWorldTransform(worldTrans);
		((CharacterObject)game.gameWorldScreen.ownPlayer).worldTrans.set(worldTrans);
		// While an animation is locked the body keeps whatever velocity physics gave it.
		if(!((CharacterObject)game.gameWorldScreen.ownPlayer).animationLock) rigidBody.setLinearVelocity(linearVelocity);
		worldTrans.getTranslation(prevPos);
		// JUMP
		if (jump && canJump()) {
			// canJump reads the onGround value set earlier in this same step.
			jump();
		}
		
		// Rate limit: no send within 50 ms of the last. The pad values are not recorded on these
		// early returns, so a change made during the wait is still detected later.
		if (System.currentTimeMillis() - lastUpdate < MIN_UPDATE_TIME) return; 
		// only send input to the server when something changed
		if(!(oldAnimationLock != ((CharacterObject)game.gameWorldScreen.ownPlayer).animationLock
				|| game.gameWorldScreen.cameraCtrl.skillPressed
				|| (pForward != msg.forward)
				|| (pBack != msg.back)
				|| jump != msg.jump
				|| run != msg.run
				|| msg.state != ((CharacterObject)game.gameWorldScreen.ownPlayer).characterState.state
				|| oldPadX != padX
				|| oldPadY != padY
				|| !prevPos.epsilonEquals(msg.ownPos, 4f))) return;
		
		// Reaching here means the lock toggled, a skill was pressed, an input flag, the state or a
		// pad value differs from what was last sent, or some axis of the position differs by more
		// than 4 from the last sent position.
		oldPadX = padX;
		oldPadY = padY;

		// The skill press is consumed by this send so it does not trigger the next one.
		game.gameWorldScreen.cameraCtrl.skillPressed = false;
		msg.autoMoveToPoint = autoMoveToPoint;
		msg.animationLock = ((CharacterObject)game.gameWorldScreen.ownPlayer).animationLock;
		msg.ownPos.set(prevPos);
		msg.targetPos.set(((OwnPlayerObject)game.gameWorldScreen.ownPlayer).targetPin.getTargetPosistion());
		msg.xForm.set(worldTrans); 
		msg.linVel.set(linearVelocity);
		msg.angVel.set(rigidBody.getAngularVelocity());
		// Left and right are always sent as false; turning travels in xForm.
		msg.left = false;
		msg.right = false;
		msg.forward = pForward;
		msg.back = pBack;
		msg.jump = jump;
		msg.run = run;
		msg.state = ((CharacterObject)game.gameWorldScreen.ownPlayer).characterState.state;
		msg.id = game.gameWorldScreen.ownPlayer.id;
		msg.clientTime = game.netClient.getClientTime();
		lastUpdate = System.currentTimeMillis();
		// The same instance is queued each time, so later sends overwrite its fields.
		game.netClient.getUdpQueue().addLast(msg);
						
		oldAnimationLock = ((CharacterObject)game.gameWorldScreen.ownPlayer).animationLock;
	}
	
	boolean pForward;
	
	/**
	 * Knob values from the latest step; canRun reads them.
	 */
	float padX;
	float padY;

	float oldPadX;
	float oldPadY;
	boolean pBack;
	
	/**
	 * Time in ms of the last send; starts at 0.
	 */
	private long lastUpdate;
	
	/**
	 * Moves the body along its own forward axis: the pad's X steers a little each step and its Y
	 * chooses forward or back.
	 */
	public void playerStepFPS(btCollisionWorld collisionWorld, boolean jump, boolean skill, boolean run, float delta) {

		jumpTimer -= delta;
		if(game.gameWorldScreen.ownPlayer == null) return;
		padX = game.gameWorldScreen.uiHUD.touchpad.getKnobPercentX();
		// Scaling shrinks horizontal input so that, with any forward push, it makes only a small
		// angle. Example: knob (1,1) becomes (0.03,1), about 0.03 rad.
		padX *= 0.03f;
		padY = game.gameWorldScreen.uiHUD.touchpad.getKnobPercentY();

		rigidBody.getWorldTransform(worldTrans); // Retrieves a copy

		linearVelocity = rigidBody.getLinearVelocity();
		prevVelocityY = linearVelocity.y;
		rigidBody.activate(true);

		// get direction from the body's forward axis
		tmpVec3.set(worldTrans.val[Matrix4.M02], worldTrans.val[Matrix4.M12], worldTrans.val[Matrix4.M22]);
		tmpVec3.nor();
		walkDirection.set(tmpVec3.x,0f, tmpVec3.z).nor();
		// Pulling back is mirrored to forward so it does not flip the heading; back instead stops
		// horizontal movement below.
		if(padY < 0f) tmpVec3.set(padX, 0f, -padY).nor();
		else tmpVec3.set(padX, 0f, padY).nor();
		float angle = 0f;
		
		if(padX <= 0f) angle = (float) Math.acos(tmpVec3.dot(0f,0f,1f));
		else angle = -1f * (float) Math.acos(tmpVec3.dot(0f,0f,1f));
		// Caps the turn at 0.08 rad per step. Example: knob fully right with no Y gives (0.03,0),
		// normalised to (1,0), an angle of −π/2, clamped to −0.08.
		angle = MathUtils.clamp(angle, -0.08f, 0.08f);
		walkDirection.rotateRad(Vector3.Y, angle);
		
		if(padY == 0f && padX == 0f) {
			pForward = false;
			pBack = false;
		} else {
			// padY of exactly 0 with sideways input counts as forward.
			if(padY >= 0) {
				autoMoveToPoint = false;
				pForward = true;
				pBack = false;
			} else if(padY < 0){
				autoMoveToPoint = false;
				pForward = false;
				pBack = true;
			}
		}
		
		
		if(skill   || ((CharacterObject)game.gameWorldScreen.ownPlayer).characterState.state == 6 
				|| !run || !canRun()) run = false;
		else 
			run();

		
		if (padX == 0f && padY == 0f) {
			// keep jump or fall velocity
			linearVelocity.y = prevVelocityY;
			

			if(((CharacterObject)game.gameWorldScreen.ownPlayer).characterState.state == 1
			|| ((CharacterObject)game.gameWorldScreen.ownPlayer).characterState.state == 2){
				((CharacterObject)game.gameWorldScreen.ownPlayer).animationCtrl.animate(Globals.ANIMATIONS[0], -1, null, 0.3f);
				((CharacterObject)game.gameWorldScreen.ownPlayer).characterState.state = 0;		
			}
			
		} else {
			// Unlike the camera-relative step this branch runs during an animation lock too;
			// faceTarget below then replaces the rotation.
			worldTrans.getTranslation(position);
			tmpVec3.set(walkDirection);
			worldTrans.setToRotation(Vector3.Z, tmpVec3);
			worldTrans.trn(position);
			// Back input only turns the body; its horizontal velocity is zeroed.
			if(pForward) linearVelocity.set(walkDirection).scl(((CharacterObject)game.gameWorldScreen.ownPlayer).speed);
			else linearVelocity.set(0f, 0f, 0f);
			linearVelocity.y = prevVelocityY;
			if(((CharacterObject)game.gameWorldScreen.ownPlayer).characterState.state == 0 || (((CharacterObject)game.gameWorldScreen.ownPlayer).characterState.state == 2 && !run)){
				((CharacterObject)game.gameWorldScreen.ownPlayer).animationCtrl.animate(Globals.ANIMATIONS[1], -1, null, 0.3f);
				((CharacterObject)game.gameWorldScreen.ownPlayer).characterState.state = 1;		
			}
		}
		
		// faceTarget reads position, so it must be refreshed here first.
		worldTrans.getTranslation(position);
		
		//Facing target and lock
		if(((CharacterObject)game.gameWorldScreen.ownPlayer).animationLock){
			//rotation
			faceTarget();
			autoMoveToPoint = false;
		}
		
		if (rayFractionDown < 1f) { // on ground
			setOnGround(true);
		} else { // on air
			setOnGround(false);
		}
		

		
		rigidBody.setWorldTransform(worldTrans);
		((CharacterObject)game.gameWorldScreen.ownPlayer).worldTrans.set(worldTrans);
		if(!((CharacterObject)game.gameWorldScreen.ownPlayer).animationLock) rigidBody.setLinearVelocity(linearVelocity);
		worldTrans.getTranslation(prevPos);
		// JUMP
		if (jump && canJump()) {
			jump();
		}
		
		if (System.currentTimeMillis() - lastUpdate < MIN_UPDATE_TIME) return; 
		
		// Here any held forward or back input passes the test, so moving sends every 50 ms; pad
		// values are not compared.
		if(!(oldAnimationLock != ((CharacterObject)game.gameWorldScreen.ownPlayer).animationLock
				|| game.gameWorldScreen.cameraCtrl.skillPressed
				|| pForward
				|| pBack
				|| jump != msg.jump 
				|| run != msg.run
				|| msg.state != ((CharacterObject)game.gameWorldScreen.ownPlayer).characterState.state
				|| !prevPos.epsilonEquals(msg.ownPos, 4f))) return;
		
		oldPadX = padX;
		oldPadY = padY;
		
		game.gameWorldScreen.cameraCtrl.skillPressed = false;
		msg.autoMoveToPoint = autoMoveToPoint;
		msg.animationLock = ((CharacterObject)game.gameWorldScreen.ownPlayer).animationLock;
		msg.ownPos.set(prevPos);
		msg.targetPos.set(((OwnPlayerObject)game.gameWorldScreen.ownPlayer).targetPin.getTargetPosistion());
		msg.xForm.set(worldTrans); 
		msg.linVel.set(linearVelocity);
		msg.angVel.set(rigidBody.getAngularVelocity());
		msg.left = false;
		msg.right = false;
		msg.forward = pForward;
		msg.back = pBack;
		msg.jump = jump;
		msg.run = run;
		msg.state = ((CharacterObject)game.gameWorldScreen.ownPlayer).characterState.state;
		msg.id = game.gameWorldScreen.ownPlayer.id;
		msg.clientTime = game.netClient.getClientTime();
		lastUpdate = System.currentTimeMillis();
		game.netClient.getUdpQueue().addLast(msg);
						
		
		oldAnimationLock = ((CharacterObject)game.gameWorldScreen.ownPlayer).animationLock;
	}

	/**
	 * Rebuilds worldTrans as a yaw-only rotation toward the target pin at the current position.
	 */
	private void faceTarget() {
		tmpVec3.set(((OwnPlayerObject)game.gameWorldScreen.ownPlayer).targetPin.getTargetPosistion());
		tmpVec3.sub(position);
		tmpVec3.y = 0f;
		tmpVec3.nor();
		worldTrans.setToRotation(Vector3.Z, tmpVec3);
		worldTrans.trn(position);
	}
	
	public boolean canJump() {
		// jump() sets the timer to 1.35 and each step subtracts delta, so at 60 steps per second
		// about 81 steps must pass; the body must also be on ground.
		if (jumpTimer <= 0f && isOnGround()) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean canRun() {
		// Needs pad input and focus above 4; a focus of exactly 4 fails.
		if ((padX == 0f && padY == 0f) || ((CharacterObject)game.gameWorldScreen.ownPlayer).focus <= 4) {
			return false;
		} else {
			return true;
		} 
	}
	
	
	public void jump() {
		// Starts the cooldown read by canJump.
		jumpTimer = 1.35f;
		game.gameWorldScreen.cameraCtrl.jumpPressed = false;
		rigidBody.setFriction(0f);
		// Forces are cleared before the fixed impulse so leftover forces do not add to the jump.
		rigidBody.clearForces();
		rigidBody.applyCentralImpulse(Globals.JUMP_VECTOR);
		// Animation 10 starts only when not already in state 10, so a repeat call does not restart
		// it.
		if(((CharacterObject)game.gameWorldScreen.ownPlayer).characterState.state != 10){
			((CharacterObject)game.gameWorldScreen.ownPlayer).animationCtrl.animate(Globals.ANIMATIONS[10], 1, 1.25f, ((CharacterObject)game.gameWorldScreen.ownPlayer).queuedAnimListener, 0.5f);
			((CharacterObject)game.gameWorldScreen.ownPlayer).characterState.state = 10;	
		}
	}
	
	public void run() {
		// Only entering state 2 starts the animation, so calling this every step does not restart
		// it.
		if(((CharacterObject)game.gameWorldScreen.ownPlayer).characterState.state != 2){
				((CharacterObject)game.gameWorldScreen.ownPlayer).animationCtrl.animate(Globals.ANIMATIONS[2], -1, 1.0f, null, 0.3f);
				((CharacterObject)game.gameWorldScreen.ownPlayer).characterState.state = 2;	
		}
	}



	public boolean isOnGround() {
		return onGround;
	}



	public void setOnGround(boolean onGround) {
		this.onGround = onGround;
	}



	public Vector3 getForwardDirection() {
		// The internal vector, normalised in preStep and shared with callers.
		return forward;
	}



}
