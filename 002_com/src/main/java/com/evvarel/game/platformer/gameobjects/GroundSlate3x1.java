/*
 * Static slate Ground block with half extents 16 by 4, using the ground8 model and objectType 470.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;

public class GroundSlate3x1 extends Ground {

	
	public GroundSlate3x1(PlatformerGame game, float x, float y) {
		super(game, "slate", 16, 4, x, y);

		this.objectType = 470;
		
	}		
	
}
