/*
 * Stone platform with half-width 4 and half-height 0.59, loading the plat2 stone model, type 870.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;

public class PlatformStone2x1 extends Platform {
	
	public PlatformStone2x1(final PlatformerGame game, final float x, final float y)
	{
		super(game, "stone", 4.0f, 0.59f, x, y);
		this.objectType = 870;
	}

}
