/*
 * Static slate Ground block with half extents 4 by 4, using the ground2 model and objectType 440.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;

public class GroundSlate1x1 extends Ground {

	
	public GroundSlate1x1(PlatformerGame game, float x, float y) {
		super(game, "slate", 4, 4, x, y);

		this.objectType = 440;
		
	}		
	
}
