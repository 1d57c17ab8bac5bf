/*
 * Runs the ice guardian boss through a fixed loop driven by timers: PAUSE, SIGNAL_CHASE, CHASE,
 * SIGNAL, BASH, then back to PAUSE. activate starts the loop and asks the boss entity to add its
 * teleporters. CHASE walks toward the player until close. The move from SIGNAL to BASH spawns a
 * DamageSensor that follows the boss each frame during BASH, and onDestroy destroys that sensor.
 * Each signal phase makes the boss immune for exactly the length of that phase.
 */
package com.evvarel.game.platformer.ai;

import com.evvarel.game.platformer.Globals;
import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.gameobjects.DamageSensor;
import com.evvarel.game.platformer.gameobjects.Entity;
import com.evvarel.game.platformer.gameobjects.IceGuardianBoss;

public class IceGuardianBossAI extends NPCAI {

	private static final int BASH = 10;
	private static final int CHASE = 12;
	private static final int SIGNAL = 13;
	private static final int SIGNAL_CHASE = 14;
	private static final int PAUSE = 1;
	
	
	private float pauseTime;
	private float pauseTimer = 0f;
	
	private float biteTimer;
	private float biteTime = 3f;
	private float signalTimer;
	private float signalTime = 2.5f;
	private float signalChaseTimer;
	private float signalChaseTime = 2.0f;
	private float chaseTimer;
	private float chaseTime = 3.5f;

	
	/**
	 * update and activate read and write this field, not the inherited state.
	 */
	private int state = IDLE;
	
	private float dX;
	private float dY;
	private float runX;

	private float projectileOffsetY;
	private float projectileOffsetX;
	
	float dist2;
	
	private DamageSensor pt;
	private float maxHealth;
	/**
	 * Real-time length of one loop of the attack animation, used to time the repeated thud sounds.
	 */
	private float signalDuration;
	private float signalDurationAcc;
	private int bashCnt;
	

	public IceGuardianBossAI(PlatformerGame game, Entity entity, float dX, float dY, float pause, int maxHealth) {
		super(game, entity, Globals.AI_IGNORE);
		
		this.params = dX+","+dY+","+pause;
		this.pauseTime = pause;
		this.dX = dX;
		this.dY = dY;
		this.maxHealth = maxHealth;
		
		projectileOffsetX = 2.95f;
		projectileOffsetY = 0f;
	}
	
	

	@Override
	public void activate(){
		// PAUSE starts with pauseTimer at 0, so the first signal comes after the full pause given
		// to the constructor.
		state = PAUSE;
		((IceGuardianBoss)entity).addTeleporters();
	}

	
	@Override
	public void update(float delta) {
		if (state == IDLE) {
			return;
		}
		// keep facing the player except while casting or bashing
		if (state != BASH && state != SIGNAL) {
			if (game.gameWorld.player.getBody().getPosition().x > entity.getBody().getPosition().x) {
				entity.setFacing(1);
				runX = dX;
				entity.getBody().setTransform(entity.getBody().getPosition().x, entity.getBody().getPosition().y, (float)Math.PI);
			} else {
				entity.setFacing(-1);
				runX = -dX;
				entity.getBody().setTransform(entity.getBody().getPosition().x, entity.getBody().getPosition().y, 0);
			}
		}
		
		if (state == PAUSE) {
			pauseTimer += delta;
			if (pauseTimer > pauseTime) {
				state = SIGNAL_CHASE;
				// Immunity is 2.0 s, the same as signalChaseTime.
				entity.setImmuneTimer(signalChaseTime);
				entity.getRenderObject().animationCtrl.animate("summon", 1, 1f, entity.getRenderObject().animListener, 0.3f);
				game.playSFX(Assets.sfxIceSignal);
				
				pauseTimer = 0;
				
			}
		} else if (state == SIGNAL_CHASE) {
			signalChaseTimer += delta;
			if (signalChaseTimer > signalChaseTime) {
				state = CHASE;
				signalChaseTimer = 0;
			}
		} else if (state == CHASE) {
			chaseTimer += delta;
			dist2 = getDistanceToPlayer();
			
			// dist2 is squared, so the boss stops walking within √2 ≈ 1.41 units and switches to
			// the "Take 001" animation.
			if(dist2> 2f){
				entity.getBody().setLinearVelocity(runX, entity.getBody().getLinearVelocity().y);
				if(!entity.getRenderObject().animationCtrl.current.animation.id.equalsIgnoreCase("walk")) {
					entity.getRenderObject().animationCtrl.animate("walk", -1, 1f, entity.getRenderObject().animListener, 0.3f);
				}
			}else{
				entity.getBody().setLinearVelocity(0f, entity.getBody().getLinearVelocity().y);
				if(!entity.getRenderObject().animationCtrl.current.animation.id.equalsIgnoreCase("Take 001")) {
					entity.getRenderObject().animationCtrl.animate("Take 001", -1, 1f, entity.getRenderObject().animListener, 0.3f);
				}
			}
			
			if (chaseTimer > chaseTime) {

				state = SIGNAL;
				chaseTimer = 0;
				entity.setImmuneTimer(signalTime);
				entity.getRenderObject().animationCtrl.animate("cast", 1, 0.55f, entity.getRenderObject().animListener, 0.3f);
				game.playSFX(Assets.sfxIceSignal);
				
				entity.getRenderObject().animListener.setOnEndAnimation("Take 001");
				
			}
		} else if (state == SIGNAL) {
			signalTimer += delta;
			if (signalTimer > signalTime) {
				state = BASH;
				signalTimer = 0;
				// animate returns an object whose duration is divided by the 1.75 playback speed.
				// For example, a 1.4 s clip gives 0.8 s per loop.
				signalDuration = entity.getRenderObject().animationCtrl.animate("attack", 6, 1.75f, entity.getRenderObject().animListener, 0.3f).duration;
				signalDuration = signalDuration / 1.75f;
				signalDurationAcc = signalDuration;
				// One thud plays right away, so bashCnt starts at 1.
				bashCnt= 1;
				game.playSFX(Assets.sfxThud);
				bash();
			}
		} else if (state == BASH) {
			biteTimer += delta;
			if (biteTimer > biteTime) {
				state = PAUSE;
				entity.getRenderObject().animationCtrl.animate("Take 001", 3, 0.55f, entity.getRenderObject().animListener, 0.3f);
				biteTimer = 0;
			}
			// play a thud for each attack animation loop
			if(biteTimer > signalDurationAcc && bashCnt < 4){
				game.playSFX(Assets.sfxThud);
				signalDurationAcc += signalDuration;
				bashCnt++; 
			}
			// pt was created on entry to BASH. While it still exists, it is moved to stay 2.95
			// units ahead of the boss on its facing side.
			if(!pt.destroyed){
				pt.getBody().setTransform(entity.getBody().getPosition().x + projectileOffsetX * entity.getFacing(), entity.getBody().getPosition().y+projectileOffsetY, 0f );
			}
				
		}
		
	}

	private float getDistanceToPlayer() {
		return game.gameWorld.player.getBody().getPosition().dst2(entity.getBody().getPosition());
	}
	
	@Override
	public void onDestroy(){
		// pt stays null until the first bash, so the check prevents a null call.
		if(pt != null){
			pt.onDestroy();
		}
	}
	
	
	private void bash(){
      	 pt = new DamageSensor(game, entity.getBody().getPosition().x + projectileOffsetX * entity.getFacing(), entity.getBody().getPosition().y+projectileOffsetY, 1.75f, 0.75f);
      	 pt.maxTimeToLive = biteTime;
      	 game.gameWorld.enteties.add(pt);
		
	}

}
