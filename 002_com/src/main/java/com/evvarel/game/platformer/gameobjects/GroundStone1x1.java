/*
 * Static stone Ground block with half extents 4 by 4, using the ground2 model and objectType 480.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;

public class GroundStone1x1 extends Ground {

	
	public GroundStone1x1(PlatformerGame game, float x, float y) {
		super(game, "stone", 4, 4, x, y);

		this.objectType = 480;
		
	}		
	
}
