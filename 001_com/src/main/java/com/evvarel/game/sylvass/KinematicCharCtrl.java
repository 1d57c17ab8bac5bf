/*
 * Moves the local player's Bullet rigid body each frame by writing its transform and linear
 * velocity directly instead of applying forces. setup must run first to bind the body and build
 * the ray callback. Each frame, preStep then casts a short ray downward to update rayLambda, and a
 * following playerStep reads it to decide whether the character is grounded. The two playerStep
 * variants take input either from keys or from the HUD touchpad plus camera. Both turn or face the
 * body, switch stand, walk, skill and jump animations through the player's state codes, and queue
 * a CharacterInput on the UDP queue whenever input or state differ from the last message sent.
 */
package com.evvarel.game.sylvass;

import com.evvarel.game.sylvass.gameobjects.CharacterObject;
import com.evvarel.game.sylvass.netcode.Network;
import com.badlogic.gdx.Gdx;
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

/**
 * Character controller that drives a btRigidBody directly, using a downward ray test to detect
 * the ground, and sends input changes to the server.
 */
public class KinematicCharCtrl {

	/**
	 * The single input message reused for every send; its fields also hold the last-sent values
	 * that playerStep compares fresh input against.
	 */
	private Network.CharacterInput msg;
	private boolean sliding = false;
	private SylvassGame game;

	// working copy of the rigid body's transform
	private Matrix4 worldTrans;
	// half of the height of the collision capsule
	protected float halfHeight;
	protected btRigidBody rigidBody;

	// used for the ray collision detection
	private ClosestNotMe rayCallback;
	protected Vector3 raySource = new Vector3(), rayTarget = new Vector3();
	/**
	 * Hit fraction of the last downward ray, from 0 to 1 along the ray; 1 means no hit, and
	 * anything below 1 makes playerStep treat the character as grounded.
	 */
	protected float rayLambda = 1f;
	protected Vector3 rayNormal = new Vector3();
	/**
	 * Degrees of yaw applied to the transform in each keyboard step; it builds up while a turn key
	 * is held and drops to zero when released.
	 */
	protected float turnAngle;
	protected float maxLinearVelocity; // world units
	public float height;
	public float width;
	public float stepHeight;
	private Vector3 forwardDir = new Vector3();
	private Vector3 linearVelocity;
	private Vector3 prevPos;

	// The direction of walking
	private Vector3 walkDirection;

	private Vector3 position = new Vector3();

	private Vector3 down = new Vector3();
	private final Vector3 origo = new Vector3(0, 0, 0);

	private final Vector3 gravityVector = new Vector3(0, -10f, 0);
	private float prevVelocityY;

	private boolean onGround = false;
	/**
	 * Jumps made since the character was last grounded; grounded steps reset it, and canJump
	 * compares it with maxJumpCombo.
	 */
	private int jumpCounter;
	private int maxJumpCombo = 1;
	private final Vector3 jumpVector = new Vector3(0, 500f, 0);
	private Vector3 tmpVec3 = new Vector3();
	public Vector3 destination = new Vector3();

	/**
	 * While true, the keyboard step walks toward destination until within 1.5 units; manual
	 * movement, turning or a skill clears it.
	 */
	public boolean autoMoveToPoint = false;

	public KinematicCharCtrl(SylvassGame app) {
		this.game = app;
		msg = new Network.CharacterInput();
		turnAngle = 0;
		prevPos = new Vector3();
		worldTrans = new Matrix4();
		walkDirection = new Vector3();
		rigidBody = null;
	}

	public void dispose() {
		if (rigidBody != null) {
			rigidBody.dispose();
		}
		if (rayCallback != null) {
			rayCallback.dispose();
			rayCallback = null;
		}
	}

	/**
	 * @param entity the entity whose body is the character's btRigidBody
	 * @param height the height of the collision capsule
	 * @param stepHeight the maximum height change that the character can handle
	 */
	public void setup(final BulletEntity entity, float width, float height, float stepHeight) {
		this.stepHeight = stepHeight;
		// halfHeight sets both the upward offset of the ground ray's start and its length in
		// preStep.
		halfHeight = height / 2f;
		prevVelocityY = 0f;
		this.rigidBody = (btRigidBody) entity.body;

		// A zero angular factor stops Bullet from tipping or spinning the body, so orientation
		// comes only from the transforms this class writes.
		rigidBody.setAngularFactor(Vector3.Zero);
		// Keeps the body simulating while it stands still, so velocities written later are not
		// ignored by a sleeping body.
		rigidBody.setActivationState(Collision.DISABLE_DEACTIVATION);

		// When setup runs again, the old callback is disposed before a new one is bound to the new
		// body.
		if (rayCallback != null) {
			rayCallback.dispose();
		}
		rayCallback = new ClosestNotMe(rigidBody);
	}

	public void destroy() {
	}

	public void reset() {
	}

	public void warp(Vector3 origin) {
		// Only the translation is replaced, so the body keeps the rotation last cached in
		// worldTrans; zeroing velocity and forces stops momentum carrying over to the new spot.
		worldTrans.setTranslation(origin);
		rigidBody.setLinearVelocity(new Vector3(0, 0, 0));
		rigidBody.clearForces();
		rigidBody.setWorldTransform(worldTrans);
		rigidBody.setCenterOfMassTransform(worldTrans);
	}

	public void registerPairCacheAndDispatcher(btOverlappingPairCache pairCache, btCollisionDispatcher dispatcher) {
	}

	public btCollisionObject getCollisionObject() {
		return rigidBody;
	}

	/**
	 * Ray callback that ignores the character's own body.
	 */
	public class ClosestNotMe extends ClosestRayResultCallback {
		protected btRigidBody m_me;

		public ClosestNotMe(btRigidBody character) {
			super(origo, origo);
			m_me = character;
		}

		@Override
		public float addSingleResult(LocalRayResult rayResult, boolean normalInWorldSpace) {
			// Returning 1 skips the character's own body, which the ray starts inside, so only
			// other objects can count as ground.
			if (rayResult.getCollisionObject() == m_me)
				return 1.0f;
			return super.addSingleResult(rayResult, normalInWorldSpace);
		}
	}

	/**
	 * Must run before playerStep in the same frame, since playerStep reads the rayLambda set here.
	 */
	public void preStep(btCollisionWorld collisionWorld) {
		rigidBody.getMotionState().getWorldTransform(worldTrans);

		// cast a ray down to see if collidable terrain is within a small distance
		down.set(-worldTrans.val[Matrix4.M01], -worldTrans.val[Matrix4.M11], -worldTrans.val[Matrix4.M21]);
		down.nor();

		worldTrans.getTranslation(raySource);
		// Example with halfHeight 1: the ray starts 1 above the body origin and ends 0.1 below it,
		// so only ground within that margin counts.
		raySource.y += halfHeight;
		rayTarget.set(raySource);
		rayTarget.add(down.scl(halfHeight * 1.1f));
		// Resets the fraction to 1 so this test can record a hit anywhere along the ray.
		rayCallback.setClosestHitFraction(1f);
		collisionWorld.rayTest(raySource, rayTarget, rayCallback);
		if (rayCallback.hasHit()) {
			rayLambda = rayCallback.getClosestHitFraction();
		} else
			rayLambda = 1f;
	}

	public void playerStep(btCollisionWorld collisionWorld, float dt, boolean forward, boolean backward, boolean left,
			boolean right, boolean jump, boolean skill) {
		// With no own player the step does nothing: no movement, animation or message.
		if (game.gameWorldScreen.ownPlayer == null) {
			return;
		}
		rigidBody.getWorldTransform(worldTrans);
		// turn
		linearVelocity = rigidBody.getLinearVelocity();
		// The vertical speed is kept so that rebuilding the horizontal velocity below does not
		// cancel falling or jumping.
		prevVelocityY = linearVelocity.y;

		rigidBody.activate(true);

		if (left) {
			turnAngle -= (5F * dt) * 6f;
			autoMoveToPoint = false;
		}
		if (right) {
			turnAngle += (5F * dt) * 6f;
			autoMoveToPoint = false;
		}
		// With neither or both turn keys held, turning stops at once instead of coasting, and any
		// spin Bullet added is cleared.
		if ((!left && !right) || (left && right && !autoMoveToPoint)) {
			turnAngle = 0;
			rigidBody.setAngularVelocity(origo);
		}
		// max turn speed
		if (turnAngle > 6F || turnAngle < -6F) {
			turnAngle = Math.signum(turnAngle) * 6f;
		}
		worldTrans.rotate(Vector3.Y, turnAngle);

		// obtain forward direction
		forwardDir.set(worldTrans.val[8], worldTrans.val[9], worldTrans.val[10]);
		forwardDir.nor();

		// auto move to the destination
		// if arrived at destination (dist <1.5) then set autoMoveToPoint to false
		if (autoMoveToPoint) {
			// Distance is measured from the screen's recorded player position, not from this
			// body's translation.
			if (destination.dst(game.gameWorldScreen.ownPlayerPos) > 1.5f) {
				// face me to the destination
				tmpVec3.set(destination);
				tmpVec3.sub(game.gameWorldScreen.ownPlayerPos).nor();
				// The heading sets the rotation axes, with Z facing the destination. Y is 0 so facing
				// stays horizontal.
				setFacing(tmpVec3.x, tmpVec3.z);

				// This y value is replaced by prevVelocityY when the velocity is built, so only x
				// and z affect motion.
				tmpVec3.y = game.gameWorldScreen.ownPlayerPos.y;

				walkDirection.set(tmpVec3);

			} else {
				autoMoveToPoint = false;
				// On arrival, the walk animation (index 1) gives way to stand (index 0) and state
				// 0.
				if (((CharacterObject) game.gameWorldScreen.ownPlayer).animationCtrl.current.animation
						.equals(((CharacterObject) game.gameWorldScreen.ownPlayer).bulletEntity.modelInstance.animations.get(1))) {
					// stand animation
					((CharacterObject) game.gameWorldScreen.ownPlayer).animationCtrl
							.animate(
									((CharacterObject) game.gameWorldScreen.ownPlayer).bulletEntity.modelInstance.animations
											.get(0).id, -1, null, 0.3f);
					((CharacterObject) game.gameWorldScreen.ownPlayer).characterState.state = 0;
				}
			}
		}

		// Both keys held cancel each other out; with neither key held, walkDirection keeps its
		// previous value, which matters only while auto-moving.
		if (forward && backward && !autoMoveToPoint) {
			walkDirection.set(0, 0, 0);
		} else if (forward) {
			walkDirection.set(forwardDir);
			autoMoveToPoint = false;
		} else if (backward) {
			walkDirection.set(forwardDir.scl(-1));
			autoMoveToPoint = false;
		}

		// With no input and no auto-move, horizontal speed decays by a quarter per step, for
		// example 4, then 3, then 2.25.
		if (!forward && !backward && !autoMoveToPoint) {
			sliding = true;

			linearVelocity.scl(.75f);

			// scl above also scaled y, so the saved vertical speed is restored.
			linearVelocity.y = prevVelocityY;

			// Walking (state 1) switches to standing (state 0) only once, when the transition
			// happens.
			if (((CharacterObject) game.gameWorldScreen.ownPlayer).characterState.state == 1) {
				// stand animation
				((CharacterObject) game.gameWorldScreen.ownPlayer).animationCtrl
						.animate(
								((CharacterObject) game.gameWorldScreen.ownPlayer).bulletEntity.modelInstance.animations
										.get(0).id, -1, null, 0.3f);
				((CharacterObject) game.gameWorldScreen.ownPlayer).characterState.state = 0;
			}
		} else {
			sliding = false;

			// Speed is 5 times the player's speed along walkDirection; for example, speed 1 gives
			// 5 units per second.
			linearVelocity.set(walkDirection).scl(5f * ((CharacterObject) game.gameWorldScreen.ownPlayer).speed);
			linearVelocity.y = prevVelocityY;

			if (((CharacterObject) game.gameWorldScreen.ownPlayer).characterState.state == 0) {

				Gdx.app.log("DBG", "walking");
				// walking animation
				((CharacterObject) game.gameWorldScreen.ownPlayer).animationCtrl
						.animate(
								((CharacterObject) game.gameWorldScreen.ownPlayer).bulletEntity.modelInstance.animations
										.get(1).id, -1, null, 0.3f);
				((CharacterObject) game.gameWorldScreen.ownPlayer).characterState.state = 1;
			}
		}

		worldTrans.getTranslation(position);

		// skills
		if (skill || ((CharacterObject) game.gameWorldScreen.ownPlayer).characterState.state == 6) {
			Gdx.app.log("DBG", "Skill");
			faceTarget();
			((CharacterObject) game.gameWorldScreen.ownPlayer).characterState.state = 6;
			autoMoveToPoint = false;
		}

		// A grounded step resets the jump count and sets a small upward speed; airborne steps damp
		// horizontal speed by 0.8 on top of any idle decay.
		if (rayLambda < 1f) {
			// on ground
			// ensure we don't slide
			setOnGround(true);
			jumpCounter = 0;
			linearVelocity.y = 0.2f;
		} else {
			setOnGround(false);
			linearVelocity.x *= 0.8f;
			linearVelocity.z *= 0.8f;
		}

		// Writes back the turned or faced transform and the new velocity; prevPos is then the
		// position reported to the server.
		rigidBody.setWorldTransform(worldTrans);
		rigidBody.setLinearVelocity(linearVelocity);
		worldTrans.getTranslation(prevPos);

		// The jump impulse is applied after the velocity is written, so it adds to that velocity
		// rather than being overwritten.
		if (jump) {
			if (canJump()) {
				jump();
			}
		}

		// A message is sent only when something changed since the last send; the target position
		// tolerates 0.05 per component.
		if (game.gameWorldScreen.cameraCtrl.skillPressed || left != msg.left || right != msg.right
				|| forward != msg.forward || backward != msg.back || jump != msg.jump
				|| msg.state != ((CharacterObject) game.gameWorldScreen.ownPlayer).characterState.state
				|| msg.autoMoveToPoint != autoMoveToPoint || !msg.targetPos.epsilonEquals(destination, 0.05f)) {
			game.gameWorldScreen.cameraCtrl.skillPressed = false;
			msg.autoMoveToPoint = autoMoveToPoint;
			msg.ownPos.set(prevPos);
			msg.targetPos.set(destination);
			msg.xForm.set(worldTrans);
			msg.linVel.set(linearVelocity);
			msg.angVel.set(rigidBody.getAngularVelocity());

			msg.left = left;
			msg.right = right;
			msg.forward = forward;
			msg.back = backward;
			msg.jump = jump;
			msg.state = ((CharacterObject) game.gameWorldScreen.ownPlayer).characterState.state;
			msg.id = game.gameWorldScreen.ownPlayer.id;
			msg.clientTime = game.netClient.getClientTime();
			game.netClient.getUdpQueue().addLast(msg);
		}
	}

	// from touchpad
	Vector3 oldWalkDirection = new Vector3();
	float padX;
	float padY;
	boolean pForward;
	boolean pBack;

	/**
	 * The touchpad variant walks relative to the camera heading, rotated by the knob's angle, and
	 * faces the body along the walk direction.
	 */
	public void playerStep(btCollisionWorld collisionWorld, float dt, boolean jump, boolean skill) {
		if (game.gameWorldScreen.ownPlayer == null) {
			return;
		}

		padX = game.gameWorldScreen.uiHUD.touchpad.getKnobPercentX();
		padY = game.gameWorldScreen.uiHUD.touchpad.getKnobPercentY();

		rigidBody.getWorldTransform(worldTrans);
		linearVelocity = rigidBody.getLinearVelocity();
		prevVelocityY = linearVelocity.y;

		rigidBody.activate(true);

		tmpVec3.set(game.gameWorldScreen.camera.direction);
		tmpVec3.nor();
		// The camera direction is flattened onto the XZ plane, so looking up or down does not
		// change the walking speed.
		walkDirection.set(tmpVec3.x, 0, tmpVec3.z).nor();
		// turn angle to direction pad

		tmpVec3.set(padX, 0, padY).nor();
		// first get the angle between camera and center
		float angle = 0;
		// acos gives an unsigned angle from the +Z axis, and padX picks the sign; for example, a
		// knob pushed straight up (padX 0, padY 1) gives angle 0, so the character walks along the
		// camera heading.
		if (padX <= 0) {
			angle = (float) Math.acos(tmpVec3.dot(0, 0, 1));
		} else {
			angle = -1f * (float) Math.acos(tmpVec3.dot(0, 0, 1));
		}
		walkDirection.rotateRad(Vector3.Y, angle);

		// Any vertical knob deflection counts as forward, and back is never set here; a purely
		// sideways deflection moves the character without setting forward.
		if (padY == 0) {
			pForward = false;
			pBack = false;
		} else {
			autoMoveToPoint = false;
			pForward = true;
			pBack = false;
		}

		if (padX == 0 && padY == 0) {
			sliding = true;

			linearVelocity.scl(.75f);

			linearVelocity.y = prevVelocityY;

			if (((CharacterObject) game.gameWorldScreen.ownPlayer).characterState.state == 1) {
				// stand animation
				((CharacterObject) game.gameWorldScreen.ownPlayer).animationCtrl
						.animate(
								((CharacterObject) game.gameWorldScreen.ownPlayer).bulletEntity.modelInstance.animations
										.get(0).id, -1, null, 0.3f);
				((CharacterObject) game.gameWorldScreen.ownPlayer).characterState.state = 0;
			}
		} else {
			// Skipped when idle, so the character keeps its last facing when the knob is released.
			setFacing(walkDirection.x, walkDirection.z);
			sliding = false;
			linearVelocity.set(walkDirection).scl(5f * ((CharacterObject) game.gameWorldScreen.ownPlayer).speed);
			linearVelocity.y = prevVelocityY;

			if (((CharacterObject) game.gameWorldScreen.ownPlayer).characterState.state == 0) {

				Gdx.app.log("DBG", "walking");
				// walking animation
				((CharacterObject) game.gameWorldScreen.ownPlayer).animationCtrl
						.animate(
								((CharacterObject) game.gameWorldScreen.ownPlayer).bulletEntity.modelInstance.animations
										.get(1).id, -1, null, 0.3f);
				((CharacterObject) game.gameWorldScreen.ownPlayer).characterState.state = 1;
			}
		}

		worldTrans.getTranslation(position);

		// skills
		if (skill || ((CharacterObject) game.gameWorldScreen.ownPlayer).characterState.state == 6) {
			Gdx.app.log("DBG", "Skill");
			faceTarget();
			((CharacterObject) game.gameWorldScreen.ownPlayer).characterState.state = 6;
			autoMoveToPoint = false;
		}

		// Unlike the keyboard variant, grounded steps here keep the current vertical speed.
		if (rayLambda < 1f) {
			// on ground
			setOnGround(true);
			jumpCounter = 0;
		} else {
			setOnGround(false);
			linearVelocity.x *= 0.8f;
			linearVelocity.z *= 0.8f;
		}

		rigidBody.setWorldTransform(worldTrans);
		rigidBody.setLinearVelocity(linearVelocity);
		worldTrans.getTranslation(prevPos);

		if (jump) {
			if (canJump()) {
				jump();
			}
		}

		// A change of more than 0.05 in any walk-direction component also triggers a send, so knob
		// movement is reported even when no flag changes.
		if (game.gameWorldScreen.cameraCtrl.skillPressed || pForward != msg.forward || pBack != msg.back
				|| jump != msg.jump
				|| msg.state != ((CharacterObject) game.gameWorldScreen.ownPlayer).characterState.state
				|| !oldWalkDirection.epsilonEquals(walkDirection, 0.05f)) {
			Gdx.app.log("DBG", "send change");
			game.gameWorldScreen.cameraCtrl.skillPressed = false;
			msg.autoMoveToPoint = autoMoveToPoint;
			msg.ownPos.set(prevPos);
			msg.targetPos.set(destination);
			msg.xForm.set(worldTrans);
			msg.linVel.set(linearVelocity);
			msg.angVel.set(rigidBody.getAngularVelocity());

			msg.left = false;
			msg.right = false;
			msg.forward = pForward;
			msg.back = pBack;
			msg.jump = jump;
			msg.state = ((CharacterObject) game.gameWorldScreen.ownPlayer).characterState.state;
			msg.id = game.gameWorldScreen.ownPlayer.id;
			msg.clientTime = game.netClient.getClientTime();
			game.netClient.getUdpQueue().addLast(msg);
			// The reference direction updates only on a send, so slow drift builds up until it
			// passes the tolerance.
			oldWalkDirection.set(walkDirection);
		}
	}

	/**
	 * Uses the position captured earlier in this step; if destination equals that position, the
	 * zero vector leaves the facing unchanged.
	 */
	private void faceTarget() {
		tmpVec3.set(destination);
		tmpVec3.sub(position).nor();
		setFacing(tmpVec3.x, tmpVec3.z);
		Gdx.app.log("DBG", "FACING=" + worldTrans.val[8] + "," + worldTrans.val[9] + "," + worldTrans.val[10] + " | "
				+ tmpVec3.x + ",0.0," + tmpVec3.z);
	}

	/**
	 * Writes a yaw-only, right-handed basis: local Z = (x,0,z), Y up, X = (z,0,-x), after
	 * normalising; for example, (1,0) gives Z = (1,0,0) and X = (0,0,-1). The translation is
	 * untouched, and a zero length leaves the transform as it was.
	 */
	private void setFacing(float x, float z) {
		float len = (float) Math.sqrt(x * x + z * z);
		if (len == 0f) {
			return;
		}
		x /= len;
		z /= len;
		worldTrans.val[0] = z;
		worldTrans.val[1] = 0;
		worldTrans.val[2] = -x;
		worldTrans.val[4] = 0;
		worldTrans.val[5] = 1;
		worldTrans.val[6] = 0;
		worldTrans.val[8] = x;
		worldTrans.val[9] = 0;
		worldTrans.val[10] = z;
	}

	public boolean canJump() {
		// With maxJumpCombo at 1, only one jump is allowed per grounded period, and it must start
		// while grounded.
		if (jumpCounter < maxJumpCombo && isOnGround()) {
			return true;
		}
		return false;
	}

	public void jump() {
		jumpCounter++;
		// Applies the 500-unit upward impulse at the centre of mass; the jump animation (index 10,
		// state 10) starts only if that state is not already set.
		rigidBody.applyCentralImpulse(jumpVector);
		if (((CharacterObject) game.gameWorldScreen.ownPlayer).characterState.state != 10) {
			// jump animation
			((CharacterObject) game.gameWorldScreen.ownPlayer).animationCtrl
					.animate(
							((CharacterObject) game.gameWorldScreen.ownPlayer).bulletEntity.modelInstance.animations
									.get(10).id, 1, .9f,
							((CharacterObject) game.gameWorldScreen.ownPlayer).queuedAnimListener, 0.3f);
			((CharacterObject) game.gameWorldScreen.ownPlayer).characterState.state = 10;
		}
	}

	public boolean isOnGround() {
		return onGround;
	}

	public void setOnGround(boolean onGround) {
		this.onGround = onGround;
	}
}
