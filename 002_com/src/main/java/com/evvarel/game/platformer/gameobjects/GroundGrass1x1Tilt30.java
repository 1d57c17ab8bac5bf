/*
 * Static grass GroundTilt with half extents 4 by 4 and drop 1.5, so the right top corner is 3
 * above the left; objectType 402.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;

public class GroundGrass1x1Tilt30 extends GroundTilt {

	
	public GroundGrass1x1Tilt30(PlatformerGame game, float x, float y) {
		super(game, "grass", 4, 4, x, y, 1.5f);

		this.objectType = 402;
		
	}		
	
}
