/*
 * Static stone Ground block with half extents 4 by 8, using the double model and objectType 490.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;

public class GroundStone1x2 extends Ground {

	
	public GroundStone1x2(PlatformerGame game, float x, float y) {
		super(game, "stone", 4, 8, x, y);

		this.objectType = 490;
		
	}		
	
}
