/*
 * Static stone GroundTilt with half extents 4 by 4 and drop -1, so the left top corner is 2 above
 * the right; objectType 483.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;

public class GroundStone1x1Tilt85 extends GroundTilt {

	
	public GroundStone1x1Tilt85(PlatformerGame game, float x, float y) {
		super(game, "stone", 4, 4, x, y, -1f);

		this.objectType = 483;
		
	}		
	
}
