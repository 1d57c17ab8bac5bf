/*
 * Static slate Ground block with half extents 4 by 8, using the double model and objectType 450.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;

public class GroundSlate1x2 extends Ground {

	
	public GroundSlate1x2(PlatformerGame game, float x, float y) {
		super(game, "slate", 4, 8, x, y);

		this.objectType = 450;
		
	}		
	
}
