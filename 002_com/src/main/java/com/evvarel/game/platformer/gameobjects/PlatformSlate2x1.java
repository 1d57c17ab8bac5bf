/*
 * Slate platform with half-width 4 and half-height 0.59, loading the plat2 slate model, type 840.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;

public class PlatformSlate2x1 extends Platform {
	
	public PlatformSlate2x1(final PlatformerGame game, final float x, final float y)
	{
		super(game, "slate", 4.0f, 0.59f, x, y);
		this.objectType = 840;
	}

}
