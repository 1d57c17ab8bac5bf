/*
 * Static grass Ground block with half extents 16 by 4, using the ground8 model and objectType 430.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;

public class GroundGrass3x1 extends Ground {

	
	public GroundGrass3x1(PlatformerGame game, float x, float y) {
		super(game, "grass", 16, 4, x, y);

		this.objectType = 430;
		
	}		
	
}
