/*
 * Static slate Ground block with half extents 2 by 4, using the ground1 model and objectType 445.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;

public class GroundSlate0x1 extends Ground {

	
	public GroundSlate0x1(PlatformerGame game, float x, float y) {
		super(game, "slate", 2, 4, x, y);

		this.objectType = 445;
		
	}		
	
}
