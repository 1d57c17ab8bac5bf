/*
 * Static stone Ground block with half extents 16 by 4, using the ground8 model and objectType 510.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;

public class GroundStone3x1 extends Ground {

	
	public GroundStone3x1(PlatformerGame game, float x, float y) {
		super(game, "stone", 16, 4, x, y);

		this.objectType = 510;
		
	}		
	
}
