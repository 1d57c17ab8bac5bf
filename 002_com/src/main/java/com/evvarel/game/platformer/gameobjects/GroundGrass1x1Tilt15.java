/*
 * Static grass GroundTilt with half extents 4 by 4 and drop 1, so the right top corner is 2 above
 * the left; objectType 401.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;

public class GroundGrass1x1Tilt15 extends GroundTilt {

	
	public GroundGrass1x1Tilt15(PlatformerGame game, float x, float y) {
		super(game, "grass", 4, 4, x, y, 1f);

		this.objectType = 401;
		
	}		
	
}
