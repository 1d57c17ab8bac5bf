/*
 * Turns keyboard and touch input into movement, jumps and sword attacks for the player's Box2D
 * body. Key handlers mostly set flags, or start an attack or use a potion at once; update(delta),
 * called once per frame, reads those flags together with the body's velocity and ground contacts
 * to apply impulses, clamp speed, pick animations and sound effects, and cast attack rays. Ray
 * hits are collected by one shared callback into the hit fields and delivered as damage at the
 * start of the following update. Attack, hold, jump and power-up timers advance in update, so it
 * must run every frame for combos and power-ups to progress and expire.
 */
package com.evvarel.game.platformer;

import com.evvarel.game.platformer.gameobjects.Entity;
import com.evvarel.game.platformer.gameobjects.MovingPlatform;
import com.evvarel.game.platformer.gameobjects.Shield;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.badlogic.gdx.utils.Array;

public class CharacterController extends InputAdapter {

	private static final int KEY_JUMP = Input.Keys.N;
	private static final int KEY_LEFT = Input.Keys.A;
	private static final int KEY_RIGHT = Input.Keys.D;
	private static final int KEY_ATTACK = Input.Keys.M;
	private static final int KEY_POTION = Input.Keys.B;

	/**
	 * Horizontal speed caps in Box2D units per second for ground, air and attacking;
	 * getMaxVelocity multiplies each by 1.75 while power-up 2 is active, so 8 on the ground
	 * becomes 14.
	 */
	static final float MAX_VELOCITY = 8f;
	static final float MAX_VELOCITY_AIR = 6.5f;
	static final float MAX_VELOCITY_ATTACK = 3.5f;

	/**
	 * MAX_ATTACK_TIME ends the chop and jump attacks and, less 0.1 s, the stab; MIN_ATTACK_TIME is
	 * how far into a chop a second press must come to become a stab.
	 */
	static final float MAX_ATTACK_TIME = 0.6f;
	static final float MIN_ATTACK_TIME = 0.4f;

	/**
	 * The attack key must be held longer than this during a chop to turn it into a spin.
	 */
	static final float MIN_SPIN_HOLD_TIME = 0.5f;

	/**
	 * Values of currentlyAttacking; 0 means idle and update treats any value above 0 as an attack
	 * in progress.
	 */
	private static final int ATTACK_NONE = 0;
	private static final int ATTACK_CHOP = 1;
	private static final int ATTACK_STAB = 2;
	private static final int ATTACK_SPIN = 3;
	private static final int ATTACK_JUMP = 4;

	/**
	 * Reach of the forward attack rays; the two offsets put the upper ray 0.3 above and the lower
	 * ray 0.85 below the body centre.
	 */
	private static final float ATTACK_RAY_LENGTH = 3.3f;
	private static final float ATTACK_RAY_TOP_Y_OFFSET = 0.3f;
	private static final float ATTACK_RAY_BOTTOM_Y_OFFSET = -0.85f;

	/**
	 * Ground and double jump impulse; power-up 1 raises the ground jump to 112.5 and the jump
	 * attack uses half, 37.5.
	 */
	private static final float JUMP_IMPULSE = 75f;

	/**
	 * Selectors for getMaxVelocity; AIR, value 0, also serves as the no-power-up value of
	 * powerUpState.
	 */
	private static final int AIR = 0;
	private static final int ATK = 1;
	private static final int GRN = 2;

	/**
	 * 0 for none, 1 for the stronger ground jump, 2 for the higher speed caps; update sets it back
	 * to 0 once powerUpTimer passes maxPowerUpTime.
	 */
	private int powerUpState = AIR;

	/**
	 * World position of the last left-button touch, or null after a touch with another button;
	 * point is the reusable vector for unprojecting screen coordinates.
	 */
	Vector2 last = null;
	Vector3 point = new Vector3();

	private PlatformerGame game;

	private boolean jumpPressed;
	private boolean leftPressed;
	private boolean rightPressed;
	private boolean grounded;
	private boolean attackPressed;
	/**
	 * While set, attacks, potions, steering, ground and double jumps, idle damping and speed
	 * clamps are skipped.
	 */
	private boolean damage;
	/**
	 * jumping is set by a ground jump and cleared on landing; doubleJumping blocks further air
	 * jumps until landing and is also set by the jump attack.
	 */
	private boolean jumping; 
	private boolean doubleJumping;

	private float stateTime;
	/**
	 * Seconds since the current attack began; reset to 0 whenever the attack changes kind.
	 */
	private float attackTime = 0f;

	private float powerUpTimer = 0f;
	private float maxPowerUpTime = 0f;

	/**
	 * Seconds the attack key has been held since the last press; grows only while attackPressed is
	 * true.
	 */
	private float holdAttackTime = 0f;

	private int currentlyAttacking = ATTACK_NONE;
	/**
	 * Moving platform under the player as found by checkPlayerGrounded this frame, or null.
	 */
	MovingPlatform groundedPlatform = null;
	private Vector2 vel = new Vector2();
	private Vector2 pos = new Vector2();

	/**
	 * Seconds without a direction key while undamaged; reset to 0 when a direction is held or the
	 * player is damaged.
	 */
	float stillTime = 0f;

	/**
	 * System.nanoTime of the last frame with real ground contact, used for the 0.1 s grounded
	 * grace in update.
	 */
	long lastGroundTime = 0;	

	/**
	 * One callback shared by every attack ray; it writes into the hit fields below.
	 */
	private RayCastCallback rayCallBack;


	/**
	 * Endpoints of the most recent attack rays, public so other code can read where they were
	 * cast; ray1 and ray2 are the forward pair, ray3 and ray4 the backward pair of a spin, and all
	 * five fan out in a jump attack.
	 */
	public Vector2 ray2Start = new Vector2();
	public Vector2 ray2End = new Vector2();

	public Vector2 ray1Start = new Vector2();
	public Vector2 ray1End = new Vector2();

	public Vector2 ray3Start = new Vector2();
	public Vector2 ray3End = new Vector2();

	public Vector2 ray4Start = new Vector2();
	public Vector2 ray4End = new Vector2();

	public Vector2 ray5Start = new Vector2();
	public Vector2 ray5End = new Vector2();

	/**
	 * jumpTimer counts seconds since the last ground jump and bounds the double-jump window;
	 * holdJumpTime grows while the jump key is down and is reset only by a ground jump.
	 */
	private float jumpTimer;
	private float holdJumpTime;
	private boolean tmpGrounded;
	private float stabRayLength;

	/**
	 * Clears the stored hit so the callback accepts the next fixture at any fraction below 1.
	 */
	private void resetRayCastResult() {
		hitFixture = null;
		hitEntity = null;
		hitFraction = 1;		
	}

	/**
	 * Closest qualifying hit across all rays cast since the last reset; hitFraction is that hit's
	 * ray fraction, 1 meaning none.
	 */
	private Fixture hitFixture = null;
	private Entity hitEntity = null;
	private Vector2 hitPoint = new Vector2();
	private Vector2 hitNormal = new Vector2();
	private float hitFraction = 1;

	public CharacterController(PlatformerGame game) {
		this.game = game;
		stabRayLength = ATTACK_RAY_LENGTH;

		rayCallBack = new RayCastCallback() {

			// only fixtures in categories 2, 4 or 8 are hit; the closest one is kept

			@Override
			public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {

				// Returning 1 keeps the ray at full length so every fixture on it is reported, and
				// -1 makes Box2D ignore the fixture; a hit replaces the stored one only at a lower
				// fraction, so across several rays the lowest wins, e.g. 0.4 on ray1 beats 0.6 on
				// ray2.
				if ((fixture.getFilterData().categoryBits & 0xE) !=0) {
					if (fraction < hitFraction) {
						hitFixture = fixture;
						hitFraction = fraction;
						hitPoint.set(point.x, point.y);
						hitNormal.set(normal.x, normal.y);
						// The body's user data must be an Entity here or the cast throws.
						hitEntity = (Entity) fixture.getBody().getUserData();
					}

					return 1;
				}			
				return -1;
			}
		};	
	}


	/**
	 * Returns false in every branch so other input processors also receive the key; movement and
	 * jump only set flags that update reads.
	 */
	@Override
	public boolean keyDown(int keycode) {

		if (keycode == KEY_JUMP) {
			setJumpPressed(true);
		} else if (keycode == KEY_LEFT) {
			setLeftPressed(true);			
		} else if (keycode == KEY_RIGHT) {


			setRightPressed(true);	

		} else if (keycode == KEY_ATTACK) {
			doAttack();
		} else if (keycode == KEY_POTION) {
			doPotion();
		} else if (keycode == Input.Keys.BACK) {
			game.askForQuit();

		} else if (keycode == Input.Keys.F3 && game.editorMode) {
			game.gameWorldScreen.debug = !game.gameWorldScreen.debug;

		} else if (keycode == Input.Keys.F4 && game.editorMode) {
			// Adds a new editor controller at index 2 of the gameplay multiplexer only if the
			// current one is not already registered (identity comparison), so repeated F4 presses
			// do not stack editors.
			if (!game.gameWorldScreen.gamePlayCtrl.getProcessors().contains(game.gameWorldScreen.editCtrl, true)) {
				game.gameWorldScreen.editCtrl = new EditorController(game);
				game.gameWorldScreen.editCtrl.createGUI();


				game.gameWorldScreen.gamePlayCtrl.addProcessor(2, game.gameWorldScreen.editCtrl);
			}
		}
		return false;
	}

	public void setJumpPressed(boolean jump) {
		this.jumpPressed = jump;
	}

	/**
	 * Starts a chop from idle, or turns a chop into a stab when pressed again more than 0.4 s into
	 * it at weapon level 3. Presses during a spin, stab or jump attack, or in the first 0.4 s of a
	 * chop, do nothing.
	 */
	private void tryAttack() {

		if (isDamage()) {
			return; // cannot attack when damaged!
		}

		if (currentlyAttacking == 0) {

			currentlyAttacking = ATTACK_CHOP;
			game.gameWorld.player.getAnimationCtrl().animate("chop", 1, 2f, 
					game.gameWorld.player.getAnimationListener(), 0.1f);
			game.playSFX(Assets.sfxChop);
			game.gameWorld.player.getAnimationCtrl().queue(null, -1, 0.1f, null, 0f);
			attackTime = 0f;	

		} else if (currentlyAttacking == ATTACK_CHOP && attackTime > MIN_ATTACK_TIME &&
				game.progress.weaponLevel == 3) {

			currentlyAttacking = ATTACK_STAB;		
			game.playSFX(Assets.sfxChop);
			attackTime = 0f;

			game.gameWorld.player.getAnimationCtrl().animate(
					"stab", 1, 1f, 
					game.gameWorld.player.getAnimationListener(), 
					0.1f
					);
		}
	}


	/**
	 * Releasing jump clears jumpHold, which is what lets a second press count as a double jump.
	 */
	@Override
	public boolean keyUp(int keycode) {
		if (keycode == KEY_JUMP) {
			setJumpPressed(false);
			jumpHold = false;
		} else if(keycode == KEY_LEFT) {
			setLeftPressed(false);
		} else if(keycode == KEY_RIGHT) {
			setRightPressed(false);	
		} else if (keycode == KEY_ATTACK) {
			// reset the attack key
			attackPressed = false;
		} else if (keycode == KEY_POTION) {
			potionPressed = false;	
		}

		return false;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		// Screen coordinates are unprojected through the parallax camera into world space before
		// being stored.
		game.gameWorldScreen.parallaxCamera.unproject(point.set(x,y,0));
		if(button == Input.Buttons.LEFT) {
			if(last == null) last = new Vector2(point.x, point.y);
			else last.set(point.x, point.y);
		} else last = null;
		return false;
	}

	/**
	 * Order matters here: hits from the previous frame's rays are applied first, attacks advance
	 * and cast new rays, then grounding is refreshed before speed clamping, steering and jumping
	 * use it.
	 */
	public void update(float delta) {

		// Damage lands one frame after detection, and the hit state is cleared so a new closest
		// hit can be recorded.
		if (hitEntity != null) {
			hitEntity.onDamage(hitFixture, hitNormal, hitPoint, 1f);
			resetRayCastResult();
		}


		// The timer advances only while a power-up is active; with maxPowerUpTime 5 it ends on the
		// first frame past 5 s.
		if (powerUpState != AIR) {
			powerUpTimer += delta;
			if (powerUpTimer > maxPowerUpTime) {
				powerUpState = AIR;
			}			
		}

		// check if we need to flip the sprite because of direction change


		if (isLeftPressed() && game.gameWorld.player.getFacing() != -1 &&
				currentlyAttacking == ATTACK_NONE) {
			// Facing changes only while idle, so an attack and its rays keep their direction until
			// it ends.
			game.gameWorld.player.setFacing(-1);
		} else if (isRightPressed() && game.gameWorld.player.getFacing() != 1 && 
				currentlyAttacking == ATTACK_NONE) {
			game.gameWorld.player.setFacing(1);
		}

		// Each attack has a window: past getMinAttackTime rays are cast every frame, past
		// getMaxAttackTime the attack ends; a chop hits from 0.35 s to 0.6 s.
		if (currentlyAttacking > 0) {
			attackTime +=delta;

			if (attackTime > getMaxAttackTime(currentlyAttacking)) {
				currentlyAttacking = ATTACK_NONE;

			} else if (attackTime > getMinAttackTime(currentlyAttacking)) {

				// check attack hits every frame after the minimum attack time
				if (currentlyAttacking == ATTACK_JUMP) {

					// Five rays leave the body centre, fanning from ahead to straight up: offsets
					// (3.3, 0), (3.7, 1.5), (2.8, 2.8), (1.5, 3.7) and (0, 3.3), x mirrored when
					// facing left.
					ray1Start.set(game.gameWorld.getPlayer().getBody().getPosition().x,
							game.gameWorld.getPlayer().getBody().getPosition().y);
					ray1End.set(ray1Start.x + (game.gameWorld.getPlayer().getFacing() == 1 ? 3.3f : -3.3f), 
							ray1Start.y);
					game.gameWorld.getWorld().rayCast(rayCallBack, ray1Start, ray1End);

					ray2Start.set(game.gameWorld.getPlayer().getBody().getPosition().x,
							game.gameWorld.getPlayer().getBody().getPosition().y);
					ray2End.set(ray2Start.x + (game.gameWorld.getPlayer().getFacing() == 1 ? 3.7f : -3.7f), 
							ray2Start.y + 1.5f);
					game.gameWorld.getWorld().rayCast(rayCallBack, ray2Start, ray2End);

					ray3Start.set(game.gameWorld.getPlayer().getBody().getPosition().x,
							game.gameWorld.getPlayer().getBody().getPosition().y);
					ray3End.set(ray3Start.x + (game.gameWorld.getPlayer().getFacing() == 1 ? 2.8f : -2.8f), 
							ray3Start.y + 2.8f);
					game.gameWorld.getWorld().rayCast(rayCallBack, ray3Start, ray3End);


					ray4Start.set(game.gameWorld.getPlayer().getBody().getPosition().x,
							game.gameWorld.getPlayer().getBody().getPosition().y);
					ray4End.set(ray4Start.x + (game.gameWorld.getPlayer().getFacing() == 1 ? 1.5f : -1.5f), 
							ray4Start.y + 3.7f);
					game.gameWorld.getWorld().rayCast(rayCallBack, ray4Start, ray4End);					


					ray5Start.set(game.gameWorld.getPlayer().getBody().getPosition().x,
							game.gameWorld.getPlayer().getBody().getPosition().y);
					ray5End.set(ray5Start.x, 
							ray5Start.y + 3.3f);
					game.gameWorld.getWorld().rayCast(rayCallBack, ray5Start, ray5End);							

				} else {

					// Other attacks cast a forward pair of length stabRayLength, the upper one 0.3
					// above the centre.
					ray1Start.set(game.gameWorld.getPlayer().getBody().getPosition().x,
							game.gameWorld.getPlayer().getBody().getPosition().y + ATTACK_RAY_TOP_Y_OFFSET);
					ray1End.set(ray1Start.x + (game.gameWorld.getPlayer().getFacing() == 1 ? stabRayLength : -stabRayLength), 
							ray1Start.y);
					game.gameWorld.getWorld().rayCast(rayCallBack, ray1Start, ray1End);


					// Start y works out to centre minus 0.85: ray1End.y is centre plus 0.3, then
					// minus 0.3, plus the -0.85 offset.
					ray2Start.set(ray1Start.x, ray1End.y - ATTACK_RAY_TOP_Y_OFFSET + ATTACK_RAY_BOTTOM_Y_OFFSET);
					ray2End.set(ray1End.x, ray2Start.y);
					game.gameWorld.getWorld().rayCast(rayCallBack, ray2Start, ray2End);

					// A spin also sweeps behind the player at the same two heights with a fixed
					// length of 3.3, unaffected by setStabRayLength.
					if (currentlyAttacking == ATTACK_SPIN) {
						ray3Start.set(game.gameWorld.getPlayer().getBody().getPosition().x,
								game.gameWorld.getPlayer().getBody().getPosition().y + ATTACK_RAY_TOP_Y_OFFSET);
						ray3End.set(ray3Start.x + (game.gameWorld.getPlayer().getFacing() == 1 ? -3.3f : 3.3f), 
								ray3Start.y);
						game.gameWorld.getWorld().rayCast(rayCallBack, ray3Start, ray3End);							

						ray4Start.set(ray3Start.x, ray3End.y - ATTACK_RAY_TOP_Y_OFFSET + ATTACK_RAY_BOTTOM_Y_OFFSET);
						ray4End.set(ray3End.x, ray4Start.y);
						game.gameWorld.getWorld().rayCast(rayCallBack, ray4Start, ray4End);	
					}
				}
			}

		} 


		if (attackPressed) {
			holdAttackTime += delta;
		}

		if (jumpPressed) {
			holdJumpTime += delta;
		}

		// Holding jump over 0.4 s since the last ground jump while airborne, at weapon level 3 or
		// more, turns the jump into a jump attack in place of a double jump; at 60 fps that is
		// about the 25th frame. vel and pos are re-read further down, so this uses values from the
		// previous read.
		if (!grounded && jumping && !doubleJumping && game.progress.weaponLevel >= 3
				&& holdJumpTime > 0.4f) {
			doubleJumping = true;
			game.gameWorld.player.getAnimationCtrl().animate("jump2", 1, 1.7f, 
					game.gameWorld.player.getAnimationListener(), 0.1f);

			game.playSFX(Assets.sfxChop);

			currentlyAttacking = ATTACK_JUMP;		

			// Zeroing vertical speed first makes the half impulse of 37.5 give the same lift
			// whether rising or falling.
			game.gameWorld.getPlayer().getBody().setLinearVelocity(vel.x, 0f);
			game.gameWorld.getPlayer().getBody().setTransform(pos.x, pos.y + 0.01f, 0f);
			game.gameWorld.getPlayer().getBody().applyLinearImpulse(0, JUMP_IMPULSE / 2f, pos.x, pos.y, true);

			attackTime = 0f;
		}


		// doAttack and the chop start both zero their timers, so with the key held this fires
		// about 0.5 s into the chop, inside its 0.6 s window.
		if (currentlyAttacking == ATTACK_CHOP && holdAttackTime > MIN_SPIN_HOLD_TIME &&
				game.progress.weaponLevel >= 2) {
			currentlyAttacking = ATTACK_SPIN;
			attackTime = 0f;

			game.gameWorld.player.getAnimationCtrl().animate(
					"spin", 1, 1.25f, 
					game.gameWorld.player.getAnimationListener(), 
					0.25f
					);

			game.playSFX(Assets.sfxSpin);
		}

		// Read after the jump attack and spin, so velocity changes they made this frame are seen
		// below.
		vel = game.gameWorld.getPlayer().getBody().getLinearVelocity();
		pos = game.gameWorld.getPlayer().getBody().getPosition();

		// Kept apart from last frame's grounded so a landing can be detected next.
		tmpGrounded = checkPlayerGrounded(delta);	

		if (!grounded && tmpGrounded && jumping) {
			// only if we are landing back on the ground
			game.gameWorld.player.getAnimationCtrl().queue(null, -1, 0.1f, null, 0f);

			if (currentlyAttacking == ATTACK_NONE &&
					!isDamage()) {
				game.gameWorld.player.getAnimationCtrl().animate("jump_land", 1, 1.2f,
						game.gameWorld.player.getAnimationListener(), 0.1f);					
			}			
		}


		// Real contact refreshes lastGroundTime and clears both jump flags; without contact
		// grounded stays true for 100,000,000 ns (0.1 s), so a jump still works just after leaving
		// a ledge. jumping is not cleared in that window, so it cannot give a second ground jump,
		// and double jumps need grounded false.
		grounded = tmpGrounded;	
		if (grounded) {
			lastGroundTime = System.nanoTime();			
			jumping = false;
			doubleJumping = false;
		} else {
			if (System.nanoTime() - lastGroundTime < 100000000) {
				grounded = true;
			}
		}



		// clamp the velocity to the maximum, x-axis only-----------------

		if(!isDamage() && currentlyAttacking > 0) {

			// Only x is clamped and only when over the cap: attacking uses 3.5 (6.125 with
			// power-up 2), so -5 becomes -3.5. While damaged no cap applies.
			if(Math.abs(vel.x) > getMaxVelocity(ATK)) {
				vel.x = Math.signum(vel.x) * getMaxVelocity(ATK);
				game.gameWorld.getPlayer().getBody().setLinearVelocity(vel.x, vel.y);
			}

		} else if(!isDamage() && !grounded) {
			if(Math.abs(vel.x) > getMaxVelocity(AIR)) {
				vel.x = Math.signum(vel.x) * getMaxVelocity(AIR);
				game.gameWorld.getPlayer().getBody().setLinearVelocity(vel.x, vel.y);					
			}
		} else if(!isDamage()) {

			if(Math.abs(vel.x) > getMaxVelocity(GRN)) {
				vel.x = Math.signum(vel.x) * getMaxVelocity(GRN);
				game.gameWorld.getPlayer().getBody().setLinearVelocity(vel.x, vel.y);
			}
		}

		// With no direction held, x velocity decays by 10% per frame, so 8 falls to about 2.8
		// after ten frames, and a looping walk animation is replaced by the idle one.
		if(!isDamage() && !isLeftPressed() && !isRightPressed()) {

			// Uses the graphics delta rather than the delta argument.
			stillTime +=Gdx.graphics.getDeltaTime();

			game.gameWorld.getPlayer().getBody().setLinearVelocity(vel.x * 0.9f, vel.y);	
			if (game.gameWorld.player.getAnimationCtrl().current != null && 
					"walk".equals(game.gameWorld.player.getAnimationCtrl().current.animation.id)) {
				game.gameWorld.player.getAnimationCtrl().animate("Take 001", -1, 1f, null, 0.1f);
			}

		} else {
			stillTime = 0f;
		}


		if (!grounded ) {
			// no friction while airborne
			game.gameWorld.getPlayer().stuckRightFixture.setFriction(0f);
			game.gameWorld.getPlayer().stuckLeftFixture.setFriction(0f);
			game.gameWorld.getPlayer().playerPhysicsFixture.setFriction(0f);
			game.gameWorld.getPlayer().playerSensorFixture.setFriction(0f);
		} else {
			game.gameWorld.getPlayer().stuckRightFixture.setFriction(0.3f);
			game.gameWorld.getPlayer().stuckLeftFixture.setFriction(0.3f);
			game.gameWorld.getPlayer().playerPhysicsFixture.setFriction(0.3f);
			game.gameWorld.getPlayer().playerSensorFixture.setFriction(0.3f);
		}

		// apply direction-----------------------------
		if(!isDamage() && isLeftPressed()) {
			// The impulse is scaled by 60 / fps: 3 per frame at 60 fps, 6 at 30 fps, with 60
			// assumed when the rate reads 0. It is applied only while below the ground cap in that
			// direction.
			if(vel.x > -getMaxVelocity(GRN)) {
				game.gameWorld.getPlayer().getBody().setAwake(true);
				game.gameWorld.getPlayer().getBody().applyLinearImpulse(-3f * (60f / (Gdx.graphics.getFramesPerSecond() > 0 ? Gdx.graphics.getFramesPerSecond() : 60)), 0, pos.x, pos.y, true);
			}		

			// Walk only starts when the current animation is none of walk, any jump, chop, spin,
			// stab or damage, so it never cuts those off.
			if (game.gameWorld.player.getAnimationCtrl().current == null ||
					(!"walk".equals(game.gameWorld.player.getAnimationCtrl().current.animation.id) &&
					!game.gameWorld.player.getAnimationCtrl().current.animation.id.contains("jump")	&&
					!"chop".equals(game.gameWorld.player.getAnimationCtrl().current.animation.id) &&
					!"spin".equals(game.gameWorld.player.getAnimationCtrl().current.animation.id) &&
					!"stab".equals(game.gameWorld.player.getAnimationCtrl().current.animation.id) &&
					!"damage".equals(game.gameWorld.player.getAnimationCtrl().current.animation.id)))	
				game.gameWorld.player.getAnimationCtrl().animate("walk", -1, 1f, null, 0.1f);
		}
		if(!isDamage() && isRightPressed()) {
			if(vel.x < getMaxVelocity(GRN)) {
				game.gameWorld.getPlayer().getBody().setAwake(true);
				game.gameWorld.getPlayer().getBody().applyLinearImpulse(3f * (60f / (Gdx.graphics.getFramesPerSecond() > 0 ? Gdx.graphics.getFramesPerSecond() : 60)), 0, pos.x, pos.y, true);
			} 
			if (game.gameWorld.player.getAnimationCtrl().current == null ||
					(!"walk".equals(game.gameWorld.player.getAnimationCtrl().current.animation.id) &&
					!game.gameWorld.player.getAnimationCtrl().current.animation.id.contains("jump")	&&
					!"chop".equals(game.gameWorld.player.getAnimationCtrl().current.animation.id) &&
					!"spin".equals(game.gameWorld.player.getAnimationCtrl().current.animation.id) &&
					!"stab".equals(game.gameWorld.player.getAnimationCtrl().current.animation.id) &&
					!"damage".equals(game.gameWorld.player.getAnimationCtrl().current.animation.id)))	
				game.gameWorld.player.getAnimationCtrl().animate("walk", -1, 1f, null, 0.1f);
		}

		// Standing still on a moving platform copies the platform's x velocity, overriding the
		// damping above.
		if (groundedPlatform != null && !isLeftPressed() && !isRightPressed()) {
			game.gameWorld.getPlayer().getBody().setLinearVelocity(groundedPlatform.getBody().getLinearVelocity().x, vel.y);
		}

		jumpTimer +=delta;

		if(isJumpPressed()) {	

			// apply jump impulse if grounded-----------------------	

			if (grounded && !jumping && !doubleJumping && !isDamage()) {

				game.playSFX(Assets.sfxJump1);

				// jumpHold stays true until the key is released, so holding jump cannot trigger
				// the double jump below.
				jumping = true;
				jumpHold = true;
				jumpTimer = 0f;	
				holdJumpTime = 0;
				// Zeroing vertical speed makes the impulse of 75, or 112.5 with power-up 1, give
				// the same height whether rising or falling.
				game.gameWorld.getPlayer().getBody().setLinearVelocity(vel.x, 0f);
				// lift the body slightly before applying the impulse
				game.gameWorld.getPlayer().getBody().setTransform(pos.x, pos.y + 0.01f, 0f);
				game.gameWorld.getPlayer().getBody().applyLinearImpulse(0, JUMP_IMPULSE * (powerUpState == 1 ? 1.5f : 1f), pos.x, pos.y, true);

				// jump_up then looping jump_fall play unless an attack or damage animation is
				// current.
				if (game.gameWorld.player.getAnimationCtrl().current == null ||
						(!"chop".equals(game.gameWorld.player.getAnimationCtrl().current.animation.id) &&
						!"spin".equals(game.gameWorld.player.getAnimationCtrl().current.animation.id) &&
						!"stab".equals(game.gameWorld.player.getAnimationCtrl().current.animation.id) &&
						!"damage".equals(game.gameWorld.player.getAnimationCtrl().current.animation.id))) {
					game.gameWorld.player.getAnimationCtrl().animate("jump_up", 1, 0.5f, 
							game.gameWorld.player.getAnimationListener(), 0.1f);
					game.gameWorld.player.getAnimationCtrl().queue("jump_fall", -1, 0.1f,
							game.gameWorld.player.getAnimationListener(), 0f);
				}
			} else if (!grounded && jumping && !doubleJumping && !jumpHold && !isDamage()
					&& jumpTimer < 0.8f) {
				// double jump

				game.playSFX(Assets.sfxJump2);
				// Reached only in the air after a ground jump, with the key released and pressed
				// again, within 0.8 s of that jump; always the base impulse with no power-up
				// factor.
				doubleJumping = true;
				game.gameWorld.getPlayer().getBody().setLinearVelocity(vel.x, 0f);

				game.gameWorld.getPlayer().getBody().setTransform(pos.x, pos.y + 0.01f, 0f);
				game.gameWorld.getPlayer().getBody().applyLinearImpulse(0, JUMP_IMPULSE, pos.x, pos.y, true);
				if (game.gameWorld.player.getAnimationCtrl().current == null ||
						(!"chop".equals(game.gameWorld.player.getAnimationCtrl().current.animation.id) &&
						!"spin".equals(game.gameWorld.player.getAnimationCtrl().current.animation.id) &&
						!"stab".equals(game.gameWorld.player.getAnimationCtrl().current.animation.id) &&
						!"damage".equals(game.gameWorld.player.getAnimationCtrl().current.animation.id))) {
					game.gameWorld.player.getAnimationCtrl().animate("jump_up", 1, 0.5f, 
							game.gameWorld.player.getAnimationListener(), 0.1f);
					game.gameWorld.player.getAnimationCtrl().queue("jump_fall", -1, 0.1f,
							game.gameWorld.player.getAnimationListener(), 0f);
				}

			}
		}
	}

	/**
	 * End time per attack: chop 0.6, spin 0.75, stab 0.5, jump 0.6; 0 for none.
	 */
	private float getMaxAttackTime(int attackState) {
		if (attackState == ATTACK_CHOP) return MAX_ATTACK_TIME;
		if (attackState == ATTACK_SPIN) return 0.75f;
		if (attackState == ATTACK_STAB) return MAX_ATTACK_TIME - 0.1f;
		if (attackState == ATTACK_JUMP) return MAX_ATTACK_TIME;
		return 0f;
	}

	/**
	 * Start of the hit window: chop 0.35, spin 0.5, stab 0.35, jump 0.3; 0 for none.
	 */
	private float getMinAttackTime(int attackState) {
		if (attackState == ATTACK_CHOP) return 0.35f;
		if (attackState == ATTACK_SPIN) return MAX_ATTACK_TIME - 0.1f;
		if (attackState == ATTACK_STAB) return 0.35f;
		if (attackState == ATTACK_JUMP) return MAX_ATTACK_TIME - 0.3f;
		return 0f;
	}


	/**
	 * Overwritten by every getMaxVelocity call with the factor it last used.
	 */
	float speedFactor = 1f;
	public boolean jumpHold;
	private boolean potionPressed;

	/**
	 * Any selector other than AIR or ATK gets the ground cap.
	 */
	private float getMaxVelocity(int state) {

		if (powerUpState == 2) {
			speedFactor = 1.75f;
		} else {
			speedFactor = 1f;
		}


		if (state == AIR) return speedFactor * MAX_VELOCITY_AIR;
		if (state == ATK) return speedFactor * MAX_VELOCITY_ATTACK;
		return speedFactor * MAX_VELOCITY;
	}

	/**
	 * Takes the first touching contact on playerSensorFixture and decides from it alone: grounded
	 * only if every contact point lies more than 1.35 below the body centre, so body y 5 needs
	 * points below 3.65; a contact with no points counts as below. groundedPlatform is cleared
	 * first, then set from either fixture whose user data is "mp".
	 */
	private boolean checkPlayerGrounded(float deltaTime) {
		groundedPlatform = null;
		Array<Contact> contactList = game.gameWorld.getWorld().getContactList();
		for (int i = 0; i < contactList.size; i++) {
			Contact contact = contactList.get(i);
			if (contact.isTouching() && (contact.getFixtureA() == game.gameWorld.getPlayer().playerSensorFixture ||
					contact.getFixtureB() == game.gameWorld.getPlayer().playerSensorFixture)) {

				Vector2 pos = game.gameWorld.getPlayer().getBody().getPosition();
				WorldManifold manifold = contact.getWorldManifold();
				boolean below = true;
				for (int j = 0; j < manifold.getNumberOfContactPoints(); j++) {

					below &= (manifold.getPoints()[j].y < pos.y - 1.35f);
				}

				if (below) {

					if (contact.getFixtureA().getUserData() != null && contact.getFixtureA().getUserData().equals("mp") ) {
						groundedPlatform = (MovingPlatform)contact.getFixtureA().getBody().getUserData();
					}
					if (contact.getFixtureB().getUserData() != null && contact.getFixtureB().getUserData().equals("mp") ) {
						groundedPlatform = (MovingPlatform)contact.getFixtureB().getBody().getUserData();
					}

					return true;
				} else {
					return false;
				}
			}
		}
		return false;

	}

	/**
	 * Replaces any active power-up and restarts its timer; types other than 1 and 2 have no effect
	 * beyond delaying the reset.
	 */
	public void startPowerUp(int type, float maxTime) {
		powerUpState = type;
		powerUpTimer = 0f;
		maxPowerUpTime = maxTime;
	}

	public boolean isJumpPressed() {
		return jumpPressed;
	}

	public boolean isLeftPressed() {
		return leftPressed;
	}

	/**
	 * Pressing one direction clears the other, so the latest press wins; holding A, pressing D and
	 * releasing D leaves neither set.
	 */
	public void setLeftPressed(boolean left) {
		leftPressed = left;
		if (left) {
			rightPressed = !left;	
		}		
	}

	public boolean isRightPressed() {
		return rightPressed;
	}

	public void setRightPressed(boolean right) {
		rightPressed = right;
		if (right) {
			leftPressed = !right;
		}		
	}

	public boolean isGrounded() {
		return grounded;
	}

	/**
	 * Overwritten on the next update by the contact check.
	 */
	public void setGrounded(boolean grounded) {
		this.grounded = grounded;
	}

	public boolean isAttack() {
		return attackPressed;
	}

	public void setAttack(boolean attack) {
		this.attackPressed = attack;
	}

	public float getStateTime() {
		return stateTime;
	}

	public void setStateTime(float stateTime) {
		this.stateTime = stateTime;
	}

	public boolean isDamage() {
		return damage;
	}

	public void setDamage(boolean damage) {
		this.damage = damage;
	}

	/**
	 * Restarts the hold timer on each press so spin timing counts from the latest press.
	 */
	public void doAttack() {
		attackPressed  = true;
		holdAttackTime = 0f;
		tryAttack();
	}

	/**
	 * jumpHold, potion and power-up state are left unchanged; the body is halted only when player
	 * and body exist.
	 */
	public void stopAllActions() {

		setJumpPressed(false);
		setLeftPressed(false);
		setRightPressed(false);
		attackPressed = false;
		if (game.gameWorld.getPlayer() != null && game.gameWorld.getPlayer().getBody() != null) {
			game.gameWorld.getPlayer().getBody().setLinearVelocity(0f, 0f);	
		}
	}
	/**
	 * Forward ray length as a multiple of 3.3, so 1.5 gives 4.95; spin's backward rays and the
	 * jump attack keep fixed lengths.
	 */
	public void setStabRayLength(float multiplier) {
		stabRayLength = multiplier * ATTACK_RAY_LENGTH;

	}

	public void doPotion() {
		potionPressed = true;
		tryUsePotion();
	}

	/**
	 * Potion 3 grants immunity and a shield, 2 the speed power-up, 4 power-up 1, 0 one life and 1
	 * three lives; each consumes one potion and other values consume none. The potion display is
	 * refreshed unless damaged.
	 */
	private void tryUsePotion() {
		if (isDamage()) {
			return; // cannot use potions when damaged!
		}
		if (game.progress.getSelectedPotion() == 3) {
			game.gameWorld.player.setImmuneTimer(game.progress.immuneTime);
			game.progress.removePot();

			// libGDX runs posted runnables on the rendering thread before the next frame, so the
			// shield is added then rather than inside this call.
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					Shield shield = new Shield(game, game.gameWorld.player, 0f, 0f, game.progress.immuneTime);
					game.gameWorld.addEntity(shield);
					game.playSFX(Assets.sfxCollect2);
				}
			});


		} else if (game.progress.getSelectedPotion() == 2) {
			// Goes through the screen's controller rather than this instance.
			game.gameWorldScreen.getController().startPowerUp(2, game.progress.speedTime);
			game.progress.removePot();
			game.playSFX(Assets.sfxCollect2);
		} else if (game.progress.getSelectedPotion() == 4) {
			game.gameWorldScreen.getController().startPowerUp(1, game.progress.flyTime);
			game.progress.removePot();
			game.playSFX(Assets.sfxCollect2);
		} else if (game.progress.getSelectedPotion() == 0) {
			game.incLife(1);
			game.gameWorldScreen.getUiStage().updateHealth(game.gameWorld.player.getHealth());
			game.progress.removePot();
			game.playSFX(Assets.sfxCollect2);
		} else if (game.progress.getSelectedPotion() == 1) {
			game.incLife(3); 
			game.gameWorldScreen.getUiStage().updateHealth(game.gameWorld.player.getHealth());
			game.progress.removePot();
			game.playSFX(Assets.sfxCollect2);
		}
		game.gameWorldScreen.getUiStage().updatePotions();
	}


	public void setPotion(boolean pressed) {
		potionPressed = pressed;
	}

}
