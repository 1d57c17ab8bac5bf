/*
 * Grass platform with half-width 2 and half-height 0.59, loading the plat1 grass model, type 800.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;

public class PlatformGrass1x1 extends Platform {
	
	public PlatformGrass1x1(final PlatformerGame game, final float x, final float y)
	{
		super(game, "grass", 2.0f, 0.59f, x, y);
		this.objectType = 800;
	}

}
