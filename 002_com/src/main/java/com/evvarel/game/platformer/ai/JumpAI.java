/*
 * Makes an entity hop over and over: when the entity is not immune, each update counts pauseTimer
 * down, and once it drops below zero the entity plays "jump" and gets an upward impulse.
 * pauseTimer then restarts at the given pause.
 */
package com.evvarel.game.platformer.ai;

import com.evvarel.game.platformer.Globals;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.gameobjects.Entity;

public class JumpAI extends NPCAI {

	private static final int JUMP = 0;
	private static final int PAUSE = 1;

	private float pause;
	private float pauseTimer = 0;
	private int state = 1;

	private float jumpImpulse;

	public JumpAI(PlatformerGame game, Entity entity, float jumpImpulse, float pause) {
		super(game, entity, Globals.AI_JUMP);
		this.params = jumpImpulse+","+pause;
		this.pause = pause;
		this.jumpImpulse = jumpImpulse;
		entity.setFacing(2);
		entity.getRenderObject().animationCtrl.animate("Take 001", -1, null, 0.3f);
		entity.getRenderObject().animListener.setOnEndAnimation("Take 001");
	}

	@Override
	public void update(float delta) {
		// While the immune timer is 0 or more, the countdown stands still and no jump happens.
		if (entity.getImmuneTimer() < 0f) {

			pauseTimer -= delta;
			// pauseTimer starts at 0, so the first update with a positive delta jumps at once.
			if (pauseTimer < 0) {
				state = JUMP;
			}
			if (state == JUMP) {
				
				entity.getRenderObject().animationCtrl.animate("jump", 1, entity.getRenderObject().animListener, 0.2f);
				
				// Multiplying by mass makes jumpImpulse a change in vertical velocity, because
				// impulse = mass × Δv.
				entity.getBody().applyLinearImpulse(0, jumpImpulse * entity.getBody().getMass(), entity.getBody().getPosition().x, entity.getBody().getPosition().y, true);
				pauseTimer = pause;
				state = PAUSE;
			}
		}
	}

}
