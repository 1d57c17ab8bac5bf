/*
 * Static grass Ground block with half extents 8 by 4, using the ground4 model and objectType 420.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;

public class GroundGrass2x1 extends Ground {

	
	public GroundGrass2x1(PlatformerGame game, float x, float y) {
		super(game, "grass", 8, 4, x, y);

		this.objectType = 420;
		
	}		
	
}
