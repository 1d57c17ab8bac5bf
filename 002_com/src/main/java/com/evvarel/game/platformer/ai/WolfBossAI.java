/*
 * Drives a wolf boss through a repeating cycle of pause, chase, signal and bite, one step per
 * update call, starting only after activate moves it out of the inactive state -1. Outside the
 * signal and bite states each frame turns the boss toward the player and picks the sign of its run
 * speed. Chase speed grows with squared distance to the player, and the boss stops when close. The
 * bite state spawns a DamageSensor in front of the boss and keeps moving it with the boss. The
 * bite sound repeats once per attack loop, and the cycle then returns to pause.
 */
package com.evvarel.game.platformer.ai;

import com.evvarel.game.platformer.Globals;
import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.gameobjects.DamageSensor;
import com.evvarel.game.platformer.gameobjects.Entity;

public class WolfBossAI extends NPCAI {
	/**
	 * State codes compared in update; the inactive value -1 is the initial state and is not among
	 * these constants.
	 */
	private static final int BITE = 10;
	private static final int FINISH_BITE = 11;
	private static final int CHASE = 12;
	private static final int SIGNAL = 13;
	private static final int PAUSE = 1;
	private float pauseTime;
	private float pauseTimer = 0;
	private float biteTimer;
	private float biteTime = 5.5f;
	private float signalTimer;
	private float signalTime = 2.5f;
	private float chaseTimer;
	private float chaseTime = 3f;
	private int state = -1;
	private float dX;
	private float dY;
	private float runX;
	private float projectileOffsetY;
	private float projectileOffsetX;
	private static final float MAX_SHOT_DISTANCE_POW_2 = 133;
	/**
	 * Squared distance to the player, refreshed on each chase frame.
	 */
	float dist2;
	/**
	 * projectile
	 */
	private DamageSensor pt;
	/**
	 * Seconds between bite sounds, taken from the attack animation's length divided by its
	 * playback speed.
	 */
	private float signalDuration;
	/**
	 * The biteTimer value at which the next bite sound plays.
	 */
	private float signalDurationAcc;
	/**
	 * Number of bite sounds played so far in the current bite state, capped at 8.
	 */
	private int biteCnt;

	public WolfBossAI(PlatformerGame game, Entity entity, float dX, float dY, float pause) {
		super(game, entity, Globals.AI_IGNORE);
		// Keeps the constructor arguments as a comma-joined string in the inherited params field.
		this.params = dX + "," + dY + "," + pause;
		this.pauseTime = pause;
		this.dX = dX;
		this.dY = dY;
		
		projectileOffsetX = 3.35f;
		projectileOffsetY = 0.6f;
	}

	@Override
	public void activate() {
		this.state = WolfBossAI.PAUSE;
	}

	@Override
	public void update(float delta) {
		if (state == -1)return;
		if(state!=BITE&&state!=SIGNAL){
			// The 0.25 dead zone keeps facing and runX unchanged while the player is nearly level
			// with the boss, which stops flip-flopping. For example, player x 5.2 against boss x
			// 5.0 matches neither branch.
			if (game.gameWorld.player.getBody().getPosition().x - 0.25f > entity.getBody().getPosition().x) {
				// right
				entity.setFacing(1);
				this.runX = dX;
						// The body angle follows facing: pi when facing right and 0 when facing
						// left.
						entity.getBody().setTransform(entity.getBody().getPosition().x, entity
								.getBody()
								.getPosition().y,
								3.1415927f);
			} else if (game.gameWorld.player.getBody().getPosition().x + 0.25f < entity.getBody().getPosition().x) {
				entity.setFacing(-1);
				this.runX = -dX;
						entity.getBody().setTransform(entity.getBody().getPosition().x, entity
								.getBody()
								.getPosition().y,
								0);
			}
		}
		if (state == PAUSE) {
			pauseTimer += delta;
			if (pauseTimer > pauseTime) {
				state = CHASE;
				pauseTimer = 0;
			}
		} else if (state == CHASE) {
			chaseTimer += delta;
			dist2 = getDistanceToPlayer();
			// dist2 is squared, so 15 means a distance of about 3.87 units; inside that the boss
			// stands idle.
			if (dist2 > 15) {
				// For example, dist2 = 50 gives factor 0.45, so the velocity is 0.45 × dX, signed
				// toward the player.
				float vel = runX * getRunFactor(dist2);
				System.out.println("dst=" + dist2 + ", vel=" + vel);
				entity.getBody().setLinearVelocity(vel, 0);
				if(!entity.getRenderObject().animationCtrl.current.animation.id.equalsIgnoreCase("walk")){
					entity.getRenderObject().animationCtrl.animate("walk", -1, 1f,entity.getRenderObject().animListener,0.3f);
				}
				// The walk animation speed is 1.5 × the run factor, capped at 1: factor 0.45 gives
				// 0.675, and factor 0.75 or more gives 1.
				entity.getRenderObject().animationCtrl.current.speed = Math.min(getRunFactor(dist2) * 1.5f, 1f);
			} else {
				entity.getBody().setLinearVelocity(0, 0);
				if(!entity.getRenderObject().animationCtrl.current.animation.id.equalsIgnoreCase("Take 001")){
					entity.getRenderObject().animationCtrl.animate("Take 001", -1, 1f,entity.getRenderObject().animListener,0.3f);
				}
			}
			// The chase timer runs whether or not the boss is moving, so chaseTime ends the chase
			// even when the boss is idle near the player.
			if (chaseTimer > chaseTime) {
				state = SIGNAL;
				chaseTimer = 0;
				game.playSFX(Assets.sfxWolfSignal);
				entity.getRenderObject().animationCtrl.animate("cast", 1, 0.55f,entity.getRenderObject().animListener,0.3f);
				// After the single cast loop, the listener falls back to the idle animation.
				entity.getRenderObject().animListener.setOnEndAnimation("Take 001");
			}
		} else if (state == SIGNAL) {
			signalTimer += delta;
			if (signalTimer > signalTime) {
				state = BITE;
				signalTimer = 0;
				game.playSFX(Assets.sfxBite);
				signalDuration = entity.getRenderObject().animationCtrl.animate("attack", 8, 1.75f,entity.getRenderObject().animListener,0.3f).duration;
				// For example, a duration of 1.4 gives 0.8 s, so bite sounds play now and then as
				// biteTimer passes 0.8, 1.6, and so on, up to 8 in all.
				signalDuration/=1.75f;
				signalDurationAcc = signalDuration;
				biteCnt=1;
				// bite runs before the first BITE update, so pt is set when that branch reads
				// pt.destroyed.
				bite();
			}
		} else if (state == BITE) {
			biteTimer+=delta;
			// Switching to PAUSE here does not end this frame; the sound and sensor steps below
			// still run once.
			if (biteTimer > biteTime) {
				state = PAUSE;
				biteTimer = 0;
			}
			if(biteTimer>signalDurationAcc&&biteCnt<8){
				game.playSFX(Assets.sfxBite);
				signalDurationAcc+=signalDuration;
				biteCnt++;
			}
			// Facing is not updated during BITE, so the sensor stays on the side the boss faced
			// when the bite began.
			if (!pt.destroyed) {
				pt.getBody().setTransform(entity.getBody().getPosition().x + projectileOffsetX * entity.getFacing(),
						entity.getBody().getPosition().y + projectileOffsetY, 0);
			}
		}
	}

	private float getRunFactor(float distance) {
		// Thresholds are squared distances (36 is 6 units, 100 is 10 units); the speed rises in
		// 0.15 steps and is full beyond 10 units.
		if (distance < 36) {
			return 0.15f;
		} else if (distance < 49) {
			return 0.3f;
		} else if (distance < 64) {
			return 0.45f;
		} else if (distance < 81) {
			return 0.6f;
		} else if (distance < 100) {
			return 0.75f;
		} else {
			return 1f;
		}
	}

	private float getDistanceToPlayer() {
		// Returns the squared distance, which matches the squared thresholds used in getRunFactor
		// and update.
		return game.gameWorld.player.getBody().getPosition().dst2(entity.getBody().getPosition());
	}

	@Override
	public void onDestroy() {
		// pt stays null if the boss was destroyed before its first bite.
		if (pt != null) {
			pt.onDestroy();
		}
	}

	private void bite() {
		// Each bite makes a new sensor at the mouth offset and replaces pt; adding it to the
		// world's entity list brings it into the world's updates.
		pt = new DamageSensor(game, entity.getBody().getPosition().x + projectileOffsetX * entity.getFacing(),
				entity.getBody().getPosition().y + projectileOffsetY, 0.5f, 0.5f);
		pt.maxTimeToLive = 5;
		game.gameWorld.enteties.add(pt);
	}
}
