/*
 * Static stone Ground block with half extents 2 by 4, using the ground1 model and objectType 485.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;

public class GroundStone0x1 extends Ground {

	
	public GroundStone0x1(PlatformerGame game, float x, float y) {
		super(game, "stone", 2, 4, x, y);

		this.objectType = 485;
		
	}		
	
}
