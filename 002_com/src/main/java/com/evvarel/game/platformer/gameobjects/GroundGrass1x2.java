/*
 * Static grass Ground block with half extents 4 by 8, using the double model and objectType 410.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;

public class GroundGrass1x2 extends Ground {

	
	public GroundGrass1x2(PlatformerGame game, float x, float y) {
		super(game, "grass", 4, 8, x, y);

		this.objectType = 410;
		
	}		
	
}
