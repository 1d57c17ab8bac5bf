/*
 * Runs the ice goblin boss as one of three timer-driven state machines, picked by the stage given
 * to the constructor. activate sets the first state, and for stage 2 also the two teleport spots.
 * After that, update sends each frame to updateStage1, updateStage2 or updateStage3. Each stage
 * method turns the body toward the player, adds delta to the current state's timer, and when that
 * timer passes its limit it switches state, plays an animation and a sound, and may spawn
 * DamageCylinder hazards through the matching summon method. The DAMAGED branch makes the boss
 * immune and adds a Shield for the same length of time.
 */
package com.evvarel.game.platformer.ai;

import com.evvarel.game.platformer.Globals;
import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.gameobjects.DamageCylinder;
import com.evvarel.game.platformer.gameobjects.DamageSensor;
import com.evvarel.game.platformer.gameobjects.Entity;
import com.evvarel.game.platformer.gameobjects.IceGoblinBoss;
import com.evvarel.game.platformer.gameobjects.Shield;
import com.badlogic.gdx.Gdx;

public class IceGoblinBossAI extends NPCAI {

	/**
	 * Selects the routine used by activate and update: 1, 2 or 3. Any other value makes both of
	 * them do nothing.
	 */
	private int stage = 0;
	
	
	/**
	 * State codes kept in the inherited state field. None of them equals IDLE (-1), WALK (0) or
	 * DEAD (2), and PAUSE reuses the base value 1.
	 */
	private static final int BASH = 10;
	private static final int FLEE = 12;
	private static final int SIGNAL = 13;
	private static final int SIGNAL_FLEE = 14;
	private static final int PAUSE = 1;
	private static final int DAMAGED = 15;
	private static final int SUMMON = 16;
	private static final int SIGNAL_TELEPORT = 17;
	private static final int TELEPORT = 18;
	
	
	private float pauseTime;
	private float pauseTimer = 0f;
	
	private float biteTimer;
	/**
	 * Lifetime in seconds that bash gives its DamageSensor.
	 */
	private float biteTime = 3f;
	private float signalTimer;
	private float signalTime = 0.75f;
	private float damagedTimer;
	private float damagedTime = 0.5f;
	private float summonTimer;
	private float summonTime = 1.5f;
	/**
	 * Stage 2 uses this longer wait in SUMMON instead of summonTime.
	 */
	private float summonTime2 = 2.0f;
	private float signalFleeTimer;
	private float signalFleeTime = 1.5f;
	private float signalTeleportTimer;
	private float signalTeleportTime = 1.5f;
	private float teleportTimer;
	private float teleportTime = 1.5f;
	private float fleeTimer;
	private float fleeTime = 3.5f;

	
	private float dX;
	private float dY;
	private float runX;

	private float projectileOffsetY;
	private float projectileOffsetX;
	
	float dist2;
	
	/**
	 * True means the next stage-2 teleport lands on the left spot. It starts true, so the first
	 * teleport goes left.
	 */
	private boolean teleLeftSpot;
	private float teleLeftX;
	private float teleLeftY;
	private float teleRightX;
	private float teleRightY;
	
	private DamageSensor pt;
	private float maxHealth;


	/**
	 * maxHealth is stored as a float, and stage fixes which routine runs for the whole life of
	 * this AI.
	 */
	public IceGoblinBossAI(PlatformerGame game, Entity entity, float dX, float dY, float pause, int maxHealth, int stage) {
		super(game, entity, Globals.AI_IGNORE);
		this.teleLeftSpot = true; 
		
		// Only dX, dY and pause go into the params string that getParams returns. Stage and
		// maxHealth are left out.
		this.params = dX+","+dY+","+pause;
		this.pauseTime = pause;
		this.dX = dX;
		this.dY = dY;
		this.maxHealth = maxHealth;
		this.stage = stage;
		
		// Horizontal offset of the bash sensor from the body, mirrored by the facing sign.
		projectileOffsetX = 2.95f;
		projectileOffsetY = 0f;
	}
	
	

	@Override
	public void activate(){
		// Each starting timer is preloaded to its limit so the first update crosses the threshold
		// at once. For example, summonTimer starts at 1.5, and one update with delta 0.016 makes
		// it 1.516, which is more than 1.5, so the cast starts on the first frame.
		if(stage == 1) {
			state = SUMMON;
			summonTimer = summonTime;
		}else if(stage == 2) {
			state = DAMAGED;
			damagedTimer = damagedTime;

			// The teleport spots are set only here, so stage 2 relies on activate running before
			// its first teleport.
			teleLeftX = 145.5f;
			teleLeftY = 13.5f;
			
			teleRightX = 171f;
			teleRightY = 13.5f;
		}else if(stage == 3){
			state = SUMMON;
			summonTimer = summonTime;
		}
	}
	public void updateStage1(float delta) {
		if (state == IDLE) {
			return;
		}
		// Player to the right gives facing 1 and body angle PI. Otherwise the boss gets facing -1
		// and angle 0. This runs every frame in every non-IDLE state.
		if (game.gameWorld.player.getBody().getPosition().x > entity.getBody().getPosition().x) {
			entity.setFacing(1);
			runX = dX;
			entity.getBody().setTransform(entity.getBody().getPosition().x, entity.getBody().getPosition().y, (float)Math.PI);
		} else {
			entity.setFacing(-1);
			runX = -dX;
			entity.getBody().setTransform(entity.getBody().getPosition().x, entity.getBody().getPosition().y, 0);
		}

		// Within this class, only activate for stage 2 sets DAMAGED. In stages 1 and 3 the state
		// has to arrive through setState or changeState.
		if (state == DAMAGED) {
			System.out.println("DAMAGED STATE");
			damagedTimer += delta;
			if (damagedTimer > damagedTime) {
				state = SIGNAL_FLEE;
				// Immunity is 3.5 + 1.5 = 5 seconds, which covers SIGNAL_FLEE (1.5) and FLEE (3.5)
				// exactly.
				entity.setImmuneTimer(fleeTime + signalFleeTime);
				
				entity.getRenderObject().animationCtrl.animate("jump", 2, 1.75f, entity.getRenderObject().animListener, 0.3f);
				game.playSFX(Assets.sfxGoblinFlee);
				
				pauseTimer = 0;
				// The Shield is built inside a runnable that libGDX runs on its render thread, not
				// during this update call. Its lifetime matches the 5-second immunity.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						Shield shield = new Shield(game, entity, 0, 0, fleeTime+signalFleeTime);
						game.gameWorld.addEntity(shield);
					}
				});
			}
		} else if (state == SIGNAL_FLEE) {
			signalFleeTimer += delta;
			if (signalFleeTimer > signalFleeTime) {
				// Entering FLEE also calls onTrigger on the boss's fence.
				state = FLEE;
				signalFleeTimer = 0;
				((IceGoblinBoss)entity).fence.onTrigger();
				
			}
		} else if (state == FLEE) {
			fleeTimer += delta;
			dist2 = getDistanceToPlayer();
			// This call repeats on every FLEE frame, not only once on entry.
			entity.updateFixtureFiltersToDead();
			
			// The boss always runs right at dX, whichever side the player is on. It also overrides
			// the facing chosen at the top of the method.
			entity.getBody().setLinearVelocity(dX, entity.getBody().getLinearVelocity().y);
			entity.setFacing(1);

			if(!entity.getRenderObject().animationCtrl.current.animation.id.equalsIgnoreCase("walk")) {
				entity.getRenderObject().animationCtrl.animate("walk", -1, 1.5f, entity.getRenderObject().animListener, 0.3f);
			}
			
			if (fleeTimer > fleeTime) {
				fleeTimer = 0;
				// After fleeTime (3.5 s) of running, the boss removes itself.
				entity.onDestroy();
			}
		} else if (state == SUMMON) {
			summonTimer += delta;
			// While no damage arrives, SUMMON and SIGNAL loop: a 1.5 s wait, then a cast, then
			// 0.75 s later one hazard spawns, about every 2.25 s.
			if (summonTimer > summonTime) {
				entity.getRenderObject().animationCtrl.animate("cast", 2, 1.5f, entity.getRenderObject().animListener, 0.3f);
				game.playSFX(Assets.sfxGoblinSignal);
				
				state = SIGNAL;
				summonTimer = 0;
			}
		} else if (state == SIGNAL) {
			signalTimer += delta;
			if (signalTimer > signalTime) {
				state = SUMMON;
				summonStage1();
				signalTimer = 0;
			}
		}
		
	}
	
	/**
	 * Same frame as stage 1, except that SIGNAL_FLEE goes back to SUMMON and FLEE runs right at a
	 * fixed 5 and then also returns to SUMMON, instead of destroying the boss.
	 */
	public void updateStage3(float delta) {
		if (state == IDLE) {
			return;
		}
		if (game.gameWorld.player.getBody().getPosition().x > entity.getBody().getPosition().x) {
			entity.setFacing(1);
			runX = dX;
			entity.getBody().setTransform(entity.getBody().getPosition().x, entity.getBody().getPosition().y, (float)Math.PI);
		} else {
			entity.setFacing(-1);
			runX = -dX;
			entity.getBody().setTransform(entity.getBody().getPosition().x, entity.getBody().getPosition().y, 0);
		}

		if (state == DAMAGED) {
			System.out.println("DAMAGED STATE");
			damagedTimer += delta;
			if (damagedTimer > damagedTime) {
				state = SIGNAL_FLEE;
				entity.setImmuneTimer(fleeTime + signalFleeTime);
				
				entity.getRenderObject().animationCtrl.animate("jump", 2, 1.75f, entity.getRenderObject().animListener, 0.3f);
				game.playSFX(Assets.sfxGoblinFlee);
				
				pauseTimer = 0;
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						Shield shield = new Shield(game, entity, 0, 0, fleeTime+signalFleeTime);
						game.gameWorld.addEntity(shield);
					}
				});
			}
		} else if (state == SIGNAL_FLEE) {
			signalFleeTimer += delta;
			if (signalFleeTimer > signalFleeTime) {
				state = SUMMON;
				signalFleeTimer = 0;
			}
		} else if (state == FLEE) {
			fleeTimer += delta;
			dist2 = getDistanceToPlayer();
			entity.getBody().setLinearVelocity(5f, entity.getBody().getLinearVelocity().y);
			entity.setFacing(1);

			if(!entity.getRenderObject().animationCtrl.current.animation.id.equalsIgnoreCase("walk")) {
				entity.getRenderObject().animationCtrl.animate("walk", -1, 1.5f, entity.getRenderObject().animListener, 0.3f);
			}
			
			if (fleeTimer > fleeTime) {
				state = SUMMON;
				fleeTimer = 0;
			}
		} else if (state == SUMMON) {
			summonTimer += delta;
			if (summonTimer > summonTime) {
				entity.getRenderObject().animationCtrl.animate("cast", 2, 1.5f, entity.getRenderObject().animListener, 0.3f);
				game.playSFX(Assets.sfxGoblinSignal);
				
				state = SIGNAL;
				summonTimer = 0;
			}
		} else if (state == SIGNAL) {
			signalTimer += delta;
			if (signalTimer > signalTime) {
				state = SUMMON;
				summonStage3();
				signalTimer = 0;
			}
		}
		
	}

	private void summonStage1(){
		// The trap spawns 24 units left of and 5 units above the boss, rolling right at 6.
		Entity e = new DamageCylinder(game, "trap_b", entity.getBody().getPosition().x-24f, entity.getBody().getPosition().y+5f, 1);
		e.getBody().setLinearVelocity(6f, 0f);
		game.gameWorld.addEntity(e);
	}
	
	/**
	 * Counts stage-3 summons across calls. It is reset only after the extra boulders drop, so
	 * calls 3, 6, 9 and so on add them.
	 */
	int sumCnt = 0;
	private void summonStage3(){

		// Stage-3 boulders use fixed world coordinates, not the boss's position.
		Entity e = new DamageCylinder(game, "boulder", 220f, 9f , 1);
		e.getBody().setLinearVelocity(10f, 0f);
		game.gameWorld.addEntity(e);
		
		
		// every third summon drops two extra boulders
		sumCnt++;
		if(sumCnt >= 3){
			// The two extra boulders get no starting velocity.
			e = new DamageCylinder(game, "boulder", 244f, 17 , 1);
			game.gameWorld.addEntity(e);
			e = new DamageCylinder(game, "boulder", 252f, 27 , 1);
			game.gameWorld.addEntity(e);
			sumCnt = 0;
		}
	}	
	
	/**
	 * Stage 2 teleports instead of fleeing: DAMAGED leads to SIGNAL_TELEPORT, then TELEPORT, then
	 * the SIGNAL/SUMMON loop that spawns converging traps.
	 */
	public void updateStage2(float delta) {
		if (state == IDLE) {
			return;
		}
		if (game.gameWorld.player.getBody().getPosition().x > entity.getBody().getPosition().x) {
			entity.setFacing(1);
			runX = dX;
			entity.getBody().setTransform(entity.getBody().getPosition().x, entity.getBody().getPosition().y, (float)Math.PI);
		} else {
			entity.setFacing(-1);
			runX = -dX;
			entity.getBody().setTransform(entity.getBody().getPosition().x, entity.getBody().getPosition().y, 0);
		}

		if (state == DAMAGED) {
			System.out.println("DAMAGED STATE");
			damagedTimer += delta;
			if (damagedTimer > damagedTime) {
				state = SIGNAL_TELEPORT;
				// Immunity is 1.5 + 1.5 + 1.5 = 4.5 seconds: the teleport signal, the stay after
				// teleporting, and 1.5 s more.
				entity.setImmuneTimer(1.5f + teleportTime + signalTeleportTime);
				
				entity.getRenderObject().animationCtrl.animate("jump", 2, 1.75f, entity.getRenderObject().animListener, 0.3f);
				game.playSFX(Assets.sfxGoblinFlee);
				
				pauseTimer = 0;
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						Shield shield = new Shield(game, entity, 0, 0, 1.5f + teleportTime+signalTeleportTime);
						game.gameWorld.addEntity(shield);
					}
				});
			}
		} else if (state == SIGNAL_TELEPORT) {
			signalTeleportTimer += delta;
			if (signalTeleportTimer > signalTeleportTime) {
				state = TELEPORT;
				signalTeleportTimer = 0;
				
				game.playSFX(Assets.sfxTeleport);
				// The effect position is the body position scaled by worldFactor and shifted by
				// half the scaled world width and height.
				game.gameWorldScreen.showParticleEffect(entity.getBody().getPosition().x * game.worldFactor - game.worldFactor * game.hWorldWidth, entity.getBody().getPosition().y * game.worldFactor - game.worldFactor * game.hWorldHeight, 0, "poof.ef");
				// alternate between the two teleport spots; on the last hit point leave the arena instead
				if(entity.getHealth() > 1){
					if(teleLeftSpot){
						entity.getBody().setTransform(teleLeftX, teleLeftY, 0f);
						teleLeftSpot = false;
					}else{
						entity.getBody().setTransform(teleRightX, teleRightY, 0f);						
						teleLeftSpot = true;
					}
				}else{
					entity.getBody().setTransform(-10f, -10f, 0f);						
					entity.onDestroy();
					((IceGoblinBoss)entity).fence.onTrigger();
					state = IDLE;
				}
				// Wakes the physics body so it simulates again at its new position.
				entity.getBody().setAwake(true);
			}
		} else if (state == TELEPORT) {
			teleportTimer += delta;
			if (teleportTimer > teleportTime) {
				state = SIGNAL;
				teleportTimer = 0;
				entity.getRenderObject().animationCtrl.animate("cast", 2, 1.5f, entity.getRenderObject().animListener, 0.3f);
				game.playSFX(Assets.sfxGoblinSignal);
				
				// After the cast finishes, the animation listener returns the boss to "Take 001".
				entity.getRenderObject().animListener.setOnEndAnimation("Take 001");
			}
		} else if (state == SUMMON) {
			summonTimer += delta;
			if (summonTimer > summonTime2) {
				game.playSFX(Assets.sfxGoblinSignal);
				
				entity.getRenderObject().animationCtrl.animate("cast", 2, 1.5f, entity.getRenderObject().animListener, 0.3f);
				state = SIGNAL;
				summonTimer = 0;
			}
		} else if (state == SIGNAL) {
			signalTimer += delta;
			if (signalTimer > signalTime) {
				state = SUMMON;
				summonStage2();
				signalTimer = 0;
			}
		}
		
	}
	
	private void summonStage2(){
		// Two traps start at x 179 and x 138 at height 21 and roll toward each other at speed 4.
		Entity e = new DamageCylinder(game, "trap_b", 179f, 21f, 1);
		e.getBody().setLinearVelocity(-4f, 0f);
		game.gameWorld.addEntity(e);
		e = new DamageCylinder(game, "trap_b", 138f, 21f, 1);
		e.getBody().setLinearVelocity(4f, 0f);
		game.gameWorld.addEntity(e);
	}
	
	
	
	@Override
	public void update(float delta) {
		// Only the routine for the constructor's stage runs. State is never switched between
		// stages here.
		if(stage == 1){
			updateStage1(delta);
		}else if(stage == 2){
			updateStage2(delta);
		}else if(stage == 3){
			updateStage3(delta);
		}
	}	
	
	private float getDistanceToPlayer() {
		// Returns the squared distance, with no square root taken.
		return game.gameWorld.player.getBody().getPosition().dst2(entity.getBody().getPosition());
	}
	
	private void bash(){
      	 // Spawns a 1.75 by 0.75 DamageSensor 2.95 units ahead of the boss on its facing side. The
      	 // sensor lives for biteTime (3 s).
      	 pt = new DamageSensor(game, entity.getBody().getPosition().x + projectileOffsetX * entity.getFacing(), entity.getBody().getPosition().y+projectileOffsetY, 1.75f, 0.75f);
      	 pt.maxTimeToLive = biteTime;
      	 game.gameWorld.enteties.add(pt);
		
	}

}
