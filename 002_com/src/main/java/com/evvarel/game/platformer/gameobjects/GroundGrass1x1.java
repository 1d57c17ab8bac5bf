/*
 * Static grass Ground block with half extents 4 by 4, using the ground2 model and objectType 400.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;

public class GroundGrass1x1 extends Ground {

	
	public GroundGrass1x1(PlatformerGame game, float x, float y) {
		super(game, "grass", 4, 4, x, y);

		this.objectType = 400;
		
	}		
	
}
