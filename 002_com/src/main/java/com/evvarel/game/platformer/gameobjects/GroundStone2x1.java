/*
 * Static stone Ground block with half extents 8 by 4, using the ground4 model and objectType 500.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;

public class GroundStone2x1 extends Ground {

	
	public GroundStone2x1(PlatformerGame game, float x, float y) {
		super(game, "stone", 8, 4, x, y);

		this.objectType = 500;
		
	}		
	
}
