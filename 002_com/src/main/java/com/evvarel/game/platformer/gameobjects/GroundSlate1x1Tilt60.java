/*
 * Static slate GroundTilt with half extents 4 by 4 and drop -1.5, so the left top corner is 3
 * above the right; objectType 444.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;

public class GroundSlate1x1Tilt60 extends GroundTilt {

	
	public GroundSlate1x1Tilt60(PlatformerGame game, float x, float y) {
		super(game, "slate", 4, 4, x, y, -1.5f);

		this.objectType = 444;
		
	}		
	
}
