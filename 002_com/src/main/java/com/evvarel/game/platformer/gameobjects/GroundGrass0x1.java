/*
 * Static grass Ground block with half extents 2 by 4, using the ground1 model and objectType 405.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;

public class GroundGrass0x1 extends Ground {

	
	public GroundGrass0x1(PlatformerGame game, float x, float y) {
		super(game, "grass", 2, 4, x, y);

		this.objectType = 405;
		
	}		
	
}
