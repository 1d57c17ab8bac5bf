/*
 * Stone platform with half-width 8 and half-height 0.59, loading the plat4 stone model, type 880.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;

public class PlatformStone3x1 extends Platform {
	
	public PlatformStone3x1(final PlatformerGame game, final float x, final float y)
	{
		super(game, "stone", 8.0f, 0.59f, x, y);
		this.objectType = 880;
	}

}
